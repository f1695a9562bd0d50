/*
 * Shows coupons in three pager pages (unused, used, overdue) with a tab row kept in step with the
 * pager. Tapping a tab layout selects its tab and moves the pager. Swiping reaches onPageSelected,
 * which highlights the matching tab through setTabSelected. initData builds the pager and must run
 * before initWidget, which attaches the tab and page listeners to it.
 */
package com.dalsavex.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.adapter.ViewPagerAdapter;
import com.dalsavex.ui.fragment.FragmentCouponOverdue;
import com.dalsavex.ui.fragment.FragmentCouponUnUsed;
import com.dalsavex.ui.fragment.FragmentCouponUsed;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_jy_coupon extends KJActivity implements ViewPager.OnPageChangeListener{
	
	@BindView(click = true, id = R.id.titlebar_text_title)
	private TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	private ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.titlebar_img_menu)
	private ImageView titlebar_img_menu;
	@BindView(click = true, id = R.id.div_coupon_used)
	private LinearLayout div_coupon_used;
	@BindView(click = true, id = R.id.div_coupon_used_record)
	private LinearLayout div_coupon_used_record;
	@BindView(click = true, id = R.id.div_coupon_used_overdue)
	private LinearLayout div_coupon_used_overdue;
	/**
	 * Page order is tab order: 0 unused, 1 used, 2 overdue, matching the indexes passed to
	 * likeRadioChecked and handled in setTabSelected.
	 */
	private ArrayList<android.support.v4.app.Fragment> mFragments;
	private CustomViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private ViewPagerAdapter mViewPagerAdapter;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_jy_coupon);
	}
	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText("优惠卷");
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_jy_coupon);
		// With three pages, a limit of 2 keeps both other pages in memory from any page, so moving
		// between tabs doesn't rebuild them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCanScroll(true);
		mFragments = new ArrayList<android.support.v4.app.Fragment>();
		mFragments.add(new FragmentCouponUnUsed());
		mFragments.add(new FragmentCouponUsed());
		mFragments.add(new FragmentCouponOverdue());
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mViewPagerAdapter);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		// mViewPager and mRadioGroup are set in initData, so this needs initData to have run
		// first; each tab layout is bound to its page index.
		likeRadioChecked(0, div_coupon_used);
		likeRadioChecked(1, div_coupon_used_record);
		likeRadioChecked(2, div_coupon_used_overdue);
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.div_coupon_used) {
					mViewPager.setCurrentItem(0);
				} else if (checkedId == R.id.div_coupon_used_record) {
					mViewPager.setCurrentItem(1);
				} else if (checkedId == R.id.div_coupon_used_overdue) {
					mViewPager.setCurrentItem(2);
				}
			}
		});
	}
	/**
	 * Binds a tab layout to a page index: a tap highlights the tab and then moves the pager, and
	 * the page change calls setTabSelected again for the same index.
	 */
	private void likeRadioChecked(final int index, View view) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setTabSelected(index);
				mViewPager.setCurrentItem(index);

			}
		});
	}
	/**
	 * Unchecks and whitens all three radio buttons first so only one stays highlighted, then
	 * checks and colors the one for position; a position outside 0 to 2 leaves none highlighted.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setTabSelected(int position) {
		((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used)).setChecked(false);
		((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used_record)).setChecked(false);
		((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used_overdue)).setChecked(false);
		((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used)).setTextColor(getResources().getColor(R.color.white));
		((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used_record)).setTextColor(getResources().getColor(R.color.white));
		((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used_overdue)).setTextColor(getResources().getColor(R.color.white));
		if (position == 0) {
			((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used)).setChecked(true);
			((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used)).setTextColor(getResources().getColor(R.color.tab_select));
		} else if (position == 1) {
			((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used_record)).setChecked(true);
			((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used_record)).setTextColor(getResources().getColor(R.color.tab_select));
		} else if (position == 2) {
			((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used_overdue)).setChecked(true);
			((RadioButton) mRadioGroup.findViewById(R.id.rb_coupon_used_overdue)).setTextColor(getResources().getColor(R.color.tab_select));
		}
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			Activity_jy_coupon.this.finish();
			break;
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Swipes arrive here, keeping the tab highlight in step with the page shown.
		setTabSelected(position);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
