/*
 * Shows one order's details and lets the user pay for it, close it, or bind a specimen barcode to
 * it. initWidget inflates one header view that holds every detail widget and sets up pull-down
 * refresh. initData reads order_id from the launching intent and posts it with the session cookie;
 * on a reply with status "1" it fills the header, picks a panel from the order status, wires the
 * buttons and attaches the header to the list. The type field tells the reply handler whether a
 * pull started the load. The close button and the binding dialog post to the same change endpoint,
 * and a barcode scanned from the dialog comes back through onActivityResult into the dialog's
 * input field.
 */
package com.dalsavex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.dalsavex.R;
import com.dalsavex.ui.adapter.AdapterMainNull;
import com.dalsavex.ui.adapter.AdapterOrderDetailItemList;
import com.dalsavex.ui.adapter.AdapterOrderDetailMaterialList;
import com.dalsavex.ui.adapter.AdapterOrderDetailViewList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.dialog.AbsDialog;
import com.dalsavex.ui.utils.JyMainDetailInfo;
import com.dalsavex.ui.utils.JyOrderDetailInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.MyListView;
import com.dalsavex.ui.widget.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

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

/*
 *
 * 订单详情
 *
 * order_id
 * */
public class Activity_jy_order_detail extends KJActivity {

    /**
     * With click set to true, KJFrame binds the view by id and sends its taps to widgetClick,
     * which acts only on the back arrow.
     */
    @BindView(id = R.id.titlebar_img_back, click = true)
    private ImageView titlebar_img_back;
    @BindView(id = R.id.titlebar_img_menu, click = true)
    private ImageView titlebar_img_menu;
    @BindView(id = R.id.titlebar_text_title, click = true)
    private TextView titlebar_text_title;
    /**
     * Read again from the intent on every initData call, so a reload always asks for the order
     * this screen was opened with.
     */
    String order_id;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    ListView mListView;
    /**
     * Header view inflated once in initWidget; every field below it, from btn_all_order to
     * item_order_detail_see, is a child of this view, and the view is added to mListView only
     * after a load succeeds.
     */
    View view;
    //订单头部
    Button btn_all_order;
    TextView tv_order_detail_code;
    TextView tv_order_detail_time;
    TextView tv_order_detail_status;
    TextView tv_order_detail_price_all;
    MyListView lv_order_detail_items;
    Button btn_order_detail_pay;
    Button btn_order_detail_close;
    //订单病人信息
    TextView tv_order_detail_name;
    TextView tv_order_detail_age;
    TextView tv_order_detail_sex;
    TextView tv_order_detail_phone;
    //耗材信息
    LinearLayout div_order_detail_supplies;
    ImageView img_order_detail_supplies;
    MyListView lv_order_detail_supplies;
    //检测项
    LinearLayout div_order_detail_item;
    ImageView img_order_detail_item;
    MyListView lv_order_detail_items_detail;
    //列表数据与样式
    AdapterOrderDetailItemList adapterOrderDetailItemList;
    AdapterOrderDetailMaterialList adapterOrderDetailMaterialList;
    AdapterOrderDetailViewList adapterOrderDetailViewList;
    //标本通知
    LinearLayout lv_order_pay;
    /**
     * The progress strip, four steps of an icon and a label each. One load lights at most one
     * step.
     */
    public LinearLayout lv_order_state;
    public LinearLayout lv_order_code;
    public ImageView item_order_specimen_begin;
    public TextView tv_order_specimen_begin;
    public ImageView item_order_specimen_go;
    public TextView tv_order_specimen_go;
    public ImageView item_order_specimen_again;
    public TextView tv_order_specimen_again;
    public ImageView item_order_specimen_end;
    public TextView tv_order_specimen_end;
    public Button item_order_detail_see;

    /**
     * Starts at 0 for the first load, becomes 1 when the user pulls down and 2 after a successful
     * close. Only the value 1 changes how a reply is handled.
     */
    int type = 0;

    @Override
    public void setRootView() {
        // Called by KJActivity before the widgets are bound, so the ids used by the @BindView
        // fields must exist in this layout.
        setContentView(R.layout.activity_jy_order_detail);
    }

