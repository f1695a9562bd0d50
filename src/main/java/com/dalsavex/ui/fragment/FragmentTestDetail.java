/*
 * Shows the items of a JyGoodsDetailInfo in a plain list. newInstance stores that object in the
 * argument bundle under "object". onViewCreated finds the ListView before inData reads the object
 * back and binds an AdapterTestDetail built from its items.
 */
package com.dalsavex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.AdapterTestDetail;
import com.dalsavex.ui.utils.JyGoodsDetailInfo;

import java.io.Serializable;
import java.util.List;

public class FragmentTestDetail extends BaseWorkerFragment {

    JyGoodsDetailInfo jyGoodsDetailInfo ;
    AdapterTestDetail adapterTestDetail ;
    ListView listView ;
    public static FragmentTestDetail newInstance(Object object) {
        FragmentTestDetail detail = new FragmentTestDetail() ;

        Bundle bundle = new Bundle() ;
        // The cast throws ClassCastException for a non-Serializable object. inData later casts the
        // value back to JyGoodsDetailInfo, so callers must pass that type.
        bundle.putSerializable("object",(Serializable) object) ;
        detail.setArguments(bundle);
        return detail ;
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_test_detail) ;
        // Must come after listView is assigned, since inData sets the adapter on it.
        inData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_jy_test_detail , null);
    }

    private void inData(){
        jyGoodsDetailInfo = (JyGoodsDetailInfo) getArguments().getSerializable("object");
        adapterTestDetail = new AdapterTestDetail(getActivity(),jyGoodsDetailInfo.getItems()) ;
        adapterTestDetail.addDatas(jyGoodsDetailInfo.getItems());
        listView.setAdapter(adapterTestDetail);
    }
}
