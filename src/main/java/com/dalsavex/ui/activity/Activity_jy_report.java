/*
 * Shows a report screen with two pages in a CustomViewPager: FragmentReportNew at index 0 and
 * FragmentReportHistory at index 1. The radio buttons in mRadioGroup and two RotateTextView labels
 * are kept in step with the current page. initData looks up the pager, the radio group and both
 * labels, and initWidget then attaches listeners to them, so initData must run first. Clicks on
 * div_report_new or div_report_history, radio checks and page changes each lead to setCurrentItem
 * or setTabSelected.
 */
package com.dalsavex.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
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
import com.dalsavex.ui.fragment.FragmentReportHistory;
import com.dalsavex.ui.fragment.FragmentReportNew;
import com.dalsavex.ui.widget.RotateTextView;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_jy_report extends KJActivity implements
		ViewPager.OnPageChangeListener {

	@BindView(id=R.id.div_report_new,click=true)
	private LinearLayout div_report_new;

	@BindView(id=R.id.div_report_history,click=true)
	private LinearLayout div_report_history;
	
	@BindView(id = R.id.titlebar_img_back, click = true)
	private ImageView titlebar_img_back;

	@BindView(id = R.id.titlebar_text_title, click = true)
	private TextView titlebar_text_title;

	@BindView(id = R.id.titlebar_img_menu, click = true)
	private ImageView titlebar_img_menu;
	
	public RotateTextView tv_report_new;
	public RotateTextView tv_report_history;
	
	private CustomViewPager mViewPager;

	private ViewPagerAdapter mViewPagerAdapter;

	private ArrayList<Fragment> mFragments;
	private RadioGroup mRadioGroup;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_jy_report);
	}

	@Override
	public void initData() {
		super.initData();
		
		titlebar_text_title.setText("查看报告");
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

		// Unlike the order screen, no div background changes here. The current page is marked only
		// by the radio buttons and the two labels.
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_my_report);
		// 设置缓存的界面数
		mViewPager.setOffscreenPageLimit(2);
		// 为viewpager设置是否能左右滑动
		mViewPager.setCanScroll(true);

		tv_report_new = (RotateTextView) findViewById(R.id.tv_report_new);
		tv_report_history = (RotateTextView) findViewById(R.id.tv_report_history);
		
		// 初始化Fragment
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new FragmentReportNew());
		mFragments.add(new FragmentReportHistory());
		// 新建适配器
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		// 设置Fragments
		mViewPagerAdapter.setFragments(mFragments);
		// 设置Adapter
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Nothing calls setTabSelected at start, so until the first click or page change the tabs
		// look as the layout declares.
		likeRadioChecked(0, div_report_new);
		likeRadioChecked(1, div_report_history);
		// 添加页面切换监听
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
						if (checkedId == R.id.rb_my_report_left) {
							mViewPager.setCurrentItem(0);
						} else if (checkedId == R.id.rb_my_report_right) {
							mViewPager.setCurrentItem(1);
						}
					}
				});
	}

	/**
	 * The listener restyles the tabs directly and then moves the pager, so clicking the tab
	 * already shown still refreshes its look.
	 */
	private void likeRadioChecked(final int index, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				setTabSelected(index);
				mViewPager.setCurrentItem(index);
			}
		});
	}

	/**
	 * Resets both radio buttons to unchecked in jy_main_color, then checks the button for index,
	 * colors its text jy_main_button_color and shows its label. For index 0, rb_my_report_left is
	 * checked, tv_report_new is VISIBLE and tv_report_history is GONE; index 1 does the reverse.
	 * Any other index leaves both buttons unchecked and the labels unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setTabSelected(int index) {
		((RadioButton) mRadioGroup.findViewById(R.id.rb_my_report_left))
				.setChecked(false);
		((RadioButton) mRadioGroup.findViewById(R.id.rb_my_report_right))
				.setChecked(false);
		((RadioButton) mRadioGroup.findViewById(R.id.rb_my_report_left))
				.setTextColor(getResources().getColor(R.color.jy_main_color));
		((RadioButton) mRadioGroup.findViewById(R.id.rb_my_report_right))
				.setTextColor(getResources().getColor(R.color.jy_main_color));
		if (index == 0) {
			((RadioButton) mRadioGroup.findViewById(R.id.rb_my_report_left))
					.setChecked(true);
			((RadioButton) mRadioGroup.findViewById(R.id.rb_my_report_left))
					.setTextColor(getResources().getColor(R.color.jy_main_button_color));
			tv_report_new.setVisibility(View.VISIBLE);
			tv_report_history.setVisibility(View.GONE);
		} else if (index == 1) {
			((RadioButton) mRadioGroup.findViewById(R.id.rb_my_report_right))
					.setChecked(true);
			((RadioButton) mRadioGroup.findViewById(R.id.rb_my_report_right))
					.setTextColor(getResources().getColor(R.color.jy_main_button_color));
			tv_report_new.setVisibility(View.GONE);
			tv_report_history.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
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
	 * Keeps the tabs in line when the page changes through a swipe or a radio check rather than a
	 * div click.
	 */
	@Override
	public void onPageSelected(int position) {
		setTabSelected(position);
	}

}
