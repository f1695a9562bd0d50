/*
 * Stand-in for KJFrame's KJAdapter: a BaseAdapter over a collection (kept by reference, so
 * notifyDataSetChanged shows changes to it). Subclasses write getView themselves
 * and inflate their own item layouts.
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter {

    private final Collection<T> mDatas;
    protected Context mCxt;
    protected LayoutInflater mInflater;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mDatas = mDatas == null ? new ArrayList<T>() : mDatas;
        mCxt = view.getContext();
        mInflater = LayoutInflater.from(mCxt);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas instanceof List ? ((List<T>) mDatas).get(position) : new ArrayList<T>(mDatas).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
