/*
 * Home screen activity. On creation it checks three runtime permissions, starts the push SDK, and
 * starts a background thread that turns the banner pages. initData posts the saved token to the
 * home endpoint. When the reply's status is "1", it rebuilds the banner pages and dots, the news
 * ticker, two module grids split by module type and the order list, all inside one header view
 * attached to the pull-to-refresh list. Order rows call mOnClickListener to pay, to bind a sample
 * barcode (typed, or filled from a scan in onActivityResult) or to close the order and reload. The
 * fields info, type and isRuning carry state between loads, the side menu and the rotation thread.
 */
package com.dalsavex.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.igexin.sdk.PushManager;
import com.dalsavex.R;
import com.dalsavex.ui.Service.JyIntentService;
import com.dalsavex.ui.Service.DalsavexService;
import com.dalsavex.ui.adapter.AdapterItemList;
import com.dalsavex.ui.adapter.AdapterMainNull;
import com.dalsavex.ui.adapter.AdapterMsgList;
import com.dalsavex.ui.adapter.AdapterOrderList;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.adapter.ViewPagerAdapter;
import com.dalsavex.ui.base.AutoModule;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.dialog.AbsDialog;
import com.dalsavex.ui.fragment.FragmentAdsNum;
import com.dalsavex.ui.utils.JyMainDetailInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.BaseAutoScrollUpTextView;
import com.dalsavex.ui.widget.MainScrollUpAdvertisementView;
import com.dalsavex.ui.widget.MyGridView;
import com.dalsavex.ui.widget.MyListView;
import com.dalsavex.ui.widget.PullToRefreshList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import com.dalsavex.ui.constant.InterFace;

public class MainActivity extends KJActivity implements ViewPager.OnPageChangeListener {
    /**
     * Cleared and refilled from the news titles on each successful load, then handed to auto_msg
     * as its whole data set.
     */
    private ArrayList<AutoModule> mDataList = new ArrayList<>();//滚动数据
    /**
     * Ads from the latest successful load. It is cleared and refilled in place, so the same list
     * object is kept across loads.
     */
    private ArrayList<JyMainDetailInfo.JyADsEntity> adList;
    /**
     * One FragmentAdsNum per ad, replaced on each load that has ads. The rotation thread reads its
     * size to know when to wrap to page 0.
     */
    private ArrayList<Fragment> mFragments; // 设置相应的fragment
    private ViewPagerAdapter mViewPagerAdapter; // ViewPager相关

    private AdapterMsgList adapterMsgList;
    private AdapterItemList adapterItemList;
    private AdapterOrderList adapterOrderList;
    private CustomViewPager mViewPager;
    private MyGridView gv_show_item;
    private MyGridView gv_show_msg;
    private MyListView lv_all_order;
    private MainScrollUpAdvertisementView auto_msg;
    private TextView iv_jy_main_logo4;
    private ImageView iv_product_portrait;
    private LinearLayout div_ad_drop;
    private FrameLayout rl_center_test;
    private RelativeLayout rl_top_order;
    private RelativeLayout rl_button_report;
    private ImageView iv_message_center;
    /**
     * The inner list of mRefreshLayout, taken in initWidget. onSuccess gives it an adapter and the
     * header view.
     */
    ListView listView;
    private static final int REQUEST_PERMISSION = 0;

