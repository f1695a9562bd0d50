/*
 * Shows a swipeable full-screen gallery of images passed in through the intent. initData reads a
 * serialized list of GalleryModule from the moduleListKey extra and collects their paths. It hands
 * the paths to TouchImageAdapter, which loads each page with Glide into a TouchImageView. An
 * optional moduleListIndex extra picks the starting page. The title shows "position / count", and
 * onPageSelected keeps it up to date.
 */
package com.dalsavex.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsavex.R;
import com.dalsavex.ui.base.BaseFragmentActivity;
import com.dalsavex.ui.utils.GalleryModule;
import com.dalsavex.ui.widget.ExtendedViewPager;
import com.dalsavex.ui.widget.TouchImageView;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class ActivityGallery extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	
	   
    @BindView(id=R.id.titlebar_img_back,click=true) 
    private ImageView titlebar_img_back;
  
    @BindView(id=R.id.titlebar_text_title,click=true)
    private TextView titlebar_text_title;
  
    @BindView(id=R.id.titlebar_img_menu,click=true)
    private ImageView titlebar_img_menu;
    
    /**
     * Intent extra keys. The list extra must be a Serializable List of GalleryModule, and the
     * index extra is a zero-based page number passed as a string.
     */
    public static final String moduleListKey = "moduleListKey";
    public static final String moduleListIndex = "moduleListIndex";
    
    List<GalleryModule> moduleList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
    @Override
    public void initData()
    {
    	titlebar_text_title.setText("查看图片");  
    	// Unchecked cast of the extra; a missing list makes the size call below throw.
    	moduleList=(List<GalleryModule>)getIntent().getSerializableExtra(moduleListKey);
    	String[]strModuleArray=new String[moduleList.size()];
    	for (int i = 0; i < moduleList.size(); i++) {
    		strModuleArray[i]=moduleList.get(i).getPath();
		}
    	
    	ExtendedViewPager mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
    	mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(new TouchImageAdapter(strModuleArray));
       
        String moduleListStrIndex=getIntent().getStringExtra(moduleListIndex);
        // The title is set for page 0 first, then overwritten if a start index is given. With "2"
        // and five images the pager opens on page 2 and the title reads "3 / 5". A non-numeric
        // index throws NumberFormatException.
        titlebar_text_title.setText("1 / " + moduleList.size());
        setText(0);
        if(moduleListStrIndex!=null&&!moduleListStrIndex.isEmpty()){
        	int moduleListInt=Integer.parseInt(moduleListStrIndex);
            mViewPager.setCurrentItem(moduleListInt);
            titlebar_text_title.setText((moduleListInt + 1) + " / " + moduleList.size());
            setText(moduleListInt);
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
	
    /**
     * Creates one zoomable image view per page and removes it when the pager drops that page.
     */
    class TouchImageAdapter extends PagerAdapter {
        private String[] images;
        public TouchImageAdapter(  String[ ]images) {  
            this.images = images;  
        }  
        @Override  
        public int getCount() {  
            return images.length;  
        }  
  
        @Override  
        public View instantiateItem(ViewGroup container, int position) {  
            TouchImageView img = new TouchImageView(container.getContext());  
            // Shows a loading placeholder until the image arrives and a fallback image if loading
            // fails. DiskCacheStrategy.ALL caches both the source and the resized result.
            Glide.with(ActivityGallery.this)  
                  .load(images[position])  
                  .placeholder(R.mipmap.img_loading) 
                  .diskCacheStrategy(DiskCacheStrategy.ALL) 
                  .fitCenter()  
                  .error(R.mipmap.logo_login_doctor) 
                  .into(img);  
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);   
            return img;  
        }  
          
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView((View) object);  
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // instantiateItem returns the view itself, so a page matches its key by identity.
            return view == object;  
        }  
    }
   
  
    @Override  
    public void onPageScrollStateChanged(int state) {  
    }  
  
    @Override  
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
    }  
  
    @Override  
    public void onPageSelected(int pos) {  
        // pos is zero-based, so one is added for the title.
        titlebar_text_title.setText((pos + 1) + " / " + moduleList.size());
        setText(pos); 
    }  
  
  
    private void setText(int position) {  
    }
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_gallery);
		
	}
	
	 
}
