/*
 * Shows the inspection detail of one goods item as two fragment pages that the user switches with
 * a radio group, two clickable header areas, or a swipe. initData reads the "goodId" extra and
 * posts it together with the login cookie. On an accepted reply, it parses the "data" object into
 * one JyGoodsDetailInfo that both page fragments receive. initWidget wires the header areas, the
 * radio buttons and page changes so that each route ends in setTabSelected, which keeps check
 * state, text color and arrow images in step with the page.
 */
package com.dalsavex.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.adapter.ViewPagerAdapter;
import com.dalsavex.ui.base.BaseFragmentActivity;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.fragment.FragmentTestDetail;
import com.dalsavex.ui.fragment.FragmentTestRemark;
import com.dalsavex.ui.utils.JyGoodsDetailInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import com.dalsavex.ui.constant.InterFace;

/**
 * 检验商品详情页面
 */
public class Activity_jy_test_detail extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    //设置标题栏
    @BindView(id = R.id.titlebar_text_title, click = true)
    private TextView titlebar_text_title;
    @BindView(id = R.id.titlebar_img_back, click = true)
    private ImageView titlebar_img_back;
    @BindView(id = R.id.titlebar_img_menu, click = true)
    private ImageView titlebar_img_menu;
    @BindView(id = R.id.div_test_remark, click = true)
    private LinearLayout div_test_remark;
    @BindView(id = R.id.div_test_detail, click = true)
    private LinearLayout div_test_detail;
    @BindView(id = R.id.test_detail_left, click = false)
    private ImageView test_detail_left;
    @BindView(id = R.id.test_detail_right, click = false)
    private ImageView test_detail_right;

    /**
     * Built only inside the success callback, so it stays null until an accepted reply arrives.
     */
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Index 0 holds the remark fragment and index 1 the detail fragment; the tab indexes 0 and 1
     * used elsewhere in this class rely on that order.
     */
    private ArrayList<Fragment> mFragments;
    private RadioGroup mRadioGroup;
    private CustomViewPager mViewPager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_jy_test_detail);
    }

    @Override
    public void initData() {
        super.initData();
        titlebar_text_title.setText("申请检验");
        // These two lookups must happen here, because initWidget uses both views directly.
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_jy_detail);
        // With a limit of 2 and only two pages, both fragments stay alive, so switching tabs does
        // not rebuild either one.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCanScroll(true);
        String goodId = getIntent().getStringExtra("goodId");
        HttpConfig config = new HttpConfig();
        // A cache time of zero means each opening of the page fetches fresh detail data instead of
        // reusing an earlier response.
        config.cacheTime = 0;
        final KJHttp http = new KJHttp(config);
        HttpParams params = new HttpParams();
        //请求头带上登录cookie
        params.putHeaders("cookie", JyUIHelper.getToken(Activity_jy_test_detail.this));
        params.put("goods_id", goodId);
        // The post is asynchronous, so initData returns before any fragment exists, and the pager
        // shows nothing until onSuccess runs.
        http.post(InterFace.JY_DETAIL_GOODS, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // A missing "data" key or a value of another type throws JSONException. The
                    // catch below then leaves the pager with no adapter.
                    JSONObject dataJson = resultJson.getJSONObject("data");
                    Log.e(" detail_goods", dataJson.toString());
                    // get("msg") throws JSONException when the key is absent. Any msg value not
                    // equal to Constant.OK skips building the pages, again leaving the pager
                    // empty.
                    if (Constant.OK.equals(resultJson.get("msg"))) {
                        JyGoodsDetailInfo entity = new JyGoodsDetailInfo();
                        // The parser fills the entity in place from dataJson; the same entity
                        // instance is then passed to both fragments.
                        JyParser.doObjToEntity(entity, dataJson);
                        mFragments = new ArrayList<>();
                        mFragments.add(FragmentTestRemark.newInstance(entity));
                        mFragments.add(FragmentTestDetail.newInstance(entity));
                        mViewPagerAdapter = new ViewPagerAdapter(
                                getSupportFragmentManager());
                        mViewPagerAdapter.setFragments(mFragments);
                        mViewPager.setAdapter(mViewPagerAdapter);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Tab indexes match the fragment order: the remark area selects page 0 and the detail area
        // selects page 1.
        likeRadioChecked(0, div_test_remark);
        likeRadioChecked(1, div_test_detail);
        // Swipes reach the tabs through onPageSelected, so the header stays correct even when the
        // user does not tap it.
        mViewPager.setOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A radio check only moves the pager; the colors and arrows are updated afterwards
                // by onPageSelected.
                if (checkedId == R.id.rb_test_remark) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_test_detail) {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }

    // 让radio成为我们自定义的TabHost
    private void likeRadioChecked(final int index, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(index);
                mViewPager.setCurrentItem(index);
            }
        });
    }

    /**
     * Both buttons are first unchecked, given the menu color and shown gray arrows, and then only
     * the chosen one is checked and highlighted. For example, index 1 leaves the remark button
     * unchecked with a gray left arrow and the detail button checked with a blue right arrow. Any
     * index other than 0 or 1 leaves both buttons unchecked and gray.
     */
    @TargetApi(17)
    @SuppressWarnings("deprecation")
    private void setTabSelected(int index) {
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_remark))
                .setChecked(false);
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_detail))
                .setChecked(false);
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_remark))
                .setTextColor(getResources().getColor(
                        R.color.jy_menu_color));
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_detail))
                .setTextColor(getResources().getColor(
                        R.color.jy_menu_color));
        test_detail_left.setImageResource(R.mipmap.img_test_detail_left_gray);
        test_detail_right.setImageResource(R.mipmap.img_test_detail_right_gray);
        if (index == 0) {
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_remark))
                    .setChecked(true);
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_remark))
                    .setTextColor(getResources().getColor(
                            R.color.jy_main_button_color));
            test_detail_left.setImageResource(R.mipmap.img_test_detail_left_blue);
        } else if (index == 1) {
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_detail))
                    .setChecked(true);
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_detail))
                    .setTextColor(getResources().getColor(
                            R.color.jy_main_button_color));
            test_detail_right.setImageResource(R.mipmap.img_test_detail_right_blue);
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Only the back image is handled here; the title, the menu image and the two header areas
        // take the default branch, because the areas already have their own click listeners.
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs for swipes and for setCurrentItem calls alike, keeping the radio group and the arrows
     * matched to the visible page.
     */
    @Override
    public void onPageSelected(int index) {
        setTabSelected(index);
    }

    /**
     * Neither override adds anything beyond the base class behavior.
     */
    @Override
    public void setupActions(final ArrayList<String> actions) {
        super.setupActions(actions);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
    }
}
