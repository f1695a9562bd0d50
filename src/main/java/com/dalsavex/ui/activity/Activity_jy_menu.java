/*
 * Shows the notice list as the only page of a pager, under a title bar whose back button finishes
 * the screen. It is set up the same way as the quick goods screen, except that it uses
 * FragmentJyMenuList and a different title.
 */
package com.dalsavex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.adapter.ViewPagerAdapter;
import com.dalsavex.ui.fragment.FragmentJyMenuList;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class Activity_jy_menu extends KJActivity{
	
	@BindView(click = true, id = R.id.titlebar_text_title)
	private TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	private ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.titlebar_img_menu)
	private ImageView titlebar_img_menu;
	private ArrayList<android.support.v4.app.Fragment> mFragments;
	private CustomViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_jy_menu);
	}
	
	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText("公告");
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		mViewPager.setOffscreenPageLimit(1);
		// With one fragment there is only one page, and setCanScroll(false) switches off swiping
		// on it.
		mViewPager.setCanScroll(false);
		mFragments = new ArrayList<android.support.v4.app.Fragment>();
		mFragments.add(new FragmentJyMenuList());
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mViewPagerAdapter);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			Activity_jy_menu.this.finish();
			break;
		}
	}
	
}
