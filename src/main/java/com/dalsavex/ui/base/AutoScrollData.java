package com.dalsavex.ui.base;

/**
 * Implemented by callers to turn each item of type T into the text the carousel shows.
 */
public interface AutoScrollData<T> {

    /**
     * 获取轮播控件中显示的内容
     * @param data 数据
     * @return 轮播要显示的内容
     */
    String getTextInfo(T data);

}
