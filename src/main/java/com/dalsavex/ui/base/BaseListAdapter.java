/*
 * Base BaseAdapter that keeps rows in mDatas and answers getCount and getItem from it; subclasses
 * supply getView. The add and delete methods change the list without notifying, so callers follow
 * them with notifyDataSetChanged; clearDatas is the one method that notifies by itself.
 */
package com.dalsavex.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<T>();
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the live list, so changes made through it also skip notification.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public void addDatas(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
    }

    public void addData(T data) {
        if (data != null) {
            mDatas.add(data);
        }
    }

    /**
     * index must lie in 0..size, since ArrayList.add throws IndexOutOfBoundsException otherwise.
     */
    public void addData(int index, T data) {
        if (data != null) {
            mDatas.add(index, data);
        }
    }

    public int getDataIndex(T data) {
        if (data != null) {
            return mDatas.indexOf(data);
        }
        return -1;
    }

    public boolean deleteData(T data) {
        if (mDatas != null && data != null) {
            return mDatas.remove(data);
        }
        return false;
    }

    public void clearDatas() {
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing; with 5 rows, position 5 returns
        // null.
        return (position >= 0 && position < mDatas.size()) ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    protected boolean checkEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
