/*
 * Lists unfinished orders (status 0 of the same order-list endpoint). The user can select orders
 * to pay together, pay one, close one, or bind a sample barcode to one. inData loads page 1 when
 * the view is created, on pull-down and after a successful close, and rebuilds the adapter with
 * mOnClickListener and the shared selectedOrderList. Row taps and the select-all row edit that
 * list, which the finish button turns into a comma-joined id string and a price total for
 * ActivityCommonPay. Paying a row whose status is not "0" opens showDialog's barcode dialog. Its
 * scan button starts CaptureActivity, and onActivityResult writes the scanned text into that
 * dialog's field.
 */
package com.dalsavex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.dalsavex.R;
import com.dalsavex.ui.JyApplication;
import com.dalsavex.ui.activity.ActivityCommonPay;
import com.dalsavex.ui.adapter.AdapterOrderGoList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.dialog.AbsDialog;
import com.dalsavex.ui.utils.JyAllOrderInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.EmptyLayout;
import com.dalsavex.ui.widget.PullToRefreshList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import com.dalsavex.ui.constant.InterFace;

/**
 * 订单未完成界面
 */

public class FragmentOrderGo extends TitleBarFragment {

    /**
     * Exactly one of img_all_check and img_all_check_gone is shown by widgetClick; img_all_check
     * being visible means select-all is on.
     */
    @BindView(id = R.id.img_all_check)
    private ImageView img_all_check;
    @BindView(id = R.id.img_all_check_gone)
    private ImageView img_all_check_gone;
    /**
     * click = true routes taps on this row and on the finish button to widgetClick.
     */
    @BindView(click = true, id = R.id.div_go_check)
    private LinearLayout div_go_check;
    @BindView(click = true, id = R.id.order_go_finish)
    private Button order_go_finish;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    ListView mListView;
    AdapterOrderGoList adapterOrderGoList;
    /**
     * 0 until the first pull-down, when the pull listener sets it to 1 so the load callbacks close
     * the pull indicator.
     */
    int type = 0;
    /**
     * Ties the scanner launch in showDialog to the result check in onActivityResult.
     */
    private final int REQUEST_CODE = 161;
    /**
     * Points at the barcode field of the most recently built dialog. It must be set by showDialog
     * before a scan result arrives, since onActivityResult writes into it.
     */
    EditText item_bind_order_id;
    /**
     * The dialog's close and save buttons dismiss whatever dialog this field holds when they run,
     * which is the last one showDialog created.
     */
    AbsDialog absDialog;
    List<JyAllOrderInfo.JyAllOrderEntity> selectedOrderList = new ArrayList<>();
    List<JyAllOrderInfo.JyAllOrderEntity> myjyOrderListInfo = new ArrayList<>();
    /**
     * Built by the finish button as order ids joined with commas.
     */
    String order_ids = "";
    /**
     * Sum of the selected orders' goods_price values, sent to the pay screen as text.
     */
    Double account = 0.00;