    @Override
    public void initWidget() {
        // The header is inflated with a null parent, so it takes no layout params from a parent
        // until the list adds it as a header view.
        super.initWidget();
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_order_detail_view, null);
        btn_all_order = (Button) view.findViewById(R.id.btn_all_order);
        tv_order_detail_code = (TextView) view.findViewById(R.id.tv_order_detail_code);
        tv_order_detail_time = (TextView) view.findViewById(R.id.tv_order_detail_time);
        tv_order_detail_status = (TextView) view.findViewById(R.id.tv_order_detail_status);
        tv_order_detail_price_all = (TextView) view.findViewById(R.id.tv_order_detail_price_all);
        lv_order_detail_items = (MyListView) view.findViewById(R.id.lv_order_detail_items);
        btn_order_detail_pay = (Button) view.findViewById(R.id.btn_order_detail_pay);
        btn_order_detail_close = (Button) view.findViewById(R.id.btn_order_detail_close);

        tv_order_detail_name = (TextView) view.findViewById(R.id.tv_order_detail_name);
        tv_order_detail_age = (TextView) view.findViewById(R.id.tv_order_detail_age);
        tv_order_detail_sex = (TextView) view.findViewById(R.id.tv_order_detail_sex);
        tv_order_detail_phone = (TextView) view.findViewById(R.id.tv_order_detail_phone);

        div_order_detail_supplies = (LinearLayout) view.findViewById(R.id.div_order_detail_supplies);
        img_order_detail_supplies = (ImageView) view.findViewById(R.id.img_order_detail_supplies);
        lv_order_detail_supplies = (MyListView) view.findViewById(R.id.lv_order_detail_supplies);

        div_order_detail_item = (LinearLayout) view.findViewById(R.id.div_order_detail_item);
        img_order_detail_item = (ImageView) view.findViewById(R.id.img_order_detail_item);
        lv_order_detail_items_detail = (MyListView) view.findViewById(R.id.lv_order_detail_items_detail);