    @BindView(id = R.id.titlebar_img_back, click = true)
    private ImageView titlebar_img_back;
    @BindView(id = R.id.titlebar_img_menu, click = true)
    private ImageView titlebar_img_menu;
    @BindView(id = R.id.titlebar_text_title, click = true)
    private TextView titlebar_text_title;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    // 退出时间
    private long mExitTime;
    /**
     * Gate for the banner rotation thread. It is set to true only after the banner adapter and
     * mFragments exist, so the posted page change always has pages to work on. Volatile, as the
     * rotation thread reads what the UI thread writes.
     */
    volatile boolean isRuning = false;
    /** Runs the banner rotation thread; shut down in onDestroy. */
    private final ExecutorService rotation = Executors.newFixedThreadPool(1);
    /**
     * absDialog is the left side menu, which widgetClick dismisses for most menu items. bindDialog
     * is the barcode dialog, dismissed by its close icon or after a successful save.
     */
    AbsDialog absDialog, bindDialog;
    /**
     * Last successfully parsed home data. It is null until the first load with status "1", and
     * showDialog reads the doctor name from it.
     */
    JyMainDetailInfo info;
    /**
     * EditText of the most recently opened bind dialog, kept in a field so onActivityResult can
     * write a scanned code into it.
     */
    EditText item_bind_order_id;
    /**
     * Load mode. 0 is the first load, 1 a pull-down refresh and 2 a reload after closing an order.
     * onFailure and onSuccess read it to decide whether to end the refresh animation and how to
     * attach the header.
     */
    int type = 0;
    /**
     * Header layout inflated once in initWidget. It holds the banner, ticker, grids and order
     * list, and onSuccess adds it to listView.
     */
    View view;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);

    }

    @Override
    public void initWidget() {
        super.initWidget();
        boolean hasWriteStoragePermission;
        boolean hasPhoneStatePermission;
        boolean hasCameraPermission;
        PackageManager pkgManager = getPackageManager();
        hasWriteStoragePermission = pkgManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED;
        hasPhoneStatePermission = pkgManager.checkPermission(
                Manifest.permission.READ_PHONE_STATE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED;

        hasCameraPermission = pkgManager.checkPermission(
                Manifest.permission.CAMERA,
                getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // Storage is checked only on API 23 and later, while phone state and camera are checked on
        // every level. For example, on API 22 with storage denied but the other two granted, the
        // SDK is initialized directly.
        if ((Build.VERSION.SDK_INT >= 23 && !hasWriteStoragePermission)
                || !hasPhoneStatePermission || !hasCameraPermission) {

            // In this branch the push SDK is initialized later, in onRequestPermissionsResult.
            requestPermission();
        } else {

            PushManager.getInstance().initialize(this.getApplicationContext(), DalsavexService.class);
        }
        // The intent service is registered whichever branch ran above.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), JyIntentService.class);

        // Inflated with no parent, so its widgets can be looked up and wired before any data
        // arrives. It is attached as a list header only in onSuccess.
        view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_main_view, null);
        adList = new ArrayList<JyMainDetailInfo.JyADsEntity>();
        auto_msg = (MainScrollUpAdvertisementView) view.findViewById(R.id.auto_msg);
        mViewPager = (CustomViewPager)view. findViewById(R.id.vp_product_detail);
        gv_show_item = (MyGridView) view.findViewById(R.id.gv_show_item);
        gv_show_msg = (MyGridView) view.findViewById(R.id.gv_show_msg);
        lv_all_order = (MyListView) view.findViewById(R.id.lv_all_order);
        iv_jy_main_logo4 = (TextView) view.findViewById(R.id.iv_jy_main_logo4);
        iv_product_portrait = (ImageView) view.findViewById(R.id.iv_product_portrait);
        div_ad_drop = (LinearLayout) view.findViewById(R.id.div_ad_drop);
        rl_center_test = (FrameLayout) view.findViewById(R.id.rl_center_test);
        rl_top_order = (RelativeLayout) view.findViewById(R.id.rl_top_order);
        rl_button_report = (RelativeLayout) view.findViewById(R.id.rl_button_report);
        iv_message_center = (ImageView) view.findViewById(R.id.iv_message_center);
        // The activity itself is the listener for these four views, and their ids are handled in
        // widgetClick.
        rl_center_test.setOnClickListener(this);
        rl_top_order.setOnClickListener(this);
        rl_button_report.setOnClickListener(this);
        iv_message_center.setOnClickListener(this);

        titlebar_text_title.setText("示例实验室");
        titlebar_img_back.setImageResource(R.mipmap.jy_main_top_left);
        titlebar_img_menu.setImageResource(R.mipmap.jy_main_top_right);


        // Banner rotation: while isRuning, it advances one page every 5 s and wraps from the last
        // page to 0. While not running, it checks again every 3 s. The page change is posted to
        // the UI thread, and any exception there is swallowed so the loop keeps going. Only an
        // interrupt, from shutting the pool down in onDestroy, ends the loop.
        rotation.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        try {
                            while (isRuning) {
                                Thread. sleep(5000L);
                                mUiHandler .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (mViewPager.getCurrentItem() == mFragments.size() - 1) {
                                                mViewPager.setCurrentItem(0);
                                            } else {
                                                mViewPager.setCurrentItem((mViewPager. getCurrentItem() + 1));
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        } catch (RuntimeException e) {
                        }
                        Thread.sleep(3000L);
                    }
                } catch (Exception e) {
                }
            }
        });


        // The refreshable ListView inside mRefreshLayout. Its divider is made transparent and
        // pull-up loading is turned off, so only pull-down refresh remains.
        listView=mRefreshLayout.getRefreshView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT)); //去除itemline
        mRefreshLayout.setPullLoadEnabled(false);//禁止上拉
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks this load as a refresh, so both HTTP callbacks end the pull-down animation
                // and the header is detached before being re-added.
                type=1;
                // Push is turned back on if it is off, before the home data is reloaded.
                if (!PushManager.getInstance().isPushTurnedOn(getApplicationContext())){
                    PushManager.getInstance().turnOnPush(getApplicationContext());
                }
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // A cache time of 0 is set so replies are not reused, and refreshes and reloads after an
        // order change show current server data.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        // The stored token goes in a cookie header, the same way on every request in this class.
        params.putHeaders("cookie", JyUIHelper.getToken(this));
        kjh.post(InterFace.JY_MAIN_DATA, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Only a refresh (type 1) has a pull-down indicator to stop. The first load and
                // the reload after a close leave the list as it is.
                if (type==1){
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // A pull-down refresh is completed whatever the reply.
                if (type==1){
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject jso = new JSONObject(t);
                    // "data" is read before status is checked. A response without it, or with a
                    // value of another type, throws JSONException, which is caught below, and the
                    // screen keeps its previous content.
                    JSONObject data = jso.getJSONObject("data");
                    Log.e("MainActivity Api/home", data.toString());
                    // status is compared in string form, so a numeric 1 and the string "1" both
                    // pass. If status is missing, a JSONException is thrown and caught below.
                    if (jso.get("status").toString().equals("1")) {
                        final JyMainDetailInfo jyMainDetailInfo=new JyMainDetailInfo();
                        // "module" is an array of arrays. Each inner array is parsed again from
                        // its string form, and each object in it becomes a JyModuleEntity. They
                        // are all appended to one flat list in order, so [[a,b],[c]] gives a, b,
                        // c.
                        JSONArray jsonArray = data.getJSONArray("module");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray jso_module_link = new JSONArray(jsonArray.get(i).toString());
                            for (int j = 0; j < jso_module_link.length(); j++) {
                                JyMainDetailInfo.JyModuleEntity entityInfo=new JyMainDetailInfo.JyModuleEntity();
                                JyParser.doObjToEntity(entityInfo, (JSONObject) jso_module_link.get(j));
                                jyMainDetailInfo .getModule().add(entityInfo);

                            }
                        }
                        // The remaining fields of the info object are filled from data after the
                        // modules have been collected.
                        JyParser.doObjToEntity(jyMainDetailInfo,data);
                        info=jyMainDetailInfo;
                        if (adList.size() > 0) {
                            adList.clear();
                        }
                        adList.addAll(jyMainDetailInfo.getAds());

                        // Old dots are removed before any rebuild, so a load without ads leaves no
                        // dots behind.
                        div_ad_drop.removeAllViews();
                        if (adList != null && adList.size() > 0) {
                            iv_product_portrait.setVisibility(View.GONE);
                            // The offscreen limit is twice the ad count, for example 6 for 3 ads.
                            // That is at least the number of pages, so every banner fragment stays
                            // loaded.
                            mViewPager.setOffscreenPageLimit(adList.size() * 2);
                            mViewPager.setCanScroll(true);
                            mViewPager.setOnPageChangeListener(MainActivity.this);
                            mFragments = new ArrayList<Fragment>();
                            DisplayMetrics dm = new DisplayMetrics();
                            MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int screenWidth = dm.widthPixels;// 获取屏幕宽度
                            // The banner height is 37/96 of the screen width. For 1080 px that is
                            // 39960 / 96 = 416 px, as integer division drops the .25.
                            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(screenWidth,
                                    (screenWidth * 37) / 96);
                            mViewPager.setLayoutParams(frameParams);
                            for (int i = 0; i < adList.size(); i++) {
                                mFragments.add(FragmentAdsNum.newInstance(adList.get(i)));
                                // Dots are made only when there are two or more ads. Dot i is
                                // tagged i, and only dot 0 starts highlighted, matching page 0.
                                // onPageSelected relies on dot index equal to page index.
                                if (adList.size() >= 2) {
                                    ImageView dot = new ImageView(MainActivity.this);
                                    dot.setImageResource((i == 0) ? R.mipmap.icon_point_pre : R.mipmap.icon_point);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(3, 0, 3, 0);
                                    dot.setLayoutParams(params);
                                    dot.setTag(i);
                                    div_ad_drop.addView(dot);
                                }
                            }
                            mViewPagerAdapter = new ViewPagerAdapter(MainActivity.this.getSupportFragmentManager());
                            mViewPagerAdapter.setFragments(mFragments);
                            mViewPager.setAdapter(mViewPagerAdapter);
                            isRuning=true;
                        } else {
                            // With no ads, the placeholder image is shown. The banner pages,
                            // adapter and isRuning are left as they were.
                            iv_product_portrait.setVisibility(View.VISIBLE);
                        }


                        mDataList.clear();
                        for (int position = 0; position < jyMainDetailInfo.getNews().size(); position++) {
                            AutoModule model = new AutoModule();
                            model.info = jyMainDetailInfo.getNews().get(position).getTitle();
                            mDataList.add(model);
                        }
                        auto_msg.setData(mDataList);
                        auto_msg.setTextSize(16);
                        auto_msg.setOnItemClickListener(new BaseAutoScrollUpTextView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // position is reduced modulo the news count, so with 3 items
                                // position 4 opens item 1. Only items with a non-null url open the
                                // web view, which gets their title and url.
                                if (jyMainDetailInfo.getNews().get(position%jyMainDetailInfo.getNews().size()).getUrl()!=null){
                                    Intent intent=new Intent(getApplicationContext(),WebViewCommonActivity.class);
                                    intent.putExtra("title",jyMainDetailInfo.getNews().get(position%jyMainDetailInfo.getNews().size()).getTitle());
                                    intent.putExtra("url",jyMainDetailInfo.getNews().get(position%jyMainDetailInfo.getNews().size()).getUrl());
                                    startActivity(intent);
                                }
                            }
                        });
                        // The ticker is stopped, given a 3000 ms interval and started again, so
                        // each load restarts it on the new list.
                        auto_msg.stop();
                        auto_msg.setTimer(3000L);
                        auto_msg.start();
                        List<JyMainDetailInfo.JyModuleEntity> module_url=new ArrayList<>();
                        List<JyMainDetailInfo.JyModuleEntity> module_item=new ArrayList<>();
                        // Modules of type "url" go to gv_show_item, and every other type goes to
                        // gv_show_msg.
                        for (int j=0;j<jyMainDetailInfo.getModule().size();j++){
                                if (jyMainDetailInfo.getModule().get(j).getType().equals("url")){
                                    module_url.add(jyMainDetailInfo.getModule() .get(j));
                                }else{
                                    module_item.add(jyMainDetailInfo.getModule().get(j));
                                }
                        }

                        // Each grid is hidden when its group is empty. Otherwise it gets a new
                        // adapter with that group on every load.
                        if (module_url.size()>0){
                            gv_show_item.setVisibility(View.VISIBLE);
                            adapterItemList=new AdapterItemList(MainActivity.this);
                            adapterItemList.addDatas(module_url);
                            gv_show_item.setAdapter(adapterItemList);
                        }else{
                            gv_show_item.setVisibility(View.GONE);
                        }
                        if (module_item.size()>0){
                            gv_show_msg.setVisibility(View.VISIBLE);
                            adapterMsgList=new AdapterMsgList(MainActivity.this);
                            adapterMsgList.addDatas(module_item);
                            gv_show_msg.setAdapter(adapterMsgList);
                        }else{
                            gv_show_msg.setVisibility(View.GONE);
                        }
                        // The order adapter gets mOnClickListener, so the pay and close buttons in
                        // each row are handled there.
                        if (jyMainDetailInfo.getOrders().size()>0){
                            lv_all_order.setVisibility(View.VISIBLE);
                            adapterOrderList=new AdapterOrderList(MainActivity.this,mOnClickListener);
                            adapterOrderList.addDatas(jyMainDetailInfo.getOrders());
                            lv_all_order.setAdapter(adapterOrderList);
                        }else{
                            lv_all_order.setVisibility(View.GONE);
                        }
                        // The order count is written before the list is cleared below.
                        iv_jy_main_logo4.setText(""+jyMainDetailInfo.getOrders().size());
                        // The same orders list object is emptied and handed to AdapterMainNull, so
                        // the outer list's own data list is empty. The home content is shown
                        // through the header view.
                        List<JyMainDetailInfo.JyOrdersEntity> lst=jyMainDetailInfo.getOrders();
                        lst.clear();
                        AdapterMainNull adapter=new AdapterMainNull(listView,lst,R.layout.item_report_history_list);
                        listView.setAdapter(adapter);
                        // On a refresh the header is removed and added again. On the first load it
                        // is added once. Other type values (2 after a close) leave the existing
                        // header in place.
                        if (type==1){
                            listView.removeHeaderView(view);
                            listView.addHeaderView(view);
                        }else if (type==0){
                            listView.addHeaderView(view);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_order_pay://付费
                    // The clicked view's tag is cast to the order entity for that row.
                    final JyMainDetailInfo.JyOrdersEntity order=(JyMainDetailInfo.JyOrdersEntity)v.getTag();
                    // Order status "0" opens the payment screen with the order id, the price and
                    // fromType "2". Any other status opens the barcode bind dialog.
                    if (order.getOrder_status().equals("0")){
                        Intent intent=new Intent(getApplicationContext(),ActivityCommonPay.class);
                        intent.putExtra("order_ids",order.getOrder_id());
                        intent.putExtra("account",order.getGoods_price());
                        intent.putExtra("fromType","2");
                        startActivity(intent);
                    }else{
                        showBindDialog(order);
                    }
                    break;
                case R.id.item_order_close://关闭
                    final JyMainDetailInfo.JyOrdersEntity orderEntity=(JyMainDetailInfo.JyOrdersEntity)v.getTag();
                    HttpConfig config = new HttpConfig();
                    config.cacheTime = 0;
                    KJHttp kjh = new KJHttp(config);
                    HttpParams params = new HttpParams();
                    params.putHeaders("cookie", JyUIHelper.getToken(getApplicationContext()));
                    params.put("order_id", orderEntity.getOrder_id());
                    // An order with status "0" is sent "-2", and any other status is sent "-1".
                    params.put("order_status",orderEntity.getOrder_status().equals("0")?"-2":"-1");
                    kjh.post(InterFace.JY_ORDER_CHANGE, params, new HttpCallBack() {
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                        }
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject jso = new JSONObject(t);
                                Log.e("JY_ORDER_CHANGE", jso.toString());
                                if (jso.get("status").toString().equals("1")) {
                                    ViewInject.toast(jso.getString("msg"));
                                    // Setting type to 2 makes the reload skip the refresh-complete
                                    // call and header re-adding, and then the whole home data is
                                    // fetched again.
                                    type = 2;
                                    initData();
                                }else{
                                    // The server message is shown in both branches. If "msg" is
                                    // missing, a JSONException is thrown and caught below.
                                    ViewInject.toast(jso.getString("msg"));
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.rl_center_test:
                startActivity(new Intent(this, Activity_jy_test.class));
                break;
            case R.id.rl_top_order:
                startActivity(new Intent(this, Activity_jy_order.class));
                break;
            case R.id.rl_button_report:
                startActivity(new Intent(this, Activity_jy_report.class));
                break;
            case R.id.iv_message_center:
                startActivity(new Intent(this, Activity_jy_message_center.class));
                break;
            // Menu item views belong to the side menu. These start a screen and then dismiss
            // absDialog. The integral and assistant items only dismiss it, and the code item
            // starts its screen without dismissing.
            case R.id.menu_item_reckoning:
                startActivity(new Intent(this, Activity_jy_reckoning.class));
                absDialog.dismiss();
                break;
            case R.id.menu_item_coupon:
                startActivity(new Intent(this, Activity_jy_coupon.class));
                absDialog.dismiss();
                break;
            case R.id.menu_item_integral:
                absDialog.dismiss();
                break;
            case R.id.menu_item_code:
                startActivity(new Intent(this, Activity_jy_my_code.class));
                break;
            case R.id.menu_item_assistant:
                absDialog.dismiss();
                break;
            case R.id.menu_item_msg:
                startActivity(new Intent(this, ActivityMessageSet.class));
                absDialog.dismiss();
                break;
            // Logout opens the phone login screen and finishes this activity.
            case R.id.button_login_out:
                startActivity(new Intent(this, LoginByPhoneActivity.class));
                finish();
                break;
            // The back icon opens the side menu dialog, while the menu icon opens a separate
            // activity.
            case R.id.titlebar_img_back:
                showDialog();
                break;
            case R.id.titlebar_img_menu:
                startActivity(new Intent(this, Activity_jy_menu.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset first, and then the dot at the selected page index is highlighted.
        for (int i = 0; i < div_ad_drop.getChildCount(); i++) {
            ((ImageView) div_ad_drop.getChildAt(i)).setImageResource(R.mipmap.icon_point);
        }
        ((ImageView) div_ad_drop.getChildAt(position)).setImageResource(R.mipmap.icon_point_pre);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 定义静态内部类，防止内存泄露
     */
    private static class UiHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a destroyed activity alive. Once it has
         * been collected, messages are dropped.
         */
        private final WeakReference<MainActivity> mActivityReference;

        public UiHandler(MainActivity activity) {
            mActivityReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivityReference.get() != null) {
                mActivityReference.get().handleUiMessage(msg);
            }
        }
    }

    /**
     * 接收消息
     *
     * @param msg
     */
    public void handleUiMessage(Message msg) {

    }

    /**
     * Created while the activity is constructed, which happens on the main thread, so the handler
     * uses the main looper. The rotation thread posts its page changes through it.
     */
    public Handler mUiHandler = new UiHandler(this);


    /**
     * Left side menu at 4/5 of the screen width and full height. It takes the doctor name from
     * info, set by a successful home load, falling back to a default title before such a load or
     * when the name is null.
     */
    private void showDialog() {
        // Listeners are attached to this inflated view, which is set as the dialog window's
        // content after show().
        View view = LayoutInflater.from(this).inflate(R.layout.jy_main_menu, null);
        LinearLayout menu_item_reckoning = (LinearLayout) view.findViewById(R.id.menu_item_reckoning);
        LinearLayout menu_item_coupon = (LinearLayout) view.findViewById(R.id.menu_item_coupon);
        LinearLayout menu_item_integral = (LinearLayout) view.findViewById(R.id.menu_item_integral);
        LinearLayout menu_item_code = (LinearLayout) view.findViewById(R.id.menu_item_code);
        LinearLayout menu_item_assistant = (LinearLayout) view.findViewById(R.id.menu_item_assistant);
        LinearLayout menu_item_msg = (LinearLayout) view.findViewById(R.id.menu_item_msg);
        Button button_login_out = (Button) view.findViewById(R.id.button_login_out);
        TextView main_menu_name = (TextView) view.findViewById(R.id.main_menu_name);
        menu_item_reckoning.setOnClickListener(this);
        menu_item_coupon.setOnClickListener(this);
        menu_item_integral.setOnClickListener(this);
        menu_item_code.setOnClickListener(this);
        menu_item_assistant.setOnClickListener(this);
        button_login_out.setOnClickListener(this);
        menu_item_msg.setOnClickListener(this);
        main_menu_name.setText(info == null || info.getDoctor().getDoctor_name() == null ? "示例实验室" : info.getDoctor().getDoctor_name());
        absDialog = new AbsDialog(MainActivity.this) {
            @Override
            protected View createContentView() {
                // On API 21 and later, the dialog lays out behind a transparent status bar. Older
                // levels use the translucent-status flag.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    Window window = getWindow();
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                return getLayoutInflater().inflate(R.layout.jy_main_menu, null);
            }
        };

        // Width is 4/5 of the screen, for example 864 px on a 1080 px screen, and height is the
        // full screen.
        absDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels * 4 / 5,
                getResources().getDisplayMetrics().heightPixels);
        absDialog.show();
        // The wired view replaces the window content after show(), and left gravity pins the menu
        // to the left edge.
        absDialog.getWindow().setContentView(view);
        absDialog.getWindow().setGravity(Gravity.LEFT);
    }

    /**
     * Opens a centered dialog to bind a sample barcode to order pj. It shows the item names and
     * patient name, takes a typed or scanned code, and posts it with the order id.
     */
    private void showBindDialog(final JyMainDetailInfo.JyOrdersEntity pj) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_bind_order, null);
        ImageView item_bind_order_del = (ImageView) view.findViewById(R.id.item_bind_order_del);
        TextView item_bind_order_name = (TextView) view.findViewById(R.id.item_bind_order_name);
        TextView item_bind_name = (TextView) view.findViewById(R.id.item_bind_name);
        // Kept in a field so that a scan result arriving in onActivityResult can fill it.
        item_bind_order_id = (EditText) view.findViewById(R.id.item_bind_order_id);
        LinearLayout item_bind_order_cap = (LinearLayout) view.findViewById(R.id.item_bind_order_cap);
        Button item_bind_order_finish = (Button) view.findViewById(R.id.item_bind_order_finish);

        // The close icon is recoloured into a new bitmap of the same size and config, drawn
        // through a colour filter.
        Bitmap sourceImg = BitmapFactory.decodeResource(getResources(), R.mipmap.jy_bing_order_close);
        Bitmap resultImg = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(),sourceImg.getConfig());
        Canvas canvas = new Canvas(resultImg);
        Paint pt = new Paint();
        float saturation = 255; //过饱和
        // Each of R, G and B becomes 255 times the source red, and alpha is kept. A pixel with red
        // 0 stays black, while red 1 or more clips to 255, so the icon turns white wherever it has
        // red and keeps its shape through alpha.
        ColorMatrix _overSaturationMatrix = new ColorMatrix(new float[] {
                saturation, 0, 0, 0, 0,
                saturation, 0, 0, 0, 0,
                saturation, 0, 0, 0, 0,
                0, 0, 0, 1, 0
        } );
        pt.setColorFilter(new ColorMatrixColorFilter(_overSaturationMatrix));
        canvas.drawBitmap(sourceImg, new Matrix(), pt);
        item_bind_order_del.setImageBitmap(resultImg);
        item_bind_order_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });
        item_bind_order_cap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                // The scan result comes back to onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        item_bind_order_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast, and no request is sent.
                if (item_bind_order_id.getText().toString().isEmpty()) {
                    ViewInject.toast("请输入条码");
                } else {
                    HttpConfig config = new HttpConfig();
                    config.cacheTime = 0;
                    KJHttp kjh = new KJHttp(config);
                    HttpParams params = new HttpParams();
                    params.putHeaders("cookie", JyUIHelper.getToken(getApplicationContext()));
                    params.put("order_id", pj.getOrder_id());
                    params.put("sample_sn", item_bind_order_id.getText().toString());
                    kjh.post(InterFace.JY_SAVE_SAMPLE, params, new HttpCallBack() {
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject jso = new JSONObject(t);
                                if (jso.get("status").toString().equals("1")) {
                                    ViewInject.toast(jso.getString("msg"));
                                    // The dialog is closed only on status "1". The home data is
                                    // not reloaded after a bind.
                                    bindDialog.dismiss();
                                }else{
                                    ViewInject.toast(jso.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }


            }
        });


        // item_s is split on commas, and the text after each piece's first colon is kept and
        // joined with spaces. For example {"a":"X","b":"Y"} gives "X" and "Y"} and then X Y once
        // braces and quotes are removed. A piece with no colon is kept whole, since indexOf gives
        // -1 and -1 + 1 = 0.
        String sets[] = pj.getItem_s().split(",");
        String result = "";
        for (int i = 0; i < sets.length; i++) {
            if (i == 0) {
                result = sets[i].substring(sets[i].indexOf(":") + 1);
            } else {
                result = result + " " + sets[i].substring(sets[i].indexOf(":") + 1);
            }
        }
        item_bind_order_name.setText(result.replace("}", "").replace("\"", ""));
        item_bind_name.setText(pj.getPatient_name());
        bindDialog = new AbsDialog(MainActivity.this) {
            @Override
            protected View createContentView() {

                return getLayoutInflater().inflate(R.layout.item_bind_order, null);
            }
        };
        // 7/8 of the width and 2/3 of the height, for example 945 × 1280 px on a 1080 × 1920 px
        // screen.
        bindDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels * 7 / 8,
                getResources().getDisplayMetrics().heightPixels * 2 / 3);
        bindDialog.show();
        // As with the side menu, the wired view replaces the content after show(), centered.
        bindDialog.getWindow().setContentView(view);
        bindDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 0xa1 is 161, which is kept apart from REQUEST_PERMISSION (0).
     */
    private final int REQUEST_CODE = 0xa1;
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Only RESULT_OK writes the "RESULT" extra into the field. A cancelled scan leaves
                // any typed text as it is.
                if (resultCode == RESULT_OK) {
                    //从data中获取解析结果
                    String result = data.getStringExtra("RESULT");
                    item_bind_order_id.setText(result + "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupts the rotation thread, so it ends and no longer holds this activity.
        rotation.shutdownNow();
        super.onDestroy();
    }

    /**
     * mExitTime starts at 0, so the first back press always shows the toast. A second press within
     * 2000 ms ends the process, and a press at 2500 ms shows the toast again and resets the timer.
     * Keys other than back return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ViewInject.toast("再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            return true;
        }
        return false;
    }

    /**
     * All three permissions are requested together, including any already granted. The answer
     * arrives in onRequestPermissionsResult under REQUEST_PERMISSION.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The push SDK is initialized in both branches, so it starts even when a permission is
        // denied. If the request is cancelled, grantResults has length 0, which goes to the
        // logging branch.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext(), DalsavexService.class);
            } else {
                Log.e("666", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some " +
                        "functions will not work");
                PushManager.getInstance().initialize(this.getApplicationContext(), DalsavexService.class);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
