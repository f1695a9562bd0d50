/*
 * Loads the fast-order goods list from the server, lets the user pick goods by tapping a row's box
 * or with a select-all toggle, and opens order confirmation with the picked goods once a patient
 * is set. Loading runs in onViewCreated and again on each pull-down. Each successful reply
 * replaces the rows, clears the selection and builds a fresh adapter that shares selectedGoodsList
 * with the click handlers. The order button needs the patient name label filled, which only a
 * successful add request from the patient dialog does; onActivityResult can prefill that dialog
 * from the patient history screen.
 */
package com.dalsavex.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.activity.ActivityOrderConfirm;
import com.dalsavex.ui.activity.ActivityPatientHistory;
import com.dalsavex.ui.activity.Activity_jy_test_detail;
import com.dalsavex.ui.adapter.AdapterFastGoodsList;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.dialog.AbsDialog;
import com.dalsavex.ui.utils.JyGoodsInfo;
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

public class FragmentJyFastList extends TitleBarFragment implements AdapterView.OnItemClickListener {
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    ListView listView;
    AdapterFastGoodsList adapterFastGoodsList;
    @BindView(id = R.id.img_all_check)
    private ImageView img_all_check;
    @BindView(id = R.id.img_no_check)
    private ImageView img_no_check;
    /**
     * Only the pull-down listener writes this field, and both network callbacks read it.
     */
    int type = 0; //0正常 1下拉

    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(click = true, id = R.id.div_fast_check)
    private LinearLayout div_fast_check;
    @BindView(id = R.id.tv_fast_top_name)
    private TextView tv_fast_top_name;
    @BindView(id = R.id.tv_fast_top_sex)
    private TextView tv_fast_top_sex;
    @BindView(id = R.id.tv_fast_top_age)
    private TextView tv_fast_top_age;
    @BindView(click = true, id = R.id.order_fast_finish)
    private Button order_fast_finish;


    /**
     * The picked goods, in the order they were added. The same list object is given to every
     * adapter, so it is only changed in place (clear, add, remove) and never reassigned; that is
     * how adapter redraws see the current picks. The order screen receives it as the "data" extra.
     */
    List<JyGoodsInfo.JyGoodsEntity> selectedGoodsList = new ArrayList<>();
    /**
     * Rows from the last successful reply, kept for select-all. It holds the same entity objects
     * the adapter shows, which is what lets contains() and remove() in the tap handler match them.
     */
    List<JyGoodsInfo.JyGoodsEntity> jyAllEntityList = new ArrayList<JyGoodsInfo.JyGoodsEntity>();