        lv_order_pay = (LinearLayout) view.findViewById(R.id.lv_order_pay);
        lv_order_state = (LinearLayout) view.findViewById(R.id.lv_order_state);
        item_order_specimen_begin = (ImageView) view.findViewById(R.id.item_order_specimen_begin);
        tv_order_specimen_begin = (TextView) view.findViewById(R.id.tv_order_specimen_begin);
        item_order_specimen_go = (ImageView) view.findViewById(R.id.item_order_specimen_go);
        tv_order_specimen_go = (TextView) view.findViewById(R.id.tv_order_specimen_go);
        item_order_specimen_again = (ImageView) view.findViewById(R.id.item_order_specimen_again);
        tv_order_specimen_again = (TextView) view.findViewById(R.id.tv_order_specimen_again);
        item_order_specimen_end = (ImageView) view.findViewById(R.id.item_order_specimen_end);
        tv_order_specimen_end = (TextView) view.findViewById(R.id.tv_order_specimen_end);
        lv_order_code = (LinearLayout) view.findViewById(R.id.lv_order_code);
        item_order_detail_see = (Button) view.findViewById(R.id.item_order_detail_see);
        // The pull-to-refresh wrapper holds the real ListView; the header and the adapter are both
        // set on this inner list.
        mListView = mRefreshLayout.getRefreshView();
        // A fully transparent divider draws the rows without a visible line between them.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Only pull-down is used; onPullUpToRefresh below is left empty because pull-up loading is
        // turned off here.
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Setting type to 1 makes the reload finish the refresh animation.
                type = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void initData() {
        // KJActivity calls this once after initWidget; it is also called again after a pull-down
        // and after a successful close, each time building a new request and new adapters.
        super.initData();
        titlebar_text_title.setText("支付订单");
        order_id = getIntent().getStringExtra("order_id");

        HttpConfig config = new HttpConfig();
        // A cache time of 0 makes every load go to the network, so a reload after a status change
        // shows the new state.
        config.cacheTime = 0;
        KJHttp http = new KJHttp(config);
        HttpParams htp = new HttpParams();
        // The session token is sent as the cookie header; the change requests below send it the
        // same way.
        htp.putHeaders("cookie", JyUIHelper.getToken(getApplicationContext()));
        htp.put("order_id", order_id);
        http.post(InterFace.JY_DETAIL_ORDER, htp, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String
                    strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed pull-down still has to end the refresh animation, or the spinner would
                // stay on screen.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                // A pull-triggered load ends the refresh animation, whatever the reply.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    // A missing "data" key or a value of another type throws JSONException here,
                    // before status is checked. The exception is caught below, so an error reply
                    // leaves the screen as it was.
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    Log.e("order/detail_order", jsonObjectData.toString());
                    // Only status "1" updates the screen. Any other status leaves the views as the
                    // last successful load set them.
                    if ("1".equals(jsonObject.get("status").toString())) {
                        final JyOrderDetailInfo jyOrderDetailInfo = new JyOrderDetailInfo();
                        // Fills the entity from the "data" object; every later getter reads what
                        // this call set.
                        JyParser.doObjToEntity(jyOrderDetailInfo, jsonObjectData);
                        tv_order_detail_code.setText(jyOrderDetailInfo.getOrder_id());
                        tv_order_detail_time.setText(jyOrderDetailInfo.getAdd_time());
                        // The price is shown as sent, with a yuan sign in front: a goods_price of
                        // "120.00" shows as "¥120.00".
                        tv_order_detail_price_all.setText("¥" + jyOrderDetailInfo.getGoods_price());
                        tv_order_detail_name.setText(jyOrderDetailInfo.getPatient_name());
                        tv_order_detail_age.setText(jyOrderDetailInfo.getPatient_age());
                        tv_order_detail_sex.setText(jyOrderDetailInfo.getPatient_sex());
                        tv_order_detail_phone.setText(jyOrderDetailInfo.getPatient_phone());

                        // All four steps are reset to dark before the status branch lights one.
                        // Without this a reload could keep an older step lit: going from status 2
                        // to 3, the first step returns to dark and only the second is lit.
                        item_order_specimen_begin.setImageResource(R.mipmap.specimen_bigin_dark);
                        tv_order_specimen_begin.setTextColor(getResources().getColor(R.color.jy_view_top_name));
                        item_order_specimen_go.setImageResource(R.mipmap.spcimen_go_dark);
                        tv_order_specimen_go.setTextColor(getResources().getColor(R.color.jy_view_top_name));
                        item_order_specimen_again.setImageResource(R.mipmap.specimen_again_dark);
                        tv_order_specimen_again.setTextColor(getResources().getColor(R.color.jy_view_top_name));
                        item_order_specimen_end.setImageResource(R.mipmap.specimen_end_dark);
                        tv_order_specimen_end.setTextColor(getResources().getColor(R.color.jy_view_top_name));

                        // Statuses "0" and "1" show the pay panel, "2" through "7" plus "41", "51"
                        // and "52" show the progress strip, and any other value shows the report
                        // panel. The three panels are shown one at a time.
                        if (jyOrderDetailInfo.getOrder_status().equals("0")) {
                            lv_order_state.setVisibility(View.GONE);
                            lv_order_pay.setVisibility(View.VISIBLE);
                            lv_order_code.setVisibility(View.GONE);
                            // The same button serves both unpaid and unbound orders; its click
                            // handler below checks the status again to pick what to do.
                            btn_order_detail_pay.setText("去支付");
                            tv_order_detail_status.setText("未支付");

                        } else if (jyOrderDetailInfo.getOrder_status().equals("1")) {

                            lv_order_state.setVisibility(View.GONE);
                            lv_order_pay.setVisibility(View.VISIBLE);
                            lv_order_code.setVisibility(View.GONE);
                            btn_order_detail_pay.setText("去绑定");
                            tv_order_detail_status.setText("未绑定");

                        } else if (jyOrderDetailInfo.getOrder_status().equals("2")) {
                            lv_order_state.setVisibility(View.VISIBLE);
                            lv_order_pay.setVisibility(View.GONE);
                            lv_order_code.setVisibility(View.GONE);
                            item_order_specimen_begin.setImageResource(R.mipmap.specimen_begin_light);
                            tv_order_specimen_begin.setTextColor(getResources().getColor(R.color.tab_select));
                            tv_order_detail_status.setText("代理签收标本");

                        } else if (jyOrderDetailInfo.getOrder_status().equals("3")) {

                            lv_order_state.setVisibility(View.VISIBLE);

                            lv_order_pay.setVisibility(View.GONE);
                            lv_order_code.setVisibility(View.GONE);
                            item_order_specimen_go.setImageResource(R.mipmap.specimen_go_light);
                            tv_order_specimen_go.setTextColor(getResources().getColor(R.color.tab_select));
                            tv_order_detail_status.setText("标本配送中");

                        } else if (jyOrderDetailInfo.getOrder_status().equals("4") || jyOrderDetailInfo.getOrder_status().equals("41")) {
                            lv_order_state.setVisibility(View.VISIBLE);

                            lv_order_pay.setVisibility(View.GONE);
                            lv_order_code.setVisibility(View.GONE);
                            item_order_specimen_again.setImageResource(R.mipmap.specimen_again_light);
                            tv_order_specimen_again.setTextColor(getResources().getColor(R.color.tab_select));
                            tv_order_detail_status.setText("实验室接收");

                        } else if (jyOrderDetailInfo.getOrder_status().equals("5") || jyOrderDetailInfo.getOrder_status().equals("6") || jyOrderDetailInfo.getOrder_status().equals("7") || jyOrderDetailInfo.getOrder_status().equals("52") || jyOrderDetailInfo.getOrder_status().equals("51")) {
                            lv_order_state.setVisibility(View.VISIBLE);

                            lv_order_pay.setVisibility(View.GONE);
                            lv_order_code.setVisibility(View.GONE);
                            item_order_specimen_end.setImageResource(R.mipmap.spcimen_end_light);
                            tv_order_specimen_end.setTextColor(getResources().getColor(R.color.tab_select));
                            tv_order_detail_status.setText("报告待配送");

                        } else {
                            lv_order_state.setVisibility(View.GONE);
                            lv_order_pay.setVisibility(View.GONE);
                            lv_order_code.setVisibility(View.VISIBLE);
                            tv_order_detail_status.setText("报告已出");

                        }

                        // Listeners are set again on every load. A view keeps one click listener,
                        // so the new one replaces the old and holds this load's order entity.
                        btn_order_detail_pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (jyOrderDetailInfo.getOrder_status().equals("0")) {
                                    Intent intent = new Intent(getApplicationContext(), ActivityCommonPay.class);
                                    intent.putExtra("order_ids", jyOrderDetailInfo.getOrder_id());
                                    intent.putExtra("account", jyOrderDetailInfo.getGoods_price());
                                    // "2" is passed as given; the pay screen reads it under
                                    // fromType.
                                    intent.putExtra("fromType", "2");
                                    startActivity(intent);
                                    // The detail screen closes once payment starts, so returning
                                    // from the pay screen does not land on this screen.
                                    finish();
                                } else {
                                    // Any status other than "0" opens the barcode binding dialog;
                                    // with the panels chosen above, that is status "1".
                                    showDialog(jyOrderDetailInfo);
                                }
                            }
                        });
                        btn_order_detail_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HttpConfig config = new HttpConfig();
                                config.cacheTime = 0;
                                KJHttp http = new KJHttp(config);
                                HttpParams htp = new HttpParams();
                                htp.putHeaders("cookie", JyUIHelper.getToken(getApplicationContext()));
                                htp.put("order_id", jyOrderDetailInfo.getOrder_id());
                                // An unpaid order is closed with "-2", any other with "-1": status
                                // "0" sends -2, status "1" sends -1.
                                htp.put("order_status", jyOrderDetailInfo.getOrder_status().equals("0") ? "-2" : "-1");

