/*
 * Loads the doctor's past patients from the server into a pull-to-refresh list and returns the
 * tapped patient to the calling screen. initData does the loading: it posts with the login token
 * and, on status "1", parses the reply into JyPatientInfo and sets a fresh adapter. A pull-down
 * sets type and calls initData again. A row tap puts the patient's name, phone, sex and age into
 * the result and finishes.
 */
package com.dalsavex.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.AdapterPatientHistory;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyPatientInfo;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.PullToRefreshList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import com.dalsavex.ui.constant.InterFace;

public class ActivityPatientHistory extends KJActivity implements
		AdapterView.OnItemClickListener {
	@BindView(click = true, id = R.id.titlebar_text_title)
	private TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	private ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.titlebar_img_menu)
	private ImageView titlebar_img_menu;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;  
    private ListView lv_patient_list;
    private AdapterPatientHistory adapterPatientHistory;
    /**
     * Set to 1 by the first pull-down. From then on every load, whatever its reply, also ends the
     * pull-down indicator.
     */
    int type = 0;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_patient_history);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// 初始化下拉列表
		lv_patient_list = mRefreshLayout.getRefreshView();
		lv_patient_list.setDivider(new ColorDrawable(Color.TRANSPARENT));// 设置透明分割线
		lv_patient_list.setOnItemClickListener(this);
		// Only pull-down is used; with pull-up loading off, the pull-up callback is left empty.
		mRefreshLayout.setPullLoadEnabled(false);
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// type is set before the reload so that its callback ends the pull-down.
						type = 1;
						// 下拉刷新
						initData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}

				});
	}

	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText("历史病人列表");
		final HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		// Each load, whether first or pulled, posts no form fields, only the login token in the
		// cookie header.
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.putHeaders("cookie", JyUIHelper.getToken(this));
		kjh.post(InterFace.JY_DOCTOR_SEE_PATIENT, params,
				new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// A failed pulled load also ends the pull-down, and the current list stays
						// as it was.
						if (type == 1) {
							mRefreshLayout.onPullDownRefreshComplete();
						}
					}

					@TargetApi(Build.VERSION_CODES.KITKAT)
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Closes the indicator for pull-triggered loads, whatever the reply.
						if (type == 1) {
							mRefreshLayout.onPullDownRefreshComplete();
						}
						try {
							JSONObject jsonobj = new JSONObject(t);
							// status is compared as text, so a numeric 1 and the string "1" both
							// pass; any other status leaves the list unchanged. A missing key
							// throws JSONException, which is caught below.
							if (jsonobj.get("status").toString().equals("1")) {
								JyPatientInfo myJyPatientInfo = new JyPatientInfo();
								JyParser.doObjToEntity(myJyPatientInfo, jsonobj);
								// A new adapter is built on each load, so the list is replaced
								// rather than appended to.
								adapterPatientHistory = new AdapterPatientHistory(
										lv_patient_list, myJyPatientInfo.getData(),
										R.layout.item_patient_history_list);
								lv_patient_list.setAdapter(adapterPatientHistory);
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
			ActivityPatientHistory.this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows first, so with one header, position 3 maps to item 2; header
		// positions, and positions past the adapter's end, are ignored.
		if (position > lv_patient_list.getHeaderViewsCount() - 1
				&& position - lv_patient_list.getHeaderViewsCount() < adapterPatientHistory
						.getCount()) {
			JyPatientInfo.JyPatientEntity jyPatientEntity = (JyPatientInfo.JyPatientEntity) adapterPatientHistory
					.getItem(position - lv_patient_list.getHeaderViewsCount());
			// The result goes back to the screen that started this one for a result, with the four
			// patient fields as extras.
			Intent intent = new Intent();
			intent.putExtra("name",jyPatientEntity.getPatient_name());
			intent.putExtra("phone",jyPatientEntity.getPatient_phone());
			intent.putExtra("sex",jyPatientEntity.getPatient_sex());
			intent.putExtra("age",jyPatientEntity.getPatient_age());
			 this.setResult(RESULT_OK, intent);
			 this.finish();
		}
	}

}