    public static FragmentOrderGo newInstance(Object object) {
        FragmentOrderGo fragmentOrderGo = new FragmentOrderGo();
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException when the argument is not Serializable; null passes.
        bundle.putSerializable("object", (Serializable) object);
        fragmentOrderGo.setArguments(bundle);
        return fragmentOrderGo;
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, once the view exists; later loads come from pull-down and a successful
        // close.
        inData();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_order_go, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The adapter is set on this inner ListView, not on the pull wrapper.
        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT)); // 设置分割线透明
        mRefreshLayout.setPullLoadEnabled(false); // 禁止滚动到底部自动加载
        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        type = 1;
                        // A pull-down repeats the page-1 request; pull-up loading is disabled and
                        // its handler is empty.
                        inData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    }
                });
    }

    private void inData() {
        HttpConfig config = new HttpConfig();
        // A cache time of 0 makes every load fetch from the server instead of a cached response.
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        params.put("p", 1);
        // Status 0 selects this screen's orders, and page 1 is the only page requested.
        params.put("status", 0);
        kjh.post(InterFace.JY_ORDER_LIST, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Hidden on failure too; the last list and the selection stay as they were.
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyLayout.dismiss();
                // type only turns 1 after the first pull-down and is never reset, so from then on
                // every load, whatever its reply, also closes the pull indicator.
                if (type == 1)
                    mRefreshLayout.onPullDownRefreshComplete();
                try {
                    JSONObject obj = new JSONObject(t);
                    // "data" must be a JSON object; a missing key or a value of another type ends
                    // in the JSONException handler.
                    JSONObject data = obj.getJSONObject("data");
                    Log.e(" Api/listOrder", data.toString());
                    // obj.get throws JSONException when "msg" is absent. Any other msg leaves the
                    // list, the selection and myjyOrderListInfo untouched.
                    if (Constant.OK.equals(obj.get("msg"))) {
                        JyAllOrderInfo jyAllOrderInfo = new JyAllOrderInfo();
                        JyParser.doObjToEntity(jyAllOrderInfo, data);
                        // selectedOrderList is handed to the adapter, so taps and select-all
                        // change the same list the adapter reads. Orders the reply no longer lists,
                        // such as a closed one, leave it. myjyOrderListInfo keeps a copy of the
                        // loaded orders for select-all.
                        selectedOrderList.retainAll(jyAllOrderInfo.getData());
                        // mOnClickListener is passed in so row taps on the cart box, close and pay
                        // views reach the switch below.
                        adapterOrderGoList = new AdapterOrderGoList(mListView, jyAllOrderInfo.getData(), R.layout.item_order_go_list, mOnClickListener, selectedOrderList);
                        myjyOrderListInfo.clear();
                        myjyOrderListInfo.addAll(jyAllOrderInfo.getData());
                        // The adapter is swapped only after myjyOrderListInfo holds the new
                        // orders, so select-all uses the reply just shown.
                        mListView.setAdapter(adapterOrderGoList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan started from the bind dialog uses this request code.
        if (requestCode == REQUEST_CODE) {
            // data is read only when the scanner returns success.
            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns its text under the "RESULT" extra; it goes into the barcode
                // field of the last dialog built.
                String result = data.getStringExtra("RESULT");
                item_bind_order_id.setText(result + "");
            }
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        // Stays VISIBLE when the all-check image is neither GONE nor VISIBLE.
        int allCheckVisibility = View.VISIBLE;
        switch (v.getId()) {
            case R.id.div_go_check:
                // Select-all was off, so every loaded order becomes selected; when it was on, the
                // selection is emptied.
                if (img_all_check.getVisibility() == View.GONE) {
                    selectedOrderList.clear();
                    selectedOrderList.addAll(myjyOrderListInfo);
                    allCheckVisibility = View.VISIBLE;
                } else if (img_all_check.getVisibility() == View.VISIBLE) {
                    selectedOrderList.clear();
                    // allCheckVisibility names the state the all-check image moves to.
                    allCheckVisibility = View.GONE;
                }
                if (allCheckVisibility == View.GONE) {
                    img_all_check.setVisibility(View.GONE);
                    img_all_check_gone.setVisibility(View.VISIBLE);
                    // "carttype" is "1" after the selection is cleared and "2" after everything is
                    // selected.
                    JyApplication.putValue("carttype", "1");
                } else if (allCheckVisibility == View.VISIBLE) {
                    img_all_check.setVisibility(View.VISIBLE);
                    img_all_check_gone.setVisibility(View.GONE);
                    JyApplication.putValue("carttype", "2");
                }
                // No adapter yet while the first load has not arrived.
                if (adapterOrderGoList != null)
                    adapterOrderGoList.notifyDataSetChanged();
                break;
            case R.id.order_go_finish:
                // With nothing selected, only a toast is shown and no pay screen opens.
                if (selectedOrderList.size() > 0) {
                    for (int i = 0; i < selectedOrderList.size(); i++) {
                        // Double.valueOf throws NumberFormatException for a goods_price that is
                        // not a number, such as an empty string.
                        account += Double.valueOf(selectedOrderList.get(i).getGoods_price());
                        // The first id starts the string and later ones are appended after a
                        // comma; ids "12" and "15" give "12,15".
                        if (i == 0)
                            order_ids = selectedOrderList.get(i).getOrder_id();
                        else
                            order_ids = order_ids + "," + selectedOrderList.get(i).getOrder_id();
                    }
                    Intent intent = new Intent(getActivity(), ActivityCommonPay.class);
                    intent.putExtra("order_ids", order_ids);
                    // The sum goes out as Double text; 30 plus 20.5 gives "50.5", and a whole 50
                    // gives "50.0".
                    intent.putExtra("account", account + "");
                    intent.putExtra("fromType", "2");
                    getActivity().startActivity(intent);
                    // The host activity is closed after the pay screen is started.
                    getActivity().finish();
                } else {
                    ViewInject.toast("请选择订单");
                }
            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 点击监听器
    ///////////////////////////////////////////////////////////////////////////
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every branch reads the order from the tapped view's tag, so these views must carry
            // their row's JyAllOrderEntity or the cast fails.
            switch (v.getId()) {
                case R.id.frame_cart_box:
                    JyAllOrderInfo.JyAllOrderEntity jyAllOrderEntity = ((JyAllOrderInfo.JyAllOrderEntity) v.getTag());
                    // The counter starts from whether the order is in the shared selection list
                    // now, which select-all may have changed. Each tap increments it, and its
                    // parity is the selection state: odd adds the order and even removes it.
                    int checkCount = selectedOrderList.contains(jyAllOrderEntity) ? 1 : 0;
                    // An unselected order goes from 0 to 1 (odd) and is added; a selected one goes
                    // from 1 to 2 (even) and is removed.
                    jyAllOrderEntity.setChecked(++checkCount);
                    if (jyAllOrderEntity.getChecked() % 2 == 0) {
                        selectedOrderList.remove(jyAllOrderEntity);
                    } else {
                        selectedOrderList.add(jyAllOrderEntity);
                    }
                    // Redraws rows so their check marks follow selectedOrderList.
                    adapterOrderGoList.notifyDataSetChanged();
                    break;
                case R.id.item_order_go_close:
                    final JyAllOrderInfo.JyAllOrderEntity orderToClose = (JyAllOrderInfo.JyAllOrderEntity) v.getTag();
                    HttpConfig config = new HttpConfig();
                    config.cacheTime = 0;
                    KJHttp kjh = new KJHttp(config);
                    HttpParams params = new HttpParams();
                    params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
                    params.put("order_id", orderToClose.getOrder_id());
                    // Status "0" is sent as order_status -2 and any other status as -1. A null
                    // status throws NullPointerException before any request.
                    params.put("order_status", orderToClose.getOrder_status().equals("0") ? "-2" : "-1");
                    kjh.post(InterFace.JY_ORDER_CHANGE, params, new HttpCallBack() {
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject obj = new JSONObject(t);
                                Log.e("JY_ORDER_CHANGE", obj.toString());
                                // status is compared as text, so a numeric 1 and a string "1" both
                                // count as success. A missing "status" or "msg" key ends in the
                                // catch.
                                if (obj.get("status").toString().equals("1")) {
                                    ViewInject.toast(obj.getString("msg"));
                                    // The reload drops the closed order from the list and, through
                                    // retainAll in inData, from the selection.
                                    inData();
                                } else {
                                    ViewInject.toast(obj.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case R.id.item_order_go_pay:
                    JyAllOrderInfo.JyAllOrderEntity entity = (JyAllOrderInfo.JyAllOrderEntity) v.getTag();
                    // Status "0" opens payment for this order alone; any other status opens the
                    // barcode binding dialog.
                    if (entity.getOrder_status().equals("0")) {
                        Intent intent = new Intent(getActivity(), ActivityCommonPay.class);
                        intent.putExtra("order_ids", entity.getOrder_id());
                        // Here the raw goods_price string is passed as account, while the finish
                        // button passes a summed Double as text.
                        intent.putExtra("account", entity.getGoods_price());
                        intent.putExtra("fromType", "2");
                        // Unlike the finish button, this path keeps the host activity open.
                        getActivity().startActivity(intent);
                    } else
                        showDialog(entity);
                    break;
            }
        }
    };

    private void showDialog(final JyAllOrderInfo.JyAllOrderEntity entity) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // All widgets below are looked up in this inflated view, which later becomes the dialog
        // window's content.
        View view = inflater.inflate(R.layout.item_bind_order, null);
        ImageView item_bind_order_del = (ImageView) view.findViewById(R.id.item_bind_order_del);
        TextView item_bind_order_name = (TextView) view.findViewById(R.id.item_bind_order_name);
        TextView item_bind_patient_name = (TextView) view.findViewById(R.id.item_bind_name);
        // Stored in the field so a scan result arriving through onActivityResult can fill it.
        item_bind_order_id = (EditText) view.findViewById(R.id.item_bind_order_id);
        LinearLayout item_bind_order_cap = (LinearLayout) view.findViewById(R.id.item_bind_order_cap);
        Button item_bind_order_finish = (Button) view.findViewById(R.id.item_bind_order_finish);
        // The close icon is redrawn through a color filter into a new bitmap of the same size and
        // config.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.jy_bing_order_close);
        Bitmap blackAndWhite = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(blackAndWhite);
        Paint paint = new Paint();
        // ColorMatrix maps each channel from a row of this 4x5 array. Red, green and blue each
        // become 255 times the source red, clamped to 255, and alpha is copied, so pixels with any
        // red come out white and those with none black.
        float[] matrixValues = {255, 0, 0, 0, 0,
                255, 0, 0, 0, 0,
                255, 0, 0, 0, 0,
                0, 0, 0, 1, 0};
        ColorMatrix colorMatrix = new ColorMatrix(); // 设置颜色
        colorMatrix.set(matrixValues);
        paint.setColorFilter(new ColorMatrixColorFilter(matrixValues));
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        item_bind_order_del.setImageBitmap(blackAndWhite);
        item_bind_order_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever absDialog holds at tap time.
                absDialog.dismiss();
            }
        });
        item_bind_order_cap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        item_bind_order_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty barcode only shows a toast and sends nothing.
                if (item_bind_order_id.getText().toString().isEmpty()) {
                    ViewInject.toast("请输入条码");
                } else {
                    HttpConfig config = new HttpConfig();
                    config.cacheTime = 0;
                    KJHttp kjh = new KJHttp(config);
                    HttpParams params = new HttpParams();
                    params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
                    params.put("order_id", entity.getOrder_id());
                    // The barcode is read from the field at tap time, so typed text and a scanned
                    // result are treated alike.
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
                                JSONObject obj = new JSONObject(t);
                                if (obj.get("status").toString().equals("1")) {
                                    ViewInject.toast(obj.getString("msg"));
                                    // The dialog closes only on status "1"; any other status shows
                                    // the server's msg and leaves it open for another try.
                                    absDialog.dismiss();
                                } else {
                                    ViewInject.toast(obj.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // Splits item_s on commas and keeps the text after the first colon of each piece; a piece
        // with no colon is kept whole, because indexOf gives -1 and the substring starts at 0.
        String strs[] = (entity.getItem_s().split(","));
        String items = "";
        for (int i = 0; i < strs.length; i++) {
            // For {"a":"X","b":"Y"} the pieces give "X" and "Y"}, joined with a space; the replace
            // calls then strip } and quotes, leaving X Y.
            if (i == 0)
                items = strs[i].substring(strs[i].indexOf(":") + 1);
            else
                items = items + " " + strs[i].substring(strs[i].indexOf(":") + 1);
        }
        item_bind_order_name.setText(items.replace("}", "").replace("\"", ""));// 项目名称
        item_bind_patient_name.setText(entity.getPatient_name());//绑定患者
        // createContentView inflates its own copy of the layout, but the window content is
        // replaced after show by view, the copy whose widgets were wired above.
        absDialog = new AbsDialog(getActivity()) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_bind_order, null);
            }
        };
        // Integer math multiplies before dividing; a 1080 x 1920 screen gives a 945 x 1280 dialog.
        absDialog.setWindowSize(
                getResources().getDisplayMetrics().widthPixels * 7 / 8,
                getResources().getDisplayMetrics().heightPixels * 2 / 3);
        absDialog.show();
        // Set after show, so the shown window uses the wired view and not the one from
        // createContentView.
        absDialog.getWindow().setContentView(view);
        absDialog.getWindow().setGravity(Gravity.CENTER);
    }
}
