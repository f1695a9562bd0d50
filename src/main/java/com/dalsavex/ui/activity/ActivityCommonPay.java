/*
 * Shows a payment screen for one or more orders: it loads their prices and vouchers from the
 * server and starts a WeChat payment. When fromType is "2", initData reads the order ids from the
 * intent and calls getPay. getPay's callback fills payInfo, total and ticketIdsByOrder. For a
 * single order it builds a voucher list; for several orders it builds a read-only order summary.
 * Voucher rows change total, discount and jsonArray each time they are toggled. The finish button
 * in widgetClick reads the chosen method from the "1"/"0" tags that onClick and resetStatus keep
 * on div_wx and div_balance. For WeChat it posts ticketIdsByOrder to get a prepay order and hands
 * a PayReq to the WeChat API. A broadcast with action activity_common_pay_finish closes the
 * screen.
 */
package com.dalsavex.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.base.BaseFragmentActivity;
import com.dalsavex.ui.preference.GlobalEnum;
import com.dalsavex.ui.preference.GlobalInfoHelper;
import com.dalsavex.ui.utils.JyGoodsInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyPayInfo;
import com.dalsavex.ui.utils.JyPrepayInfo;
import com.dalsavex.ui.utils.JyUIHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import com.dalsavex.ui.constant.InterFace;

public class ActivityCommonPay extends BaseFragmentActivity implements View.OnClickListener {


    @BindView(id = R.id.titlebar_img_back, click = true)
    private ImageView titlebar_img_back;
    @BindView(id = R.id.titlebar_text_title, click = true)
    private TextView titlebar_text_title;
    @BindView(id = R.id.titlebar_img_menu, click = true)
    private ImageView titlebar_img_menu;


    @BindView(id = R.id.tv_pay_price_start)
    private TextView tv_pay_price_start;
    @BindView(id = R.id.tv_pay_price)
    private TextView tv_pay_price;

    @BindView(id = R.id.div_pay_coupon)
    private LinearLayout div_pay_coupon;
    @BindView(id = R.id.div_pay_coupon_discount)
    private LinearLayout div_pay_coupon_discount;
    @BindView(id = R.id.div_pay_coupon_pay)
    private LinearLayout div_pay_coupon_pay;

    @BindView(id = R.id.tv_pay_price_coupon)
    private TextView tv_pay_price_coupon;
    @BindView(id = R.id.txt_coupon_count)
    private TextView txt_coupon_count;


    @BindView(id = R.id.txt_balance)
    private TextView txt_balance;
    @BindView(id = R.id.div_add_coupon)
    private LinearLayout div_add_coupon;
    List<JyGoodsInfo.JyGoodsEntity> jyGoodsEntities = new ArrayList<>();

    @BindView(id = R.id.img_balance_box)
    private ImageView img_balance_box;
    @BindView(id = R.id.img_wx_box)
    private ImageView img_wx_box;

    /**
     * Amount shown as payable. It starts at the goods price, or at the sum of all goods prices,
     * and each selected voucher's discount is taken off it.
     */
    Double total = 0.00;
    /**
     * Parsed from the "account" intent extra in initData. A missing or non-numeric extra makes
     * Double.valueOf throw.
     */
    Double account = 0.00;
    /**
     * Running voucher total, kept with a negative sign. With a price of 100 and a voucher of 10:
     * selecting it gives total 90.0 and discount -10.0, and deselecting it brings them back to
     * 100.0 and 0.0.
     */
    Double discount = 0.00;
    @BindView(id = R.id.div_wx,click = true)
    private LinearLayout div_wx;

    @BindView(id = R.id.div_tofinish, click = true)
    private LinearLayout div_tofinish;

    @BindView(id = R.id.div_balance,click = true)
    private LinearLayout div_balance;

    /**
     * Stays an empty instance until getPay succeeds. The balance check in widgetClick treats a
     * null health value as not enough.
     */
    JyPayInfo payInfo = new JyPayInfo();
    /*
    * 支付方式
    * */
    String payType;

    /*
    * order_id -> 所用抵用券
    * */
    JSONObject ticketIdsByOrder = new JSONObject();

    /**
     * Created in initData and used later to register the app and send the PayReq.
     */
    IWXAPI api;

    /**
     * Only the value "2" makes initData load orders; any other value leaves the screen empty.
     */
    String fromType;

    /*
    * 提交给接口的order_id
    * */

    String order_ids = "";

