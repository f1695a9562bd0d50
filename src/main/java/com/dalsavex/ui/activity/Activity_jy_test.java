/*
 * Hosts a four-page entry screen where a patient is registered and a basket of goods is collected
 * before moving to order confirmation. A ViewPager of four fragments is kept in step with a
 * RadioGroup tab bar in both directions: tab taps move the pager, and page changes re-check the
 * tab. Goods arrive by broadcast into the shared goodsEntityList, which the collection dialog, the
 * search dialog's counter and each search adapter read. toFinish removes repeated goods ids from
 * that list before handing it to ActivityOrderConfirm. Patient data and search results come from
 * POST requests that carry the stored token as a cookie header, and search keywords are also saved
 * locally through KJDB as history.
 */
package com.dalsavex.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsavex.R;
import com.dalsavex.ui.adapter.AdapterTestSearch;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.adapter.ViewPagerAdapter;
import com.dalsavex.ui.base.BaseFragmentActivity;
import com.dalsavex.ui.constant.Actions;
import com.dalsavex.ui.constant.Constant;
import com.dalsavex.ui.dialog.AbsDialog;
import com.dalsavex.ui.fragment.FragmentTestCollection;
import com.dalsavex.ui.fragment.FragmentTestCommon;
import com.dalsavex.ui.fragment.FragmentTestDisease;
import com.dalsavex.ui.fragment.FragmentTestItem;
import com.dalsavex.ui.utils.JyGoodHistory;
import com.dalsavex.ui.utils.JyGoodsInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.widget.MyRecordLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import com.dalsavex.ui.constant.InterFace;

/**
 * 录入信息
 */

