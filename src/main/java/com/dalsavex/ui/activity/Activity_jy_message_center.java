/*
 * Shows a message-center screen with one FragmentJyMessageList inside a CustomViewPager, placed
 * there through a ViewPagerAdapter. initData needs the layout from setRootView to be set first,
 * because both the pager lookup and the bound title view read it. Only the back image does
 * anything when tapped: it closes the screen.
 */
package com.dalsavex.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.adapter.ViewPagerAdapter;
import com.dalsavex.ui.fragment.FragmentJyMessageList;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_jy_message_center extends KJActivity{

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
		setContentView(R.layout.activity_jy_message_center);
	}
	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText("消息中心");
		mViewPager=(CustomViewPager) findViewById(R.id.viewpager);
		// 设置缓存的界面数
		mViewPager.setOffscreenPageLimit(1);
		// With one page there is nowhere else to go. The two-tab order and report screens pass
		// true to this same call.
		mViewPager.setCanScroll(false);
		// 初始化Fragment
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new FragmentJyMessageList());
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