    /*
    * 抵用券数组
    * */
    JSONArray jsonArray = new JSONArray();
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_common_pay);
    }

    @Override
    public void initWidget() {
        super.initWidget();


    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        super.initData();
        titlebar_text_title.setText("支付");

        // WeChat starts out selected. The tags "1" and "0" hold the selection state that
        // widgetClick adds up and resetStatus toggles.
        div_wx.setTag("1");
        payType = GlobalEnum.PAY_TYPE_WX.getName();

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        fromType = getIntent().getStringExtra("fromType");

        // A null fromType extra makes this equals call throw.
        if (fromType.equals("2")) {
            order_ids = getIntent().getStringExtra("order_ids");
            account = Double.valueOf((getIntent().getStringExtra("account")));
            getPay(order_ids);
        }




    }

    /**
     * Posts the order ids and reads back the balance ("health") and the orders with their
     * vouchers. It then fills the price views and the div_add_coupon container, and seeds
     * ticketIdsByOrder with one entry per order.
     */
    public void getPay(String order_ids) {
        HttpConfig config = new HttpConfig();
        // A cache time of 0 means each call gets a fresh response instead of a cached one.
        config.cacheTime = 0;
        KJHttp http;
        http = new KJHttp(config);
        final HttpParams params = new HttpParams();
        // The login token is sent as the cookie header.
        params.putHeaders("cookie", JyUIHelper.getToken(getApplicationContext()));
        params.put("order_ids", order_ids);

        http.post(InterFace.JY_GET_PAY_TICKETS, params, new HttpCallBack() {



            // The user sees nothing on failure, and the screen keeps its current values.
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);


            }

            // JSONArray.remove, used in the voucher click handler, exists only from API 19.
            @TargetApi(19)
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                try {

                    JSONObject jsobject = new JSONObject(t);
                    // This runs before status is checked. A missing data key throws JSONException,
                    // which is caught below; a data value that is not an object fails the cast
                    // instead.
                    JSONObject data = (JSONObject) jsobject.get("data");
                    Log.e("user/pay_amount",data.toString());

                    // Status is compared as a string, so a numeric 1 and a string "1" both match.
                    if (jsobject.get("status").toString().equals("1")) {

                       final JyPayInfo userInfo = new JyPayInfo();
                        JyParser.doObjToEntity(userInfo, data);
                        payInfo = userInfo;
                        txt_balance.setText("¥ "+userInfo.getHealth());


                        // With no orders the whole voucher section is hidden.
                        if (userInfo.getOrders().size() > 0 )
                        {

                            div_add_coupon.removeAllViews();
                            // A single order gets a tappable voucher list; several orders get a
                            // summary with no vouchers.
                            if (userInfo.getOrders().size() == 1)
                            {
                                txt_coupon_count.setText(userInfo.getOrders().get(0).getTickets().size()+"");
                                // An empty string means no voucher for this order. The first
                                // voucher tap replaces it with jsonArray.
                                ticketIdsByOrder.put(userInfo.getOrders().get(0).getOrder_id(),"");
                                total = Double.parseDouble(userInfo.getOrders().get(0).getGoods_price());
                                tv_pay_price_start.setText(""+total);
                                tv_pay_price.setText(total+"");
                                for (int i = 0 ;i<userInfo.getOrders().get(0).getTickets().size();i++)
                                {

                                    final JyPayInfo.JyTicketsEntity.JyListEntity listEntity = userInfo.getOrders().get(0).getTickets().get(i);

                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // Inflated with no parent; the row's layout params are applied
                                    // by addView below.
                                    View view = getLayoutInflater().inflate(R.layout.item_common_pay_list, null);
                                    LinearLayout div_pay_list = (LinearLayout)view.findViewById(R.id.div_pay_list);
                                    final ImageView img_common_pay_box = (ImageView) view.findViewById(R.id.img_common_pay_box);
                                    TextView txt_pay_count = (TextView)view.findViewById(R.id.txt_pay_count);
                                    txt_pay_count.setText(listEntity.getDiscount());


                                    div_pay_list.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // A visible check box means the voucher is selected.
                                            // Tapping it deselects: the discount is added back to
                                            // total and discount, and the voucher id is dropped
                                            // from jsonArray.
                                            if (img_common_pay_box.getVisibility() == View.VISIBLE)
                                            {
                                                img_common_pay_box.setVisibility(View.GONE);
                                                total = total+Double.parseDouble(listEntity.getDiscount());
                                                discount = discount+Double.parseDouble(listEntity.getDiscount());

                                                try {

                                                    for (int i=0;i<jsonArray.length();i++){

                                                        // Compares the stored id object with the voucher's
                                                        // id.
                                                        if (jsonArray.get(i).equals(listEntity.getId()))

                                                        {
                                                            jsonArray.remove(i);
                                                        }



                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }


                                            }else{
                                                // Selecting the voucher subtracts its discount and
                                                // appends its id.
                                                img_common_pay_box.setVisibility(View.VISIBLE);
                                                total = total-Double.parseDouble(listEntity.getDiscount());
                                                discount = discount-Double.parseDouble(listEntity.getDiscount());
                                                jsonArray.put(listEntity.getId());
                                            }
                                            try {
                                                // Stores the same jsonArray object under the order
                                                // id, so later toggles show up in ticketIdsByOrder
                                                // without another put.
                                                ticketIdsByOrder.put(userInfo.getOrders().get(0).getOrder_id(),jsonArray);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            tv_pay_price_coupon.setText(discount+"");
                                            tv_pay_price.setText(""+total);

                                        }
                                    });
                                    div_add_coupon.addView(view, param);
                                }

                            }else{

                                // With several orders, total is rebuilt from zero as the sum of
                                // every order's goods price.
                                total = 0.00;
                                for (int i=0;i<payInfo.getOrders().size();i++)
                                {
                                    JyPayInfo.JyTicketsEntity jyTicketsEntity = payInfo.getOrders().get(i);
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    View view = getLayoutInflater().inflate(R.layout.item_multiple_single_payment,null);
                                    TextView multiple_single_payment_name = (TextView)view.findViewById(R.id.multiple_single_payment_name);
                                    TextView multiple_single_payment_time = (TextView)view.findViewById(R.id.multiple_single_payment_time);
                                    TextView multiple_single_payment_item = (TextView)view.findViewById(R.id.multiple_single_payment_item);
                                    TextView multiple_single_payment_price = (TextView)view.findViewById(R.id.multiple_single_payment_price);
                                    multiple_single_payment_name.setText(jyTicketsEntity.getPatient_name());
                                    multiple_single_payment_time.setText(jyTicketsEntity.getAdd_time());
                                    multiple_single_payment_price.setText("¥"+jyTicketsEntity.getGoods_price());
                                    // Each comma piece keeps the text after its first colon; a
                                    // piece with no colon is kept whole. For example,
                                    // {"a":"X","b":"Y"} becomes "X" "Y}", and removing braces and
                                    // quotes gives X Y.
                                    String[] str = jyTicketsEntity.getItem_s().split(",");
                                    String s = "";
                                    for (int j =0;j<str.length;j++) {
                                        if (j==0){
                                            s = str[j].substring(str[j].indexOf(":")+1);
                                        }else {
                                            s = s+" "+str[j].substring(str[j].indexOf(":")+1);
                                        }

                                    }
                                    multiple_single_payment_item.setText(s.replace("}", "").replace("\"",""));

                                    total = total+Double.parseDouble(jyTicketsEntity.getGoods_price());
                                    try {
                                        // Each order is sent with an empty string, meaning no
                                        // voucher is used.
                                        ticketIdsByOrder.put(jyTicketsEntity.getOrder_id(),"");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    div_add_coupon.addView(view, param);

                                }

                                tv_pay_price.setText(total+"");
                                // Voucher rows and discount lines are hidden, because vouchers are
                                // only offered for a single order.
                                div_pay_coupon.setVisibility(View.GONE);
                                div_pay_coupon_pay.setVisibility(View.GONE);
                                div_pay_coupon_discount.setVisibility(View.GONE);


                            }
                        }else {
                            div_pay_coupon.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }







    /**
     * The back icon closes the screen, and div_tofinish starts the payment for the selected
     * method.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                finish();
                break;

            case R.id.div_tofinish:
                // The tags are "1" or "0", so a sum above zero means a method is selected. Both at
                // "0" shows the choose-a-method toast.
                if (Integer.parseInt(div_balance.getTag().toString()) +Integer.parseInt(div_wx.getTag().toString())>0)
                {

                    // The chosen type is saved before the payment is tried, whatever the outcome.
                    GlobalInfoHelper.getInstance().putValue("last_pay_type", payType);
                    if (payType.equals(GlobalEnum.PAY_TYPE_BALANCE.getName()))

                    {
                        // Compares the balance with the price text currently on screen. A null
                        // balance, or a balance below the price, shows the insufficient-balance
                        // toast.
                        if (payInfo.getHealth()==null||Double.parseDouble(payInfo.getHealth())<Double.parseDouble(tv_pay_price.getText().toString()))
                        {
                            ViewInject.toast("余额不足");
                        }
                    }else if(payType.equals(GlobalEnum.PAY_TYPE_WX.getName())){

                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
                        // WeChat must be installed and must support the SDK API before an order is
                        // requested.
                        boolean wxReady = iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();
                        if (!wxReady) {
                            ViewInject.toast("请先安装微信客户端");
                        } else {
                            HttpConfig config = new HttpConfig();
                            config.cacheTime = 0;
                            KJHttp http;
                            http = new KJHttp(config);
                            final HttpParams params = new HttpParams();
                            // Sends the whole map of order id to voucher ids as JSON text, for
                            // example {"<order_id>":""} when no voucher is chosen.
                            params.put("use_ticket_ids", ticketIdsByOrder.toString());
                            params.putHeaders("cookie", JyUIHelper.getToken(this));
                            http.post(InterFace.JY_ORDER_ADD_PAY, params, new HttpCallBack() {
                                @Override
                                public void onFailure(int errorNo, String strMsg) {
                                    super.onFailure(errorNo, strMsg);
                                }

                                @Override
                                @TargetApi(19)
                                public void onSuccess(String t) {
                                    super.onSuccess(t);

                                    try {
                                        JSONObject jsobject = new JSONObject(t);

                                        if (jsobject.get("status").toString().equals("1")) {

                                            JyPrepayInfo info = new JyPrepayInfo();

                                            // Parsed from the whole response, so the payment
                                            // fields are read through getData.
                                            JyParser.doObjToEntity(info, jsobject);


                                            PayReq request = new PayReq();
                                            request.appId = info.getData().getAppid();
                                            request.partnerId = info.getData().getMch_id();
                                            request.prepayId = info.getData().getPrepay_id();
                                            // "Sign=WXPay" is the fixed package value the WeChat
                                            // SDK uses for app payments.
                                            request.packageValue = "Sign=WXPay";
                                            request.nonceStr = info.getData().getNonce_str();
                                            request.timeStamp = info.getData().getTimeStamp();
                                            request.sign = info.getData().getSign().substring(10);

                                            // registerApp runs before sendReq. sendReq only opens
                                            // WeChat, and the payment result is not handled in
                                            // this callback.
                                            api.registerApp("YOUR_WX_APP_ID");
                                            api.sendReq(request);
                                        } else {

                                            ViewInject.toast("支付失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }

                else
                {
                    ViewInject.toast("请选择支付方式");
                }


                break;

            default:
                break;
        }
    }

    /**
     * Clears both options and their icons, then flips the tapped option based on its old tag. So
     * at most one method is ever selected. Tapping the selected option again leaves none selected,
     * and widgetClick then asks the user to choose one.
     */
    private void resetStatus(View v, ImageView image) {
        int flag = Integer.parseInt(v.getTag().toString());
        div_wx.setTag("0");
        div_balance.setTag("0");
        img_wx_box.setImageResource(R.mipmap.icon_gender_select_no);
        img_balance_box.setImageResource(R.mipmap.icon_gender_select_no);
        int icon = R.mipmap.icon_gender_select;
        if (flag == 0) {
            icon = R.mipmap.icon_gender_select;
            v.setTag("1");
            image.setImageResource(icon);
        }
        else
        {
            icon = R.mipmap.icon_gender_select_no;
            v.setTag("0");
            image.setImageResource(icon);
        }

    }

    /**
     * Toggles the tapped method through resetStatus and then sets payType. payType is set even
     * when the tap leaves the option deselected.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.div_wx:
                resetStatus(v, img_wx_box);
                payType = GlobalEnum.PAY_TYPE_WX.getName();
                break;
            case R.id.div_balance:
                resetStatus(v, img_balance_box);
                payType = GlobalEnum.PAY_TYPE_BALANCE.getName();
                break;



        }
    }



    /**
     * Adds the finish action to the list so that handleBroadcast receives it.
     */
    @Override
    public void setupActions(ArrayList<String> actionList) {
        super.setupActions(actionList);
        actionList.add("activity_common_pay_finish");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);

        if (intent.getAction().equals("activity_common_pay_finish")) {
            finish();
        }
    }
}