public class Activity_jy_test extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    @BindView(id = R.id.titlebar_text_title, click = true)
    private TextView titlebar_text_title;

    @BindView(id = R.id.img_test_collection, click = true)
    private ImageView img_test_collection;

    @BindView(id = R.id.titlebar_img_back, click = true)
    private ImageView titlebar_img_back;

    @BindView(id = R.id.titlebar_img_menu, click = true)
    private ImageView titlebar_img_menu;

    @BindView(id = R.id.div_test_top, click = true)
    private LinearLayout div_test_top;

    @BindView(id = R.id.btn_test_finish, click = true)
    private Button btn_test_finish;

    /**
     * Stays empty until the add-patient request succeeds and fills it with a prefixed name, so the
     * finish handlers treat empty text as no patient added yet.
     */
    @BindView(id = R.id.tv_test_top_name,click = false)
    private TextView tv_test_top_name;

    /**
     * Badge showing how many entries goodsEntityList holds; it is rewritten on every broadcast
     * arrival and every row removal in the collection dialog.
     */
    @BindView(id = R.id.tv_collection_count, click = true)
    private TextView tv_collection_count;

    @BindView(id = R.id.tv_test_top_sex,click = false)
    private TextView tv_test_top_sex;

    @BindView(id = R.id.tv_test_top_age,click = false)
    private TextView tv_test_top_age;

    /**
     * Hint area that is hidden once a patient has been added, when the sex and age labels become
     * visible instead.
     */
    @BindView(id = R.id.div_test_msg,click = false)
    private LinearLayout div_test_msg;

    private ViewPagerAdapter mViewPagerAdapter;
    private RadioGroup mRadioGroup;
    private CustomViewPager mViewPager;
    /**
     * The order in which pages are added fixes the indices 0 to 3 used by the tab handlers and
     * setTabSelected: common, item, disease, collection.
     */
    private ArrayList<Fragment> mFragments;

    @BindView(id = R.id.div_test_common, click = true)
    private LinearLayout div_test_common;
    @BindView(id = R.id.div_test_item, click = true)
    private LinearLayout div_test_item;
    @BindView(id = R.id.div_test_disease, click = true)
    private LinearLayout div_test_disease;
    @BindView(id = R.id.div_test_fa, click = true)
    private LinearLayout div_test_fa;
    /**
     * Each dialog field is replaced by a new instance every time its show method runs, and the
     * click handlers dismiss whichever instance was created last.
     */
    AbsDialog absDialog;
    AbsDialog patientDialog;
    /**
     * These fields point into the most recently shown patient dialog. onActivityResult writes into
     * them, so showPatientDialog must have set them first; it is also the only place the history
     * screen is launched from.
     */
    EditText et_test_show_name;
    EditText et_test_show_sex;
    EditText et_test_show_age;
    EditText et_test_show_phone;
    AbsDialog searchDialog;
    /**
     * The search-dialog views stay null until showSearchDialog first runs. handleBroadcast checks
     * tv_search_count_show for null for that reason, and showSearchData reads et_test_search,
     * item_search_listview and div_history.
     */
    EditText et_test_search;
    ListView item_search_listview;
    TextView tv_search_count_show;
    MyRecordLayout myRecordLayout;
    LinearLayout div_history;
    /**
     * Request code for the patient history screen, matched again in onActivityResult.
     */
    private final int REQUEST_MSG = 161;
    /**
     * Shared basket of selected goods: filled by broadcasts, shown and trimmed in the collection
     * dialog, handed to each search adapter, and sent on to order confirmation. It can hold the
     * same goods id more than once until toFinish removes the repeats.
     */
    List<JyGoodsInfo.JyGoodsEntity> goodsEntityList = new ArrayList<>();
    /**
     * Rebuilt on every successful search; onItemClick reads its items from the latest instance.
     */
    AdapterTestSearch adapterTestSearch;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_jy_test);
    }

    @Override
    public void initData() {
        super.initData();
        titlebar_text_title.setText("录入信息");
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_jy_test);
        // Keeps pages up to two steps from the current one alive, so neighbouring fragments are
        // not recreated when the user moves between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCanScroll(true);
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new FragmentTestCommon());
        mFragments.add(new FragmentTestItem());
        mFragments.add(new FragmentTestDisease());
        mFragments.add(new FragmentTestCollection());

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Each header area jumps straight to its page index and re-marks the tab directly, without
        // going through the RadioGroup listener.
        likeRadioChecked(0, div_test_common);
        likeRadioChecked(1, div_test_item);
        likeRadioChecked(2, div_test_disease);
        likeRadioChecked(3, div_test_fa);
        mViewPager.setOnPageChangeListener(this);
        // Maps a checked id to a page index from 0 to 3; any id not listed leaves the current page
        // unchanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.div_test_common) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.div_test_item) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.div_test_disease) {
                    mViewPager.setCurrentItem(2);
                } else if (checkedId == R.id.div_test_fa) {
                    mViewPager.setCurrentItem(3);
                }
            }
        });
        // The title bar's menu slot is reused as the search button, which opens showSearchDialog
        // through widgetClick.
        titlebar_img_menu.setImageResource(R.mipmap.jy_test_search);
    }

    /**
     * Binds a click on view to a fixed page index; initWidget uses it for the four header areas.
     */
    private void likeRadioChecked(final int index, View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelected(index);
                mViewPager.setCurrentItem(index);
            }
        });
    }

    /**
     * Resets all four radio buttons to unchecked with the normal text colour, then checks and
     * highlights only the one for index; an index outside 0 to 3 leaves every tab unchecked. It is
     * called from header clicks and from onPageSelected, so swiping also keeps the tab bar in
     * step.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setTabSelected(int index) {
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_common)).setChecked(false);
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_item)).setChecked(false);
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_disease)).setChecked(false);
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_fa)).setChecked(false);

        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_common)).setTextColor(getResources().getColor(R.color.jy_main_button_color));
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_item)).setTextColor(getResources().getColor(R.color.jy_main_button_color));
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_disease)).setTextColor(getResources().getColor(R.color.jy_main_button_color));
        ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_fa)).setTextColor(getResources().getColor(R.color.jy_main_button_color));
        if (index == 0) {
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_common)).setChecked(true);
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_common)).setTextColor(getResources().getColor(R.color.tab_select));
        } else if (index == 1) {
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_item)).setChecked(true);
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_item)).setTextColor(getResources().getColor(R.color.tab_select));
        } else if (index == 2) {
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_disease)).setChecked(true);
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_disease)).setTextColor(getResources().getColor(R.color.tab_select));
        } else if (index == 3) {
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_fa)).setChecked(true);
            ((RadioButton) mRadioGroup.findViewById(R.id.rb_test_fa)).setTextColor(getResources().getColor(R.color.tab_select));
        }
    }

    /**
     * Handles the title-bar buttons, patient header, collection icon and finish button bound
     * above, plus the views inside the dialogs that were given this activity as their click
     * listener.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.titlebar_img_menu:
                showSearchDialog();
                break;
            case R.id.div_test_top:
                showPatientDialog();
                break;
            case R.id.img_test_collection:
                // The collection dialog opens only when at least one goods entry exists; otherwise
                // a toast is shown.
                if (goodsEntityList.size() != 0) {
                    showDialog();
                } else {
                    ViewInject.toast("请添加项目");
                }
                break;
            case R.id.btn_test_finish:
                // An empty header name means no patient has been added yet, so the patient dialog
                // opens first. Once a patient is set, an empty basket only produces a toast.
                if (tv_test_top_name.getText().toString().isEmpty()) {
                    ViewInject.toast("请添加病人");
                    showPatientDialog();
                } else {
                    if (goodsEntityList.size() != 0) {
                        toFinish();
                    } else {
                        ViewInject.toast("请选择项目");
                    }
                }
                break;
            // Select-all dismisses the open collection dialog, marks every entry checked, then
            // rebuilds the dialog so each row shows the checked icon.
            case R.id.item_collect_all_check:
                absDialog.dismiss();
                for (int i = 0; i < goodsEntityList.size(); i++) {
                    goodsEntityList.get(i).setCheck(true);
                }
                showDialog();
                break;
            // Same checks as the main finish button, but run from inside the collection dialog,
            // which is dismissed on both paths that leave it.
            case R.id.btn_test_finish_show:
                if (tv_test_top_name.getText().toString().isEmpty()) {
                    ViewInject.toast("请添加病人");
                    absDialog.dismiss();
                    showPatientDialog();
                } else {
                    if (goodsEntityList.size() != 0) {
                        absDialog.dismiss();
                        toFinish();
                    } else {
                        ViewInject.toast("请选择项目");
                    }
                }
                break;
            // The chips removed here are the ones showSearchDialog built from the KJDB history
            // records.
            case R.id.div_history_clear:
                KJDB.create(this).deleteByWhere(JyGoodHistory.class,"");
                myRecordLayout.removeAllViews();
                break;
            // Finish button inside the search dialog. When no patient is set, the search dialog
            // stays open and the patient dialog is shown on top of it.
            case R.id.btn_test_search_finish_show:
                if (tv_test_top_name.getText().toString().isEmpty()) {
                    ViewInject.toast("请添加病人");
                    showPatientDialog();
                } else {
                    if (goodsEntityList.size() != 0) {
                        searchDialog.dismiss();
                        toFinish();
                    } else {
                        ViewInject.toast("请选择项目");
                    }
                }
                break;
            // Runs the search with the current keyword, then hides the soft keyboard using the
            // search field's window token.
            case R.id.iv_test_search:
                showSearchData();
                //隐藏软键盘
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et_test_search.getWindowToken(), 0);
                break;
            case R.id.img_test_search_show:
                if (goodsEntityList.size() != 0) {
                    showDialog();
                } else {
                    ViewInject.toast("请添加项目");
                }

                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setupActions(ArrayList<String> ACTIONS) {
        super.setupActions(ACTIONS);
        ACTIONS.add("activity_jy_test_data");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // Each broadcast appends one entity, even if the same goods id is already present;
        // toFinish removes repeats later. Both counters are then rewritten from the list size, so
        // a third arrival makes both show 3.
        if (intent.getAction().equals("activity_jy_test_data")) {
            JyGoodsInfo.JyGoodsEntity jyGoodsEntity = (JyGoodsInfo.JyGoodsEntity) intent.getSerializableExtra("data");
            goodsEntityList.add(jyGoodsEntity);
            tv_collection_count.setText(goodsEntityList.size() + "");
            if (tv_search_count_show != null) {
                tv_search_count_show.setText(goodsEntityList.size() + "");
            }
        }
    }

    /**
     * Builds the collection dialog: a header with a count, select-all, close and finish, then one
     * row per entry with a check toggle and a delete icon. The dialog is shown full width at the
     * bottom of the screen.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_check_collection, null);
        final LinearLayout div_add_collection = (LinearLayout) view.findViewById(R.id.div_add_collection);
        TextView item_collect_all_check = (TextView) view.findViewById(R.id.item_collect_all_check);
        TextView tv_collection_close = (TextView) view.findViewById(R.id.tv_collection_close);
        final ImageView img_test_collection_show = (ImageView) view.findViewById(R.id.img_test_collection_show);
        final TextView tv_collection_count_show = (TextView) view.findViewById(R.id.tv_collection_count_show);
        Button btn_test_finish_show = (Button) view.findViewById(R.id.btn_test_finish_show);
        item_collect_all_check.setOnClickListener(this);
        tv_collection_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                absDialog.dismiss();
            }
        });
        img_test_collection_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                absDialog.dismiss();
            }
        });
        tv_collection_count_show.setText(goodsEntityList.size() + "");
        btn_test_finish_show.setOnClickListener(this);
        div_add_collection.removeAllViews();
        for (int i = 0; i < goodsEntityList.size(); i++) {
            // The delete handler captures this entity and its row view rather than i, because i no
            // longer matches list positions once any row has been deleted.
            final JyGoodsInfo.JyGoodsEntity goodsEntity = goodsEntityList.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            final View newview = getLayoutInflater().inflate(R.layout.item_check_collection_item, null);
            LinearLayout div_item_check = (LinearLayout) newview.findViewById(R.id.div_item_check);
            final ImageView lv_item_check = (ImageView) newview.findViewById(R.id.lv_item_check);
            TextView tv_item_tittle = (TextView) newview.findViewById(R.id.tv_item_tittle);
            ImageView lv_item_tittle = (ImageView) newview.findViewById(R.id.lv_item_tittle);
            lv_item_tittle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting a row updates the container, the list and both counters, then
                    // broadcasts the whole remaining list to receivers of that action.
                    div_add_collection.removeView(newview);
                    goodsEntityList.remove(goodsEntity);
                    tv_collection_count.setText(goodsEntityList.size() + "");
                    tv_collection_count_show.setText(goodsEntityList.size() + "");

                    Intent intent = new Intent(Actions.ActionEnum.Activity_jy_test_item.name());
                    intent.putExtra("data", (Serializable) goodsEntityList);
                    sendBroadcast(intent);
                }
            });
            tv_item_tittle.setText(goodsEntityList.get(i).getGoods_name());
            // A null check flag is shown the same way as false, as unchecked.
            if (goodsEntityList.get(i).getCheck() == null) {
                lv_item_check.setImageResource(R.mipmap.item_collection_no_choose);
            } else if (goodsEntityList.get(i).getCheck() == true) {
                lv_item_check.setImageResource(R.mipmap.item_collection_choose);
            } else {
                lv_item_check.setImageResource(R.mipmap.item_collection_no_choose);
            }
            div_item_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle rule: null or false becomes true, true becomes false. The icon and
                    // the flag of this row's own item change together, whatever rows were removed
                    // before it.
                    if (goodsEntity.getCheck() == null) {
                        lv_item_check.setImageResource(R.mipmap.item_collection_choose);
                        goodsEntity.setCheck(true);
                    } else if (goodsEntity.getCheck() == true) {
                        lv_item_check.setImageResource(R.mipmap.item_collection_no_choose);
                        goodsEntity.setCheck(false);
                    } else {
                        lv_item_check.setImageResource(R.mipmap.item_collection_choose);
                        goodsEntity.setCheck(true);
                    }

                }
            });
            div_add_collection.addView(newview, layoutParams);

        }
        // The content supplied by createContentView is replaced by the prepared view right after
        // show(), so the rows filled above are what appears on screen.
        absDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_check_collection, null);
            }
        };
        // Full screen width, with the height wrapped to the content.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        absDialog.setWindowSize(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        absDialog.show();
        absDialog.getWindow().setContentView(view);
        absDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Shows the add-patient form at the top of the screen. Saving needs all four fields, checked
     * in the order name, sex, age, phone, with a toast for the first empty one. A complete form is
     * posted with the token cookie, and only a response whose status is the string 1 closes the
     * dialog and copies the values into the header.
     */
    private void showPatientDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_test_show_patient, null);
        TextView tv_test_patient_name = (TextView) view.findViewById(R.id.tv_test_patient_name);
        et_test_show_name = (EditText) view.findViewById(R.id.et_test_show_name);
        et_test_show_sex = (EditText) view.findViewById(R.id.et_test_show_sex);
        et_test_show_age = (EditText) view.findViewById(R.id.et_test_show_age);
        et_test_show_phone = (EditText) view.findViewById(R.id.et_test_show_phone);
        Button button_patient_add = (Button) view.findViewById(R.id.button_patient_add);
        LinearLayout div_test_history = (LinearLayout) view.findViewById(R.id.div_test_history);
        button_patient_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_test_show_name.getText().toString().isEmpty()) {
                    ViewInject.toast("请填写姓名");
                } else {
                    if (et_test_show_sex.getText().toString().isEmpty()) {
                        ViewInject.toast("请填写性别");
                    } else {
                        if (et_test_show_age.getText().toString().isEmpty()) {
                            ViewInject.toast("请填写年龄");
                        } else {
                            if (et_test_show_phone.getText().toString().isEmpty()) {
                                ViewInject.toast("请填写电话");
                            } else {
                                HttpConfig config=new HttpConfig();
                                config.cacheTime=0;
                                KJHttp kjHttp=new KJHttp(config);
                                HttpParams httpParams=new HttpParams();
                                httpParams.putHeaders("cookie",JyUIHelper.getToken(getApplicationContext()));
                                httpParams.put("patient_name",et_test_show_name.getText().toString());
                                httpParams.put("patient_phone",et_test_show_phone.getText().toString());
                                httpParams.put("patient_age",et_test_show_age.getText().toString());
                                httpParams.put("patient_sex",et_test_show_sex.getText().toString());
                                kjHttp.post(InterFace.JY_DOCTOR_ADD_PATIENT, httpParams, new HttpCallBack() {
                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        super.onFailure(errorNo, strMsg);
                                    }

                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);
                                        try {
                                            JSONObject jsonObject=new JSONObject(t);
                                            // A response without status makes get throw
                                            // JSONException, which is caught and printed while the
                                            // dialog stays open. Any status other than 1 also
                                            // leaves the dialog open, with no message.
                                            String status=jsonObject.get("status").toString();
                                            if(status.equals("1")){
                                                ViewInject.toast("添加成功");
                                                patientDialog.dismiss();
                                                // The header values are read from the form fields,
                                                // not from the response.
                                                tv_test_top_name.setText("病人："+et_test_show_name.getText().toString());
                                                tv_test_top_sex.setText("性别："+et_test_show_sex.getText().toString());
                                                tv_test_top_age.setText("年龄："+et_test_show_age.getText().toString());
                                                tv_test_top_sex.setVisibility(View.VISIBLE);
                                                tv_test_top_age.setVisibility(View.VISIBLE);
                                                div_test_msg.setVisibility(View.GONE);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
            }

        });
        // Opens the patient history list. Its result arrives in onActivityResult and prefills this
        // form without submitting it.
        div_test_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Activity_jy_test.this, ActivityPatientHistory.class);
                startActivityForResult(intent,REQUEST_MSG);
            }
        });
        patientDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_test_show_patient, null);
            }
        };
        // The patient dialog takes 13/14 of the screen width using integer division; for example,
        // 1080 px gives 14040 / 14 = 1002.
        int screenWidth = getResources().getDisplayMetrics().widthPixels * 13 / 14;
        patientDialog.setWindowSize(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        patientDialog.show();
        patientDialog.getWindow().setContentView(view);
        patientDialog.getWindow().setGravity(Gravity.TOP);
    }

    /**
     * Shows the full-screen search dialog. It wires the dialog's buttons to widgetClick and the
     * result list to onItemClick, draws the history chips, and runs an initial search with the
     * keyword field as inflated.
     */
    private void showSearchDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_test_search, null);
        et_test_search = (EditText) view.findViewById(R.id.et_test_search);
        ImageView iv_test_search = (ImageView) view.findViewById(R.id.iv_test_search);
        item_search_listview = (ListView) view.findViewById(R.id.item_search_listview);
        ImageView img_test_search_show = (ImageView) view.findViewById(R.id.img_test_search_show);
        tv_search_count_show = (TextView) view.findViewById(R.id.tv_search_count_show);
        Button btn_test_search_finish_show = (Button) view.findViewById(R.id.btn_test_search_finish_show);
        ImageView img_dismiss = (ImageView) view.findViewById(R.id.img_dismiss);
        div_history=(LinearLayout)view.findViewById(R.id.div_history);
        LinearLayout div_history_clear=(LinearLayout)view.findViewById(R.id.div_history_clear);
         myRecordLayout=(MyRecordLayout)view.findViewById(R.id.div_add_history);
        item_search_listview.setDivider(new ColorDrawable(Color.TRANSPARENT));
        item_search_listview.setOnItemClickListener(this);
        tv_search_count_show.setText(goodsEntityList.size() + "");
        btn_test_search_finish_show.setOnClickListener(this);
        iv_test_search.setOnClickListener(this);
        img_test_search_show.setOnClickListener(this);
        div_history_clear.setOnClickListener(this);
        img_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });
        //从sqlite中获取数据
        List<JyGoodHistory> data=KJDB.create(this).findAll(JyGoodHistory.class);
        myRecordLayout.removeAllViews();
        // Drops later records whose history text was already seen, keeping the first of each. The
        // i-- steps back so the element shifted into slot i is also checked; for example, [a, b,
        // a, c] loses index 2, then checks c at index 2, giving [a, b, c].
        Map<String,Integer> seenHistories=new HashMap<>();
        for(int i=0;i<data.size();i++){
            String history=data.get(i).getHistory();
            if(seenHistories.containsKey(history)){
                data.remove(i);
                i--;
            }else {
                seenHistories.put(history,1);
            }
        }
        seenHistories.clear();
        for(final JyGoodHistory goodHistory:data){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            final View newview = getLayoutInflater().inflate(R.layout.item_history, null);
            final TextView tv_addhistory=(TextView) newview.findViewById(R.id.tv_addhistory);
            tv_addhistory.setText(goodHistory.getHistory());
            // Tapping a chip puts its text into the search field and searches again.
            tv_addhistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  et_test_search.setText(tv_addhistory.getText().toString());
                    showSearchData();
                }
            });

            myRecordLayout.addView(newview,layoutParams);
        }
        // Runs before searchDialog exists; this order works because the callback only touches the
        // views found above.
        showSearchData();

        searchDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                // getWindow here resolves to the dialog's own window, because an inherited member
                // takes precedence over the enclosing activity's method. On Lollipop and later the
                // content is laid out behind a transparent status bar; on earlier versions a
                // translucent status flag is used instead.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);

                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                return getLayoutInflater().inflate(R.layout.item_test_search,null);
            }
        };
        // The dialog is sized to the full display width and height and pinned to the left.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        searchDialog.setWindowSize(screenWidth, screenHeight);
        searchDialog.show();
        searchDialog.getWindow().setContentView(view);
        searchDialog.getWindow().setGravity(Gravity.LEFT);
    }

    /**
     * Posts the search field text as keywords with the token cookie. On status 1 it parses the
     * response into JyGoodsInfo, builds a new adapter over the results with goodsEntityList and
     * mOnClickListener, saves the keyword as a history record, and shows the list instead of the
     * history. Any other status shows the history and hides the list.
     */
    private void showSearchData() {
        HttpConfig config=new HttpConfig();
        config.cacheTime=0;
        KJHttp kjHttp=new KJHttp(config);
        HttpParams params=new HttpParams();
        params.putHeaders("cookie", JyUIHelper.getToken(getApplicationContext()));
        params.put("keywords",et_test_search.getText().toString());
        kjHttp.post(InterFace.JY_SEARCH_GOODS, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String status = jsonObject.get("status").toString();
                    if (status.equals("1")) {
                        JyGoodsInfo resultInfo = new JyGoodsInfo();
                        JyParser.doObjToEntity(resultInfo, jsonObject);
                        adapterTestSearch=new AdapterTestSearch(Activity_jy_test.this.getApplicationContext(), mOnClickListener, goodsEntityList);
                        adapterTestSearch.addDatas(resultInfo.getData());
                        item_search_listview.setAdapter(adapterTestSearch);
                        JyGoodHistory jyGoodHistory=new JyGoodHistory();
                        jyGoodHistory.setHistory(et_test_search.getText().toString());
                        // A record is saved for every successful search, repeated keywords
                        // included; showSearchDialog removes repeats only from the chips it draws,
                        // not from storage.
                        KJDB.create(Activity_jy_test.this).save(jyGoodHistory);
                        div_history.setVisibility(View.GONE);
                        item_search_listview.setVisibility(View.VISIBLE);
                    } else {
                        div_history.setVisibility(View.VISIBLE);
                        item_search_listview.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Handles clicks coming from inside the search result rows; the clicked view's tag is read as
     * that row's entity.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search_collection:
                    JyGoodsInfo.JyGoodsEntity jyGoodsEntity=(JyGoodsInfo.JyGoodsEntity)v.getTag();
                    HttpConfig config=new HttpConfig();
                    config.cacheTime=0;
                    KJHttp kjHttp=new KJHttp(config);
                    HttpParams params=new HttpParams();
                    params.putHeaders("cookie", JyUIHelper.getToken(getApplicationContext()));
                    params.put("goods_id",jyGoodsEntity.getGoods_id());
                    // The request flag is the opposite of the current favourite state: a
                    // favorite_flag of 0 sends 1, and any other value sends 0.
                    if(jyGoodsEntity.getFavorite_flag().equals("0")){
                        params.put("flag",1);
                    }else {
                        params.put("flag",0);
                    }
                    kjHttp.post(InterFace.JY_COLLECT_OPT, params, new HttpCallBack() {
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject jsonObject=new JSONObject(t);
                                // When msg equals Constant.OK, the search is rerun so the list
                                // shows the new favourite state.
                                if(Constant.OK.equals(jsonObject.get("msg"))){
                                    showSearchData();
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
    /**
     * Only REQUEST_MSG with RESULT_OK is handled: the name, phone, sex and age extras are copied
     * into the patient dialog's fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MSG:
                if (resultCode == RESULT_OK) {
                    String name=data.getExtras().getString("name");
                    String phone=data.getExtras().getString("phone");
                    String sex=data.getExtras().getString("sex");
                    String age=data.getExtras().getString("age");
                    et_test_show_name.setText(name);
                    et_test_show_sex.setText(sex);
                    et_test_show_age.setText(age);
                    et_test_show_phone.setText(phone);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header views first, so it is shifted by the header count and checked
        // against the adapter size. With one header, for example, position 0 is ignored and
        // position 3 opens item 2.
        if (position > item_search_listview.getHeaderViewsCount() - 1
                && position - item_search_listview.getHeaderViewsCount() < adapterTestSearch.getCount()) {
            final JyGoodsInfo.JyGoodsEntity jyGoodsEntity=adapterTestSearch.getItem(position-item_search_listview.getHeaderViewsCount());
            Intent intent=new Intent(this,Activity_jy_test_detail.class);
            intent.putExtra("goodId",jyGoodsEntity.getGoods_id());
            startActivity(intent);
        }
    }
    /**
     * Removes repeated goods ids from goodsEntityList, keeping the first of each, then opens order
     * confirmation with the list and closes this screen.
     */
    public void toFinish(){

        // The inner pass runs once, when i reaches size - 1; with size 3 that happens at i = 2. A
        // list of 0 or 1 entries never enters it and has nothing to remove. After the pass, i++
        // reaches at least the new size, so the outer loop ends.
        for(int i=1;i<goodsEntityList.size();i++){
            if(i+1==goodsEntityList.size()){
                Map<String,Integer> seenGoodsIds=new HashMap<>();
                for(int j=0;j<goodsEntityList.size();j++){
                    final String goodId=goodsEntityList.get(j).getGoods_id();
                    if(seenGoodsIds.containsKey(goodId)){
                        // j-- rechecks the entry shifted into slot j; for example, ids [x, x, y]
                        // lose index 1, then y is checked at index 1, giving [x, y].
                        goodsEntityList.remove(j);
                        j--;
                    }else {
                        seenGoodsIds.put(goodId,1);
                    }
                }
                seenGoodsIds.clear();
            }
        }
        Intent intent = new Intent(Activity_jy_test.this, ActivityOrderConfirm.class);
        // The list travels as a Serializable extra, which works because the field is an ArrayList
        // of entities that are themselves read back as serializable extras.
        intent.putExtra("data", (Serializable) goodsEntityList);
        startActivity(intent);
        // Closing this screen means going back from the confirmation screen does not return here.
        finish();
    }

}
