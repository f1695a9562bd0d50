/*
 * Shows an order screen with two pages in a CustomViewPager: FragmentOrderGo at index 0 and
 * FragmentOrderEnd at index 1. Two sets of tab controls follow the current page: the LinearLayouts
 * div_order_go and div_order_end, and the radio buttons in mRadioGroup. initData must run before
 * initWidget, because initWidget attaches listeners to mViewPager and mRadioGroup, which initData
 * looks up. A div click, a radio check and a page change each end in setCurrentItem or
 * setTabSelected, so the page index is the state these controls share.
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
import com.dalsavex.ui.fragment.FragmentOrderEnd;
import com.dalsavex.ui.fragment.FragmentOrderGo;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_jy_order extends KJActivity implements
		ViewPager.OnPageChangeListener {

	@BindView(id = R.id.titlebar_img_back, click = true)
	private ImageView titlebar_img_back;

	@BindView(id = R.id.titlebar_text_title, click = true)
	private TextView titlebar_text_title;

	@BindView(id = R.id.titlebar_img_menu, click = true)
	private ImageView titlebar_img_menu;

	@BindView(id = R.id.div_order_go, click = true)
	private LinearLayout div_order_go;
	
	@BindView(id = R.id.div_order_end, click = true)
	private LinearLayout div_order_end;
	private CustomViewPager mViewPager;

	private ViewPagerAdapter mViewPagerAdapter;

	private ArrayList<Fragment> mFragments;
	/**
	 * Found by the id rg_favorite. It holds rb_my_order_left and rb_my_order_right, the buttons
	 * that setTabSelected toggles.
	 */
	private RadioGroup mRadioGroup;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_jy_oeder);
	}

	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText("订单");
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_favorite);
		// 设置缓存的界面数
		mViewPager.setOffscreenPageLimit(2);
		// 为viewpager设置是否能左右滑动
		mViewPager.setCanScroll(true);
		// 初始化Fragment
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new FragmentOrderGo());
		mFragments.add(new FragmentOrderEnd());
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
		// The indexes 0 and 1 here must match the order in which initData added the fragments.
		likeRadioChecked(0, div_order_go);
		likeRadioChecked(1, div_order_end);
		// 添加页面切换监听
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
						if (checkedId == R.id.rb_my_order_left) {
							mViewPager.setCurrentItem(0);
						} else if (checkedId == R.id.rb_my_order_right) {
							mViewPager.setCurrentItem(1);
						}
					}
				});
	}

	/**
	 * The listener restyles the tabs first and then moves the pager, so the look is refreshed even
	 * when the clicked page is already showing.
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
	 * Unchecks both radio buttons and resets them to jy_main_color, then checks the button for
	 * index, colors its text tab_select, gives its div jy_main_button_color and turns the other
	 * div white. For example, index 1 checks rb_my_order_right and highlights div_order_end. Any
	 * index other than 0 or 1 leaves both buttons unchecked and both div backgrounds as they were.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setTabSelected(int index) {
		((RadioButton) mRadioGroup.findViewById(R.id.rb_my_order_left))
				.setChecked(false);
		((RadioButton) mRadioGroup.findViewById(R.id.rb_my_order_right))
				.setChecked(false);
		
		((RadioButton) mRadioGroup.findViewById(R.id.rb_my_order_left))
				.setTextColor(getResources().getColor(R.color.jy_main_color));
		((RadioButton) mRadioGroup.findViewById(R.id.rb_my_order_right))
				.setTextColor(getResources().getColor(R.color.jy_main_color));
		if (index == 0) {
			div_order_go.setBackgroundColor(getResources().getColor(R.color.jy_main_button_color));
			div_order_end.setBackgroundColor(getResources().getColor(R.color.white));
			((RadioButton) mRadioGroup.findViewById(R.id.rb_my_order_left))
					.setChecked(true);
			((RadioButton) mRadioGroup.findViewById(R.id.rb_my_order_left))
					.setTextColor(getResources().getColor(R.color.tab_select));
		} else if (index == 1) {
			div_order_go.setBackgroundColor(getResources().getColor(R.color.white));
			div_order_end.setBackgroundColor(getResources().getColor(R.color.jy_main_button_color));
			((RadioButton) mRadioGroup.findViewById(R.id.rb_my_order_right))
					.setChecked(true);
			((RadioButton) mRadioGroup.findViewById(R.id.rb_my_order_right))
					.setTextColor(getResources().getColor(R.color.tab_select));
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
	 * Runs on each page change, including changes started by the radio group, so the tab look
	 * follows the pager whatever moved it.
	 */
	@Override
	public void onPageSelected(int position) {
		setTabSelected(position);
	}

}
