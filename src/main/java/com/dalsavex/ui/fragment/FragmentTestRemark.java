/*
 * Shows one goods entry's name, up to three images, and a button per video, all taken from a
 * JyGoodsDetailInfo stored in the arguments by newInstance. onViewCreated reads that object and
 * works only when its goods entity is non-null. The comma-separated image field is split and
 * cleaned of brackets, backslashes and quotes. The first three parts load into the three image
 * views, and all parts go into galleryList, which each image click sends to ActivityGallery with
 * that image's index.
 */
package com.dalsavex.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.ActivityGallery;
import com.dalsavex.ui.base.BaseGlide;
import com.dalsavex.ui.utils.GalleryModule;
import com.dalsavex.ui.utils.JyGoodsDetailInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentTestRemark extends BaseWorkerFragment {

    private TextView tv_goods_name;
    JyGoodsDetailInfo jyGoodsDetailInfo;
    private ImageView remark_img_one;
    private ImageView remark_img_two;
    private ImageView remark_img_third;
    private LinearLayout div_add_surface;

    public static FragmentTestRemark newInstance(Object object) {
        FragmentTestRemark detail = new FragmentTestRemark();

        Bundle bundle = new Bundle();
        // The cast throws ClassCastException for a non-Serializable object. onViewCreated casts it
        // back to JyGoodsDetailInfo, so that is the type to pass.
        bundle.putSerializable("object", (Serializable) object);
        detail.setArguments(bundle);
        return detail;
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        remark_img_one = (ImageView) view.findViewById(R.id.remark_img_one);
        remark_img_two = (ImageView) view.findViewById(R.id.remark_img_two);
        remark_img_third = (ImageView) view.findViewById(R.id.remark_img_third);
        div_add_surface = (LinearLayout) view.findViewById(R.id.div_add_surface);
        // Reads the object stored by newInstance under "object".
        jyGoodsDetailInfo = (JyGoodsDetailInfo) getArguments().getSerializable("object");
        JyGoodsDetailInfo.JyGoodsDetailEntity jyGoodsDetailEntity = jyGoodsDetailInfo.getGoods();
        // Without a goods entity, the views keep their layout defaults and get no click listeners
        // or video rows.
        if (jyGoodsDetailEntity != null) {
            tv_goods_name.setText(jyGoodsDetailEntity.getGoods_name());
            // A value such as ["a.jpg","b.jpg"] splits into ["a.jpg" and "b.jpg"], and cleaning
            // turns them into a.jpg and b.jpg. An empty field still yields one empty part.
            String[] urls = jyGoodsDetailEntity.getGoods_image().split(",");
            final List<GalleryModule> galleryList = new ArrayList<>();
            // Every part goes into galleryList, but only indexes 0 to 2 are loaded into an image
            // view.
            for (int i = 0; i < urls.length; i++) {
                GalleryModule galleryModule = new GalleryModule();
                // "\\\\" is the regex for one backslash, so an escaped slash such as \/ becomes /.
                urls[i] = urls[i].replace("[", "").replace("]", "").replaceAll("\\\\", "").replaceAll("\"", "");
                galleryModule.setPath(urls[i]);
                galleryList.add(galleryModule);

                if (i == 0) {
                    BaseGlide.image(this, remark_img_one, urls[i]);
                } else if (i == 1) {
                    BaseGlide.image(this, remark_img_two, urls[i]);
                } else if (i == 2) {
                    BaseGlide.image(this, remark_img_third, urls[i]);
                }

            }

            // Only lengths 1 to 3 set visibility; with more parts no branch runs and the layout's
            // visibility stays. An empty image field gives length 1, so the first view is shown.
            if (urls.length == 1) {
                remark_img_one.setVisibility(View.VISIBLE);
                remark_img_two.setVisibility(View.GONE);
                remark_img_third.setVisibility(View.GONE);
            } else if (urls.length == 2) {
                remark_img_one.setVisibility(View.VISIBLE);
                remark_img_two.setVisibility(View.VISIBLE);
                remark_img_third.setVisibility(View.GONE);
            } else if (urls.length == 3) {
                remark_img_one.setVisibility(View.VISIBLE);
                remark_img_two.setVisibility(View.VISIBLE);
                remark_img_third.setVisibility(View.VISIBLE);
            }

            remark_img_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityGallery.class);
                    // The index goes as a String extra together with the full gallery list.
                    intent.putExtra("moduleListIndex", "0");
                    // All three listeners share the same galleryList; only the index differs.
                    intent.putExtra("moduleListKey", (Serializable) galleryList);
                    startActivity(intent);
                }
            });
            remark_img_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityGallery.class);
                    intent.putExtra("moduleListIndex", "1");
                    intent.putExtra("moduleListKey", (Serializable) galleryList);
                    startActivity(intent);
                }
            });
            remark_img_third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityGallery.class);
                    intent.putExtra("moduleListIndex", "2");
                    intent.putExtra("moduleListKey", (Serializable) galleryList);
                    startActivity(intent);
                }
            });
            // The video field is cleaned the same way, and each video adds one button row to
            // div_add_surface; an empty entry, as from an empty field, adds none.
            final String[] videoUrls = jyGoodsDetailEntity.getGoods_video().split(",");

            for (int j = 0; j < videoUrls.length; j++) {
                videoUrls[j] = videoUrls[j].replace("[", "").replace("]", "").replaceAll("\\\\", "").replaceAll("\"", "");
                if (videoUrls[j].isEmpty()) {
                    continue;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_demonstration_show, null);
                // The anonymous listener needs a final copy of j. It reads the cleaned URL from
                // videoUrls when clicked.
                final int finalJ = j;
                ((Button) childView.findViewById(R.id.item_demonstration)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri videoUri = Uri.parse(videoUrls[finalJ].toString());
                        // The MIME type is fixed to video/mp4. If no app handles that intent,
                        // startActivity throws ActivityNotFoundException.
                        intent.setDataAndType(videoUri, "video/mp4");
                        startActivity(intent);
                    }
                });
                // Each row spans the full width and wraps its height, and rows are appended in
                // video order.
                div_add_surface.addView(childView, layoutParams);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_test_remark, null);
    }
}
