/*
 * Shows one advertisement image. newInstance stores the ad under the key "object", which is why
 * the argument must be Serializable or the cast throws. onViewCreated reads the ad back and passes
 * its image address to BaseGlide, along with the device width and height in dp and the main logo
 * as placeholder.
 */
package com.dalsavex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsavex.R;
import com.dalsavex.ui.base.BaseGlide;
import com.dalsavex.ui.utils.JyAppUtil;
import com.dalsavex.ui.utils.JyMainDetailInfo;

import java.io.Serializable;
import java.util.List;

public class FragmentAdsNum extends BaseWorkerFragment {

    private ImageView img_ad_view;
    JyMainDetailInfo.JyADsEntity ad;

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
    }

    public static FragmentAdsNum newInstance(Object object) {
        FragmentAdsNum fragment = new FragmentAdsNum();
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", (Serializable) object);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img_ad_view = (ImageView)view.findViewById(R.id.img_ad_view);
        // A missing ad leaves the view empty rather than failing.
        ad = (JyMainDetailInfo.JyADsEntity) getArguments().getSerializable("object");
        if(ad != null) {
            String ads_image = ad.getAds_image();
            BaseGlide.image(this, img_ad_view, ads_image, true, JyAppUtil.getDeviceWidthDP(getActivity()), JyAppUtil.getDeviceHeightDP(getActivity()), R.mipmap.logo_main_top, 0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout parameters come from the container it is
        // later added to.
        return inflater.inflate(R.layout.fragment_product_num, null);
    }


}
