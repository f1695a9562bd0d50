/*
 * Shows a my-code screen that holds one FragmentJyCodeList in a CustomViewPager; initData sets the
 * title and the back image closes the screen. The layout from setRootView must be in place before
 * initData, because the pager lookup and the bound title view both read it. The other two bound
 * title-bar views are marked click=true, but widgetClick sends them to its default branch, which
 * does nothing.
 */
package com.dalsavex.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.adapter.ViewPagerAdapter;
import com.dalsavex.ui.fragment.FragmentJyCodeList;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_jy_my_code extends KJActivity{

	@BindView(id=R.id.titlebar_img_back,click=true)
	private ImageView titlebar_img_back;
	
	@BindView(id=R.id.titlebar_text_title,click=true)
	private TextView titlebar_text_title;
	
	@BindView(id=R.id.titlebar_img_menu,click=true)
	private ImageView titlebar_img_menu;
	private CustomViewPager mViewPager;
	
	private ViewPagerAdapter mViewPagerAdapter;
	
	private ArrayList<Fragment> mFragments;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_jy_my_code);
	}
	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText("我的二维码");
		mViewPager=(CustomViewPager) findViewById(R.id.viewpager);
		// 设置缓存的界面数
		mViewPager.setOffscreenPageLimit(1);
		// There is a single page, so the offscreen limit of 1 above has no other page to keep.
		mViewPager.setCanScroll(false);
		// 初始化Fragment
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new FragmentJyCodeList());
		// 新建适配器
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		// 设置Fragments
		mViewPagerAdapter.setFragments(mFragments);
		// 设置Adapter
		mViewPager.setAdapter(mViewPagerAdapter);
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
	
}
