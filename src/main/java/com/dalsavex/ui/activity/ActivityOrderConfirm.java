/*
 * Shows the goods handed over in the "data" extra as a tickable list with a running price total,
 * then turns the ticked goods into orders. Row taps come back through mOnClickListener, and the
 * select-all control goes through widgetClick; both update jyGoodsEntities and the price text
 * together. Submitting posts the ticked goods ids with the login token, then reads the new order
 * ids from the reply's "data" array. It passes those ids and the summed price to ActivityCommonPay
 * and closes this screen. The "carttype" value in JyApplication records the last select-all action
 * between these steps.
 */
package com.dalsavex.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.JyApplication;
import com.dalsavex.ui.adapter.AdapterOrderConfirmList;
import com.dalsavex.ui.utils.JyGoodsInfo;
import com.dalsavex.ui.utils.JyUIHelper;

import java.util.ArrayList;
import java.util.List;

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

public class ActivityOrderConfirm extends KJActivity implements
		AdapterView.OnItemClickListener {
	@BindView(id = R.id.img_all_check)
	private ImageView img_all_check;
	@BindView(id = R.id.img_all_check_gone)
	private ImageView img_all_check_gone;
	@BindView(click = true, id = R.id.titlebar_text_title)
	private TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	private ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.titlebar_img_menu)
	private ImageView titlebar_img_menu;
	@BindView(id = R.id.tv_order_price)
	private TextView tv_order_price;
	@BindView(click = true, id = R.id.div_all_check)
	private LinearLayout div_all_check;
	@BindView(click = true, id = R.id.div_tofinish)
	private LinearLayout div_tofinish;
	private ListView lv_all_order;
	private AdapterOrderConfirmList adapterOrderList;
	/**
	 * Goods the user has ticked, in tick order; submitting sends their ids in this order. It is a
	 * separate list from myjyOrderListInfo, so clearing it leaves the rows on screen.
	 */
	List<JyGoodsInfo.JyGoodsEntity> jyGoodsEntities = new ArrayList<JyGoodsInfo.JyGoodsEntity>();
	/**
	 * Every row shown, as received in the "data" extra; it is the adapter's content and the count
	 * the selection is compared with for the select-all tick.
	 */
	List<JyGoodsInfo.JyGoodsEntity> myjyOrderListInfo = new ArrayList<JyGoodsInfo.JyGoodsEntity>();
	/**
	 * Comma-joined ids built at submit time; index 0 overwrites the old value, so each submit
	 * starts fresh.
	 */
	String goods_ids = "";
	String order_ids = "";
	/**
	 * Running total kept equal to the price text; the row handler recomputes it by reading that
	 * text back.
	 */
	Double total;
	/**
	 * Sum of the ticked prices, computed at submit and handed to the pay screen as text.
	 */
	Double account = 0.0;// 订单总金额

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_confirm);
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void initData() {
		super.initData();
		titlebar_text_title.setText("订单确认");
		lv_all_order = (ListView) this.findViewById(R.id.lv_order_list);
		lv_all_order.setOnItemClickListener(this);
		// The caller must put a list under "data"; the loop below iterates it with no null check.
		myjyOrderListInfo = (List<JyGoodsInfo.JyGoodsEntity>) getIntent().getSerializableExtra(
				"data");
		// Rows start unticked: no select-all state left from an earlier screen, and none of the
		// tick counts the quick goods list hands over.
		JyApplication.putValue("carttype", "");
		for (JyGoodsInfo.JyGoodsEntity goods : myjyOrderListInfo) {
			goods.setChecked(0);
		}
		// The adapter is given mOnClickListener so taps on a row's box come back here, carrying
		// that row's goods entity.
		adapterOrderList = new AdapterOrderConfirmList(ActivityOrderConfirm.this, mOnClickListener);
		adapterOrderList.addDatas(myjyOrderListInfo);
		lv_all_order.setAdapter(adapterOrderList);
		// Enabled on each open; submitting disables it while a request is in flight.
		div_tofinish.setClickable(true);
		total = 0.0;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.div_all_check:
			int tickVisibility = View.VISIBLE;
			total = 0.0;
			// The visible tick icon is the select-all state: hidden means select everything,
			// visible means clear everything. tickVisibility is the state the tick turns to.
			if (img_all_check.getVisibility() == View.GONE) {
				jyGoodsEntities.clear();
				jyGoodsEntities.addAll(myjyOrderListInfo);
				tickVisibility = View.VISIBLE;
			} else if (img_all_check.getVisibility() == View.VISIBLE) {
				jyGoodsEntities.clear();
				tickVisibility = View.GONE;
			}
			// Sums the price of every row, e.g. rows priced "3.20" and "12.50" give 15.70; the
			// clearing branch below replaces this with 0.00.
			for (int i = 0; i < adapterOrderList.getDatas().size(); i++) {
				total += Double.parseDouble(adapterOrderList.getDatas().get(i)
						.getGoods_price());
			}
			if (tickVisibility == View.GONE) {
				img_all_check.setVisibility(View.GONE);// 勾
				img_all_check_gone.setVisibility(View.VISIBLE);// 空
				// carttype becomes "1" after clearing and "2" after selecting all. It is reset to
				// "" when the screen opens and once an order is placed.
				JyApplication.putValue("carttype", "1");
				total = 0.0;
			} else if (tickVisibility == View.VISIBLE) {
				img_all_check.setVisibility(View.VISIBLE);// 勾
				img_all_check_gone.setVisibility(View.GONE);// 空
				JyApplication.putValue("carttype", "2");
			}
			// Item clicks read the running total back from this text, e.g. "12.50", or "12,50" where
			// the locale writes a decimal comma.
			tv_order_price.setText(String.format("%.2f", total));
			adapterOrderList.notifyDataSetChanged();
			break;
		case R.id.div_tofinish:
			// With nothing ticked, a toast asks for a selection and no request is sent.
			if (jyGoodsEntities.size() > 0) {
				// Disabled until the response arrives so repeated taps cannot post the order
				// twice. It is enabled again when the request fails, the reply is unreadable or
				// the server returns an empty data array.
				div_tofinish.setClickable(false);
				account = 0.0;
				// Prices and ids are taken in tick order, e.g. ids "7" and "9" give goods_ids
				// "7,9".
				for (int i = 0; i < jyGoodsEntities.size(); i++) {
					account += Double.parseDouble(jyGoodsEntities.get(i).getGoods_price());
					if(i == 0)
					{
						goods_ids = jyGoodsEntities.get(i).getGoods_id();
					}else
					{
						goods_ids += "," + jyGoodsEntities.get(i).getGoods_id();
					}
				}

				final HttpConfig config = new HttpConfig();
				config.cacheTime = 0;
				KJHttp kjh = new KJHttp(config);
				HttpParams params = new HttpParams();
				// The login token goes out as the cookie header; the reply is read as a JSON
				// object whose "data" array holds the new order ids.
				params.putHeaders("cookie", JyUIHelper.getToken(this));
				params.put("goods_ids", goods_ids);
				kjh.post(InterFace.JY_ORDER_ADD, params,
						new HttpCallBack() {

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								div_tofinish.setClickable(true);
								ViewInject.toast(strMsg);
							}

							@TargetApi(Build.VERSION_CODES.KITKAT)
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);

								try {
									JSONObject jsonobj = new JSONObject(t);
									// A missing "data" key throws JSONException, which the catch
									// below handles by enabling the button again.
									JSONArray jsonArray = (JSONArray) jsonobj.get("data");
									if (jsonArray.length() > 0) {
										// Order ids are joined the same way as goods_ids, e.g.
										// [101, 102] gives "101,102".
										for(int i = 0;i < jsonArray.length();i ++)
										{
											if(i == 0)
											{
												order_ids = jsonArray.get(i).toString();
											}else
											{
												order_ids += "," +jsonArray.get(i).toString();
											}
										}
										Intent intent = new Intent(
												ActivityOrderConfirm.this,
												ActivityCommonPay.class);
										intent.putExtra("order_ids", order_ids);
										// account is sent as Double text, e.g. 2.5 + 10.0 gives
										// "12.5", not the two-decimal form shown on screen.
										intent.putExtra("account", account + "");
										intent.putExtra("fromType", "" + 2);
										startActivity(intent);
										JyApplication.putValue("carttype", "");
										finish();
									} else {
										div_tofinish.setClickable(true);
										ViewInject.toast(jsonobj
												.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									div_tofinish.setClickable(true);
								}

							}
						});

			} else {
				ViewInject.toast("请选择项目");
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.frame_cart_box:
				// The box view's tag must hold the row's goods entity for this cast to work.
				JyGoodsInfo.JyGoodsEntity goods = (JyGoodsInfo.JyGoodsEntity) v.getTag();
				// odd click count means selected, even means deselected
				goods.setChecked(goods.getChecked() + 1);
				// For example, after initData sets 0, the first tap makes 1 and selects, and the
				// second makes 2 and deselects.
				if (goods.getChecked() % 2 == 0) {
					v.findViewById(R.id.cart_box).setVisibility(View.GONE);
					v.findViewById(R.id.cart_box_gone).setVisibility(
							View.VISIBLE);
					// remove takes out the first entry equal to this goods; any deselection also
					// clears the select-all tick.
					jyGoodsEntities.remove(goods);
					img_all_check.setVisibility(View.GONE);
					img_all_check_gone.setVisibility(View.VISIBLE);
					// The new total is the displayed total minus this price, e.g. 15.70 - 3.20
					// shows 12.50. A decimal comma the locale wrote is read as a point.
					total = Double.parseDouble(tv_order_price.getText()
							.toString().replace(',', '.'))
							- Double.parseDouble(goods.getGoods_price());
					tv_order_price.setText(String.format("%.2f", total));
				} else {
					v.findViewById(R.id.cart_box).setVisibility(View.VISIBLE);
					v.findViewById(R.id.cart_box_gone)
							.setVisibility(View.GONE);
					jyGoodsEntities.add(goods);
					// The new total is this price plus the displayed total, e.g. 3.20 + 12.50
					// shows 15.70.
					total = Double.parseDouble(goods.getGoods_price())
							+ Double.parseDouble(tv_order_price.getText()
									.toString().replace(',', '.'));
					tv_order_price.setText(String.format("%.2f", total));
					// The select-all tick shows only when the selection count equals the row
					// count, e.g. 3 of 3, and is cleared otherwise.
					if (jyGoodsEntities.size() == myjyOrderListInfo.size()) {
						img_all_check.setVisibility(View.VISIBLE);
						img_all_check_gone
								.setVisibility(View.GONE);
					} else {
						img_all_check.setVisibility(View.GONE);
						img_all_check_gone.setVisibility(View.VISIBLE);
					}

				}
				break;
			}
		}
	};

}