                                // Same endpoint as barcode binding; which action runs depends on
                                // the parameters sent, order_status here and samples in the
                                // dialog.
                                http.post(InterFace.JY_ORDER_CHANGE, htp, new HttpCallBack() {

                                    @Override
                                    public void onFailure(int errorNo, String
                                            strMsg) {
                                        super.onFailure(errorNo, strMsg);
                                    }

                                    @Override
                                    public void onSuccess(String str) {
                                        super.onSuccess(str);
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(str);
                                            Log.e("JY_ORDER_CHANGE", jsonObject.toString());
                                            if (jsonObject.get("status").toString().equals("1")) {
                                                ViewInject.toast(jsonObject.getString("msg"));
                                                // On success the whole screen is reloaded so it
                                                // shows the new status. order_id is read from the
                                                // intent again; type 2 marks a reload no pull started.
                                                type = 2;
                                                initData();
                                            } else {
                                                ViewInject.toast(jsonObject.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        });
                        // Opens the report in a web screen, titled with the patient's name.
                        item_order_detail_see.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getApplicationContext(), WebViewCommonActivity.class);
                                intent.putExtra("title", jyOrderDetailInfo.getPatient_name());
                                // The report URL is the interface base plus the order id: order
                                // 123 gives the base followed by "Web/report?rid=123&type=order".
                                intent.putExtra("url", InterFace.JY_INTERFACE + "Web/report?rid=" + jyOrderDetailInfo.getOrder_id() + "&type=order");
                                startActivity(intent);
                            }
                        });

                        // New adapters are built on each load. The item list feeds both the
                        // summary list and the expandable detail list.
                        adapterOrderDetailItemList = new AdapterOrderDetailItemList(Activity_jy_order_detail.this);
                        adapterOrderDetailItemList.addDatas(jyOrderDetailInfo.getItem_s());
                        lv_order_detail_items.setAdapter(adapterOrderDetailItemList);

                        adapterOrderDetailMaterialList = new AdapterOrderDetailMaterialList(Activity_jy_order_detail.this);
                        adapterOrderDetailMaterialList.addDatas(jyOrderDetailInfo.getOrder_material());
                        lv_order_detail_supplies.setAdapter(adapterOrderDetailMaterialList);

                        adapterOrderDetailViewList = new AdapterOrderDetailViewList(Activity_jy_order_detail.this);
                        adapterOrderDetailViewList.addDatas(jyOrderDetailInfo.getItem_s());
                        lv_order_detail_items_detail.setAdapter(adapterOrderDetailViewList);

                        // Both sections start expanded after every load, even if the user had
                        // collapsed them before the reload.
                        lv_order_detail_supplies.setVisibility(View.VISIBLE);
                        lv_order_detail_items_detail.setVisibility(View.VISIBLE);
                        // Each section header toggles its list between shown and gone and swaps
                        // the arrow icon to match.
                        div_order_detail_supplies.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (lv_order_detail_supplies.getVisibility() == View.GONE) {
                                    lv_order_detail_supplies.setVisibility(View.VISIBLE);
                                    img_order_detail_supplies.setImageResource(R.mipmap.img_detail_down);
                                } else {
                                    lv_order_detail_supplies.setVisibility(View.GONE);
                                    img_order_detail_supplies.setImageResource(R.mipmap.img_detail_up);
                                }
                            }
                        });
                        div_order_detail_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (lv_order_detail_items_detail.getVisibility() == View.GONE) {
                                    lv_order_detail_items_detail.setVisibility(View.VISIBLE);
                                    img_order_detail_item.setImageResource(R.mipmap.img_detail_down);
                                } else {
                                    lv_order_detail_items_detail.setVisibility(View.GONE);
                                    img_order_detail_item.setImageResource(R.mipmap.img_detail_up);
                                }
                            }
                        });
                        // The list gets an adapter over an empty list, so it has no rows of its
                        // own and only the header is shown.
                        List<JyMainDetailInfo.JyOrdersEntity> myJyOrdersEntities = new ArrayList<JyMainDetailInfo.JyOrdersEntity>();
                        myJyOrdersEntities.clear();
                        AdapterMainNull mAdapter = new AdapterMainNull(mListView, myJyOrdersEntities, R.layout.item_report_history_list);
                        mListView.setAdapter(mAdapter);
                        // The first load that succeeds attaches the header, even a pull-down after a
                        // failed first load; later loads never add it a second time.
                        if (mListView.getHeaderViewsCount() == 0) {
                            mListView.addHeaderView(view);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                finish();
                break;
        }
    }

    /**
     * Builds and shows the barcode binding dialog for one order. A new content view is inflated on
     * every call, so no input from an earlier dialog is kept.
     */
    private void showDialog(JyOrderDetailInfo jyOrderDetailInfo) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_bind_order, null);
        ImageView item_bind_order_del = (ImageView) view.findViewById(R.id.item_bind_order_del);
        TextView item_bind_order_name = (TextView) view.findViewById(R.id.item_bind_order_name);
        TextView item_bind_order_username = (TextView) view.findViewById(R.id.item_bind_name);
        // Kept in a field rather than a local so onActivityResult can write a scanned code into
        // the dialog that is open.
        item_bind_order_id = (EditText) view.findViewById(R.id.item_bind_order_id);
        LinearLayout item_bind_order_cap = (LinearLayout) view.findViewById(R.id.item_bind_order_cap);
        Button item_bind_order_finish = (Button) view.findViewById(R.id.item_bind_order_finish);

        //recolor the close icon through a color matrix
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.jy_bing_order_close);
        // The copy has the source's size and config, so the drawn result lines up pixel for pixel
        // with the original.
        Bitmap recoloredBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
        Canvas canvas = new Canvas(recoloredBitmap);
        Paint paint = new Paint();
        float[] mul = {255, 0, 0, 0, 0,
                0, 255, 0, 0, 0,
                0, 0, 255, 0, 0,
                0, 0, 0, 1, 0};
        paint.setColorFilter(new ColorMatrixColorFilter(mul));
        canvas.drawBitmap(originalBitmap, new Matrix(), paint);
        item_bind_order_del.setImageBitmap(recoloredBitmap);

        item_bind_order_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // absDialog is assigned further down in this method, before the dialog can be
                // shown and tapped, so the field is set by the time this runs.
                absDialog.dismiss();
            }
        });
        item_bind_order_cap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the ZXing scanner; its result comes back to onActivityResult under
                // REQUEST_CODE.
                Intent openCameraIntent = new Intent(getApplicationContext(), CaptureActivity.class);
                startActivityForResult(openCameraIntent, REQUEST_CODE);
            }
        });
        item_bind_order_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks an empty barcode before any request is sent.
                if (item_bind_order_id.getText().toString().isEmpty()) {
                    ViewInject.toast("请输入条码");
                } else {
                    // samples maps the order id to the typed barcode: order "88" with barcode
                    // "AB12" gives {"88":"AB12"}.
                    JSONObject samples = new JSONObject();
                    try {
                        samples.put(jyOrderDetailInfo.getOrder_id(), item_bind_order_id.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    HttpConfig config = new HttpConfig();
                    config.cacheTime = 0;
                    KJHttp http = new KJHttp(config);
                    HttpParams htp = new HttpParams();
                    htp.putHeaders("cookie", JyUIHelper.getToken(getApplicationContext()));
                    htp.put("order_id", jyOrderDetailInfo.getOrder_id());
                    // The map is sent as a JSON string in a form field, not as a JSON body.
                    htp.put("samples", samples.toString());

                    http.post(InterFace.JY_ORDER_CHANGE, htp, new HttpCallBack() {

                        @Override
                        public void onFailure(int errorNo, String
                                strMsg) {
                            super.onFailure(errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(String str) {
                            super.onSuccess(str);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(str);
                                if (jsonObject.get("status").toString().equals("1")) {
                                    ViewInject.toast(jsonObject.getString("msg"));
                                    // The dialog closes only on success; the detail screen is not
                                    // reloaded here, so its status label stays as it was until the
                                    // next load.
                                    absDialog.dismiss();
                                } else {
                                    ViewInject.toast(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // Joins the item names with single spaces: names "A", "B", "C" give "A B C", and an empty
        // item list gives an empty string.
        String items = "";
        for (int i = 0; i < jyOrderDetailInfo.getItem_s().size(); i++) {
            if (i == 0) {
                items = items + jyOrderDetailInfo.getItem_s().get(i).getItem_name();
            } else {
                items = items + " " + jyOrderDetailInfo.getItem_s().get(i).getItem_name();
            }
        }
        // Closing braces and double quotes are removed from the joined names before they are
        // shown.
        item_bind_order_name.setText(items.replace("}", "").replace("\"", ""));
        item_bind_order_username.setText(jyOrderDetailInfo.getPatient_name());

        // The base class needs a content view, but that one is replaced by the wired view once the
        // dialog is shown, so its widgets are never used.
        absDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_bind_order, null);
            }
        };
        // Window size is a share of the screen: a 1080 by 1920 display gives a 945 by 1280 dialog,
        // using integer division.
        absDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels * 7 / 8, getResources().getDisplayMetrics().heightPixels * 2 / 3);
        absDialog.show();
        // Set after show so the window shows the view whose listeners were wired above.
        absDialog.getWindow().setContentView(view);
        absDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Shared by the close icon, the binding reply handler and showDialog; it always points at the
     * newest dialog.
     */
    AbsDialog absDialog;
    EditText item_bind_order_id;
    /**
     * Matched in onActivityResult, so results from other launched screens are ignored.
     */
    private final int REQUEST_CODE = 0xA1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The scanner returns the decoded text in the "RESULT" extra, and it replaces whatever
            // was typed.
            item_bind_order_id.setText("" + data.getStringExtra("RESULT"));
        }
    }
}