    @BindView(click = false, id = R.id.div_fast_msg)
    private LinearLayout div_fast_msg;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_jy_fast_goods, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The ListView inside the pull-to-refresh wrapper; the adapter and row taps attach to it.
        listView = mRefreshLayout.getRefreshView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // A tap on the row body opens the detail screen; taps on the row's box reach
        // mOnClickListener through the adapter instead.
        listView.setOnItemClickListener(this);
        // Only pull-down loading is wired, and the pull-up handler does nothing.
        mRefreshLayout.setPullLoadEnabled(false);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                type = 1;
                indata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * Posts with no body parameters, only the saved token as a cookie header, and with cache time
     * set to 0. Both callbacks dismiss the empty layout, so it stays up until the first reply or
     * failure.
     */
    private void indata() {
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
        kjh.post(InterFace.JY_FAST_GOODS, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String message) {
                super.onFailure(errorNo, message);
                // A failed request leaves the rows and the selection as they were.
                mEmptyLayout.dismiss();
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String doc) {
                super.onSuccess(doc);
                mEmptyLayout.dismiss();
                // Only a pull-down needs its indicator closed, whatever the reply. type is never
                // reset, so after the first pull every later load also calls this.
                if (type == 1) {
                    mRefreshLayout.onPullDownRefreshComplete();
                }
                try {
                    JSONObject obj = new JSONObject(doc);
                    Log.e("Api/fastGoods", obj.toString());
                    // status is compared as text, so a JSON number 1 and a string "1" both pass.
                    // Any other status leaves the list unchanged, though the indicator above has
                    // already closed.
                    if (obj.get("status").toString().equals("1")) {
                        JyGoodsInfo jyGoodsInfo = new JyGoodsInfo();
                        JyParser.doObjToEntity(jyGoodsInfo, obj);
                        jyAllEntityList.clear();
                        jyAllEntityList.addAll(jyGoodsInfo.getData());
                        // The selection held the old rows' goods, so a reload starts with none.
                        selectedGoodsList.clear();
                        // The icons go back to the unselected pair, so the next select-all tap
                        // selects every row.
                        img_all_check.setVisibility(View.GONE);
                        img_no_check.setVisibility(View.VISIBLE);
                        // The adapter gets selectedGoodsList, the same list that the tap
                        // handler and select-all change, so notifyDataSetChanged() redraws the
                        // current selection. A new adapter is built on every load, so the rows
                        // come from the latest response.
                        adapterFastGoodsList = new AdapterFastGoodsList(listView, jyGoodsInfo.getData(), R.layout.item_fast_goods_list, mOnClickListener, selectedGoodsList);
                        listView.setAdapter(adapterFastGoodsList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indata();
    }


    /**
     * Handed to each adapter built in indata. It reacts only to views with id frame_cart_box and
     * reads the tapped row's goods entity from the view's tag.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.frame_cart_box:
                    JyGoodsInfo.JyGoodsEntity jyGoodsEntity = (JyGoodsInfo.JyGoodsEntity) v.getTag();
                    // The counter starts from whether the goods is in the selection list now,
                    // which select-all may have changed, and goes up by one; its parity is the
                    // selection state: odd adds the goods and even removes it.
                    jyGoodsEntity.setChecked((selectedGoodsList.contains(jyGoodsEntity) ? 1 : 0) + 1);
                    // Worked case: a goods not yet picked gives 0 + 1 = 1, odd, so it is added; a
                    // picked one gives 1 + 1 = 2, even, so it is removed.
                    if (jyGoodsEntity.getChecked() % 2 == 0) {
                        selectedGoodsList.remove(jyGoodsEntity);
                    } else {
                        selectedGoodsList.add(jyGoodsEntity);
                    }
                    // Redraws through the latest adapter, the one whose rows are on screen.
                    adapterFastGoodsList.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Receives the views bound with click = true: the select-all row and the finish button.
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.div_fast_check:
                // allCheckVisibility is the all-check icon's new visibility. If the
                // all-check icon is hidden, everything is selected and that icon is shown. If it
                // is visible, the selection is cleared and the no-check icon is shown instead.
                int allCheckVisibility = View.VISIBLE;
                // The all-check icon's visibility is the only record of select-all state, and row
                // taps do not change it. So after selecting all and then untapping one row, the
                // next toggle tap clears the whole selection.
                if (img_all_check.getVisibility() == View.GONE) {
                    selectedGoodsList.clear();
                    selectedGoodsList.addAll(jyAllEntityList);
                    allCheckVisibility = View.VISIBLE;
                } else if (img_all_check.getVisibility() == View.VISIBLE) {
                    selectedGoodsList.clear();
                    allCheckVisibility = View.GONE;
                }
                if (allCheckVisibility == View.GONE) {
                    img_all_check.setVisibility(View.GONE);
                    img_no_check.setVisibility(View.VISIBLE);
                } else if (allCheckVisibility == View.VISIBLE) {
                    img_all_check.setVisibility(View.VISIBLE);
                    img_no_check.setVisibility(View.GONE);
                }
                // No adapter yet while the first goods reply is still to come.
                if (adapterFastGoodsList != null) {
                    adapterFastGoodsList.notifyDataSetChanged();
                }
                break;
            case R.id.order_fast_finish:
                // The label stays empty until a patient add succeeds; after that it always holds
                // the prefix plus the name.
                if (tv_fast_top_name.getText().toString().isEmpty()) {
                    // Without a patient, a toast shows and the patient dialog opens; nothing else
                    // happens.
                    ViewInject.toast("请添加病人");
                    showPatientDialog();
                    return;
                }

                // An empty selection only shows a toast. The cast holds because the field is
                // always the ArrayList it was created as.
                if (selectedGoodsList.size() > 0) {
                    Intent intent = new Intent(getActivity(), ActivityOrderConfirm.class);
                    intent.putExtra("data", (Serializable) selectedGoodsList);
                    getActivity().startActivity(intent);
                } else {
                    ViewInject.toast("请选择项目");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views. With one header, position 0 is skipped and position 3 maps
        // to item 2. The upper bound skips positions past the adapter's items.
        if (position > listView.getHeaderViewsCount() - 1 && position - listView.getHeaderViewsCount() < adapterFastGoodsList.getCount()) {
            JyGoodsInfo.JyGoodsEntity jyGoodsEntity = (JyGoodsInfo.JyGoodsEntity) adapterFastGoodsList.getItem(position - listView.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), Activity_jy_test_detail.class);
            // Only the goods id is passed on.
            intent.putExtra("goodId", jyGoodsEntity.getGoods_id());
            startActivity(intent);
        }
    }

    /**
     * The dialog's input fields. They are reassigned each time showPatientDialog runs, and
     * onActivityResult writes into the set from the latest dialog.
     */
    EditText et_test_show_name;
    EditText et_test_show_sex;
    EditText et_test_show_age;
    EditText et_test_show_phone;

    /**
     * The latest dialog shown. The add request's success callback dismisses it through this field.
     */
    AbsDialog patientDialog;


    /**
     * Builds and shows a new patient dialog on each call. Its add button posts the entered
     * patient, and its history row opens the patient list for a result.
     */
    private void showPatientDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_test_show_patient, null);
        TextView tv_patient_name = (TextView) v.findViewById(R.id.tv_test_patient_name);
        et_test_show_name = (EditText) v.findViewById(R.id.et_test_show_name);
        et_test_show_sex = (EditText) v.findViewById(R.id.et_test_show_sex);
        et_test_show_age = (EditText) v.findViewById(R.id.et_test_show_age);
        et_test_show_phone = (EditText) v.findViewById(R.id.et_test_show_phone);
        Button button_patient_add = (Button) v.findViewById(R.id.button_patient_add);
        LinearLayout div_test_history = (LinearLayout) v.findViewById(R.id.div_test_history);


        // The fields are checked in the order name, sex, age, phone. The first empty one gets a
        // toast and no request is sent.
        button_patient_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_test_show_name.getText().toString().isEmpty()) {
                    ViewInject.toast("请填写姓名");
                } else if (et_test_show_sex.getText().toString().isEmpty()) {
                    ViewInject.toast("请填写性别");
                } else if (et_test_show_age.getText().toString().isEmpty()) {
                    ViewInject.toast("请填写年龄");
                } else if (et_test_show_phone.getText().toString().isEmpty()) {
                    ViewInject.toast("请填写电话");
                } else {
                    HttpConfig config = new HttpConfig();
                    config.cacheTime = 0;
                    KJHttp kjh = new KJHttp(config);
                    HttpParams params = new HttpParams();
                    params.putHeaders("cookie", JyUIHelper.getToken(getActivity()));
                    params.put("patient_name", et_test_show_name.getText().toString());
                    params.put("patient_phone", et_test_show_phone.getText().toString());
                    params.put("patient_age", et_test_show_age.getText().toString());
                    params.put("patient_sex", et_test_show_sex.getText().toString());
                    // On status 1 the dialog closes and the top labels take the current field
                    // values. A failure or any other status leaves the dialog open and the labels
                    // unchanged.
                    kjh.post(InterFace.JY_DOCTOR_ADD_PATIENT, params, new HttpCallBack() {
                        @Override
                        public void onFailure(int errorNo, String message) {
                            super.onFailure(errorNo, message);
                        }

                        @Override
                        public void onSuccess(String doc) {
                            super.onSuccess(doc);
                            try {
                                JSONObject obj = new JSONObject(doc);
                                if (obj.get("status").toString().equals("1")) {
                                    ViewInject.toast("添加成功");
                                    patientDialog.dismiss();
                                    tv_fast_top_name.setText("病人：" + et_test_show_name.getText().toString());
                                    tv_fast_top_sex.setText("性别：" + et_test_show_sex.getText().toString());
                                    tv_fast_top_age.setText("年龄：" + et_test_show_age.getText().toString());
                                    // Sex and age labels are shown only now, and div_fast_msg is
                                    // hidden once a patient is set.
                                    tv_fast_top_sex.setVisibility(View.VISIBLE);
                                    tv_fast_top_age.setVisibility(View.VISIBLE);
                                    div_fast_msg.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        div_test_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityPatientHistory.class);
                // The result comes back to onActivityResult under REQUEST_FAST.
                startActivityForResult(intent, REQUEST_FAST);
            }
        });


        // The dialog's own content comes from createContentView, a second inflation of the same
        // layout. It is replaced below.
        patientDialog = new AbsDialog(getActivity()) {

            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_test_show_patient, null);
            }
        };
        // Full screen width, and the height fits the content.
        patientDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        patientDialog.show();
        // Called after show(): the window content becomes v, the view whose buttons got the
        // listeners above.
        patientDialog.getWindow().setContentView(v);
        patientDialog.getWindow().setGravity(Gravity.TOP);

    }

    /**
     * Request code for the patient history screen, matched in onActivityResult.
     */
    private final int REQUEST_FAST = 161;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request is used. The extras name, phone, sex and age fill the
        // dialog fields, and the add button still has to be pressed to set the patient.
        if (requestCode == REQUEST_FAST && resultCode == getActivity().RESULT_OK) {
            String name = data.getExtras().getString("name");
            String phone = data.getExtras().getString("phone");
            String sex = data.getExtras().getString("sex");
            String age = data.getExtras().getString("age");

            et_test_show_name.setText(name);
            et_test_show_sex.setText(sex);
            et_test_show_age.setText(age);
            et_test_show_phone.setText(phone);

        }
    }
}
