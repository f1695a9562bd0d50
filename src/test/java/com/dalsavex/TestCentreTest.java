/*
 * Drives the test centre screen with Robolectric: its four pager tabs, adding goods to the
 * selection sheet and its count, favourites saved to StoreServer's doctor record, the search
 * dialog with its keyword history, the patient dialog and patient history screen, and a goods
 * detail screen with its gallery. Helpers find a row by an exact text anywhere inside it, click a
 * view and then settle so replies and posted work run, and swipe a pager with a drag. Each test
 * checks the screen and also reads the server data through doctor. Rows are looked up again after
 * each step instead of being kept.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalsavex.ui.activity.ActivityGallery;
import com.dalsavex.ui.activity.ActivityPatientHistory;
import com.dalsavex.ui.activity.Activity_jy_test;
import com.dalsavex.ui.activity.Activity_jy_test_detail;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.base.PullToRefreshBase;
import com.dalsavex.ui.fragment.FragmentTestCollection;
import com.dalsavex.ui.fragment.FragmentTestCommon;
import com.dalsavex.ui.fragment.FragmentTestDetail;
import com.dalsavex.ui.fragment.FragmentTestDisease;
import com.dalsavex.ui.fragment.FragmentTestItem;
import com.dalsavex.ui.fragment.FragmentTestRemark;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** Issue 4, jobs 1-6: the test centre's tabs, selection, favourites, search, patient and goods detail. */
public class TestCentreTest extends AppFlow {

    /**
     * The values are in the same order as PATIENT_IDS (name, sex, age, phone), and both arrays are
     * read by the same index.
     */
    static final String[] PATIENT = {"赵雷", "男", "36", "13700003333"};
    static final int[] PATIENT_IDS = {R.id.et_test_show_name, R.id.et_test_show_sex, R.id.et_test_show_age, R.id.et_test_show_phone};

    /** Home, then the test centre with its first tab loaded. */
    static Activity_jy_test openTestCentre() throws Exception {
        MainActivity main = openHome(DOCTOR);
        main.findViewById(R.id.rl_center_test).performClick();
        Activity_jy_test test = next(main, Activity_jy_test.class);
        // settle lets the first tab's list load before the screen is returned.
        settle();
        return test;
    }

    /**
     * Returns the first fragment of the given type in the support fragment manager. If none is
     * there, it fails with the type's simple name.
     */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The list inside a pull-to-refresh view. */
    static ListView list(View pullToRefresh) {
        // The pull view is cast to PullToRefreshBase, and its refresh view is the ListView inside.
        return (ListView) ((PullToRefreshBase<?>) pullToRefresh).getRefreshView();
    }

    static ListView list(FragmentActivity a, Class<? extends Fragment> tab) {
        return list(fragment(a, tab).getView().findViewById(R.id.listview));
    }

    /** Whether a text view under v shows exactly s. */
    static boolean has(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), s)) {
                return true;
            }
        }
        return false;
    }

    /** The shown row of a list that has the text s. */
    static View row(ViewGroup list, String s) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), s)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + s + " in\n" + text(list));
    }

    static void tapRow(ListView list, String s) throws Exception {
        View row = row(list, s);
        // getPositionForView gives the adapter position, which can differ from the child index
        // once the list has scrolled. The click then carries the same position and id a real tap
        // would.
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        settle();
    }

    static void click(View row, int id) throws Exception {
        row.findViewById(id).performClick();
        settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A swipe across a pager: to the next page, or back. */
    static void swipe(ViewPager pager, boolean toNext) throws Exception {
        // Frames first finish the last page change's scroll, as they would on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // toNext drags from 90% to 10% of the width at mid-height, and back drags the other way;
        // on a 480-wide pager that is 432 to 48.
        float w = pager.getWidth(), y = pager.getHeight() / 2;
        drag(pager, toNext ? w * 0.9f : w * 0.1f, y, toNext ? w * 0.1f : w * 0.9f, y);
    }

    /** Fills the patient dialog and adds the patient. */
    static void addPatient(Dialog d) throws Exception {
        // Each field is filled from PATIENT by the index it shares with PATIENT_IDS, and the add
        // button is clicked in the dialog's decor view.
        for (int i = 0; i < 4; i++) {
            ((EditText) d.findViewById(PATIENT_IDS[i])).setText(PATIENT[i]);
        }
        click(d.getWindow().getDecorView(), R.id.button_patient_add);
    }

    /** Picks a patient in the history screen that host opened, and hands the result back to host. */
    static void pickPatient(Activity host, String name) throws Exception {
        // The history screen is taken as the one host started, and settle lets its list load
        // before a row is tapped.
        ActivityPatientHistory history = next(host, ActivityPatientHistory.class);
        settle();
        tapRow(list(history.findViewById(R.id.listview)), name);
        assertTrue(history.isFinishing());
        // The result is handed back to host by hand, with the code and intent the history screen
        // set as it finished.
        shadowOf(host).receiveResult(history.getIntent(), shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
    }

    static JSONObject doctor() throws Exception {
        // The doctor is the first user in StoreServer's data; its favorites and patients arrays
        // are what the tests check.
        return StoreServer.data().getJSONArray("users").getJSONObject(0);
    }

    static void assertTab(Activity a, ViewPager pager, int index, int... tabs) {
        // tabs are in page order; only the one at index may be checked.
        assertEquals(index, pager.getCurrentItem());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(i == index, ((RadioButton) a.findViewById(tabs[i])).isChecked());
        }
    }

    /**
     * The radio buttons in page order: common, item, disease, favourites.
     */
    static final int[] TABS = {R.id.rb_test_common, R.id.rb_test_item, R.id.rb_test_disease, R.id.rb_test_fa};

    @Test
    public void tabsSwitchByTheBarAndBySwipe() throws Exception {
        Activity_jy_test test = openTestCentre();
        ViewPager pager = (ViewPager) test.findViewById(R.id.viewpager);
        ListView common = list(test, FragmentTestCommon.class);
        // On the common tab, 血常规's row carries the 最近使用项目 label.
        assertTrue(has(row(common, "血常规"), "最近使用项目"));
        test.findViewById(R.id.div_test_item).performClick();
        assertTab(test, pager, 1, TABS);
        ListView items = list(test, FragmentTestItem.class);
        // The item tab shows categories only; 肝功能 appears once 生化 is tapped open.
        assertFalse(has(items, "肝功能"));
        tapRow(items, "生化");
        assertTrue(has(items, "肝功能") && has(items, "肝肾功能套餐"));
        test.findViewById(R.id.div_test_disease).performClick();
        assertTab(test, pager, 2, TABS);
        tapRow(list(test, FragmentTestDisease.class), "甲状腺疾病");
        assertTrue(has(list(test, FragmentTestDisease.class), "甲状腺功能三项"));
        test.findViewById(R.id.div_test_fa).performClick();
        // The favourites tab loads its list on opening, so settle runs before its text is read.
        settle();
        assertTab(test, pager, 3, TABS);
        assertEquals("血常规\n取消收藏\n糖尿病筛查套餐\n取消收藏\n", text(list(test, FragmentTestCollection.class)));
        // Back from the last page lands on the disease tab, and forward returns to favourites,
        // with the radio buttons following.
        swipe(pager, false);
        assertTab(test, pager, 2, TABS);
        swipe(pager, true);
        assertTab(test, pager, 3, TABS);
        test.findViewById(R.id.div_test_common).performClick();
        settle();
        assertTab(test, pager, 0, TABS);
        assertTrue(has(list(test, FragmentTestCommon.class), "肝肾功能套餐"));
    }

    /** Opens tab i, pulls its list down and tells whether the pull header still shows after the reply. */
    static boolean pullStaysOpen(Activity_jy_test test, int i) throws Exception {
        test.findViewById(TAB_BARS[i]).performClick();
        settle();
        View refresh = fragment(test, TAB_LISTS.get(i)).getView().findViewById(R.id.listview);
        pullDown(refresh);
        return refreshing(refresh);
    }

    /**
     * Same order as TABS, and TAB_LISTS is matched to it by index.
     */
    static final int[] TAB_BARS = {R.id.div_test_common, R.id.div_test_item, R.id.div_test_disease, R.id.div_test_fa};
    static final List<Class<? extends Fragment>> TAB_LISTS = Arrays.<Class<? extends Fragment>>asList(
            FragmentTestCommon.class, FragmentTestItem.class, FragmentTestDisease.class, FragmentTestCollection.class);

    @Test
    public void aFailedOrRefusedRefreshClosesThePullHeaderOnEveryTab() throws Exception {
        Activity_jy_test test = openTestCentre();
        // All four goods list paths fail, so the first round checks a failed reply on every tab.
        StoreServer.down.addAll(Arrays.asList("goods/used_goods", "goods/common_goods", "goods/disease_goods", "goods/collect_goods"));
        for (int i = 0; i < 4; i++) {
            assertFalse(TAB_LISTS.get(i).getSimpleName(), pullStaysOpen(test, i));
        }
        StoreServer.reset(); // the session is forgotten: the lists get a refused reply
        // The second round pulls tabs 0 to 2 only.
        for (int i = 0; i < 3; i++) {
            assertFalse(TAB_LISTS.get(i).getSimpleName(), pullStaysOpen(test, i));
        }
    }

    @Test
    public void goodsFromEveryTabGoIntoTheSelectionSheet() throws Exception {
        Activity_jy_test test = openTestCentre();
        TextView count = (TextView) test.findViewById(R.id.tv_collection_count);
        // Clicking a row's title view adds the goods to the selection and raises the count to 1.
        click(row(list(test, FragmentTestCommon.class), "肝肾功能套餐"), R.id.lv_common_tittle);
        assertEquals("1", count.getText().toString());
        pullDown(fragment(test, FragmentTestCommon.class).getView().findViewById(R.id.listview));
        // After a refresh the added goods' title view is no longer clickable, so the selection
        // outlasts a reload.
        assertFalse(row(list(test, FragmentTestCommon.class), "肝肾功能套餐").findViewById(R.id.lv_common_tittle).isClickable());
        test.findViewById(R.id.div_test_item).performClick();
        ListView items = list(test, FragmentTestItem.class);
        tapRow(items, "免疫");
        // A goods row on the item tab becomes reachable only once its category, 免疫, is tapped
        // open.
        click(row(items, "甲状腺功能三项"), R.id.lv_common_tittle);
        test.findViewById(R.id.div_test_fa).performClick();
        settle();
        ListView favourites = list(test, FragmentTestCollection.class);
        View added = row(favourites, "血常规").findViewById(R.id.lv_common_tittle);
        click(added, R.id.lv_common_tittle);
        assertFalse(added.isClickable());
        // The count adds goods from three tabs: 肝肾功能套餐, 甲状腺功能三项 and 血常规.
        assertEquals("3", count.getText().toString());

        test.findViewById(R.id.img_test_collection).performClick();
        // The sheet lists the goods in the order they were added, and shows its own count.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.div_add_collection);
        assertEquals("肝肾功能套餐\n甲状腺功能三项\n血常规\n", text(rows));
        assertEquals("3", shown(sheet, R.id.tv_collection_count_show));
        // Removing a row in the sheet lowers both the sheet's count and the screen's count, here
        // to 2.
        click(row(rows, "血常规"), R.id.lv_item_tittle);
        assertEquals("肝肾功能套餐\n甲状腺功能三项\n", text(rows));
        assertEquals("2", shown(sheet, R.id.tv_collection_count_show));
        assertEquals("2", count.getText().toString());
        // The tabs took the remaining selection: 血常规 can be added again.
        assertTrue(row(favourites, "血常规").findViewById(R.id.lv_common_tittle).isClickable());
        // After an earlier row is removed, a later row's check still ticks its own item.
        click(row(rows, "肝肾功能套餐"), R.id.lv_item_tittle);
        // With 肝肾功能套餐 gone, 甲状腺功能三项 is now the first row, and its check must tick that goods.
        click(row(rows, "甲状腺功能三项"), R.id.div_item_check);
        click(sheet, R.id.tv_collection_close);
        test.findViewById(R.id.img_test_collection).performClick();
        ImageView check = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item_check);
        // Drawables are compared by ConstantState, since two getDrawable calls for the same
        // resource give different objects.
        assertTrue(check.getDrawable().getConstantState() == test.getDrawable(R.mipmap.item_collection_choose).getConstantState());
    }

    @Test
    public void favouritesAreToggledOnTheCommonDiseaseAndFavouriteTabs() throws Exception {
        Activity_jy_test test = openTestCentre();
        ListView common = list(test, FragmentTestCommon.class);
        // The label is 收藏 when the goods is not a favourite and 取消收藏 when it is.
        assertEquals("收藏", shown(row(common, "肝肾功能套餐"), R.id.tv_common_collection));
        click(row(common, "肝肾功能套餐"), R.id.tv_common_collection);
        assertEquals("取消收藏", shown(row(common, "肝肾功能套餐"), R.id.tv_common_collection));
        // The new favourite, 103, is added after the two the doctor already had.
        assertEquals("[\"101\",\"104\",\"103\"]", doctor().getJSONArray("favorites").toString());

        test.findViewById(R.id.div_test_disease).performClick();
        ListView disease = list(test, FragmentTestDisease.class);
        tapRow(disease, "甲状腺疾病");
        click(row(disease, "甲状腺功能三项"), R.id.tv_common_collection);
        assertEquals("收藏成功", toast());
        assertEquals("取消收藏", shown(row(disease, "甲状腺功能三项"), R.id.tv_common_collection));
        // On the disease tab a toast confirms each toggle, and the server list gains 105, then
        // loses it again.
        assertTrue(doctor().getJSONArray("favorites").toString().contains("105"));
        click(row(disease, "甲状腺功能三项"), R.id.tv_common_collection);
        assertEquals("取消成功", toast());
        assertEquals("收藏", shown(row(disease, "甲状腺功能三项"), R.id.tv_common_collection));

        test.findViewById(R.id.div_test_fa).performClick();
        settle();
        ListView favourites = list(test, FragmentTestCollection.class);
        // The favourites tab now lists 肝肾功能套餐 after the two earlier favourites.
        assertEquals("血常规\n取消收藏\n糖尿病筛查套餐\n取消收藏\n肝肾功能套餐\n取消收藏\n", text(favourites));
        click(row(favourites, "肝肾功能套餐"), R.id.tv_common_collection);
        // Cancelling on the favourites tab removes the row there and the id from the server.
        assertEquals("血常规\n取消收藏\n糖尿病筛查套餐\n取消收藏\n", text(favourites));
        assertEquals("[\"101\",\"104\"]", doctor().getJSONArray("favorites").toString());
    }

    @Test
    public void searchListsGoodsToAddAndShowsTheHistoryWhenNothingIsFound() throws Exception {
        Activity_jy_test test = openTestCentre();
        test.findViewById(R.id.titlebar_img_menu).performClick();
        settle();
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View history = search.findViewById(R.id.div_history);
        ListView results = (ListView) search.findViewById(R.id.item_search_listview);
        EditText box = (EditText) search.findViewById(R.id.et_test_search);
        // Before any search the dialog shows the keyword history.
        assertEquals(View.VISIBLE, history.getVisibility());
        box.setText("肝");
        click(search, R.id.iv_test_search);
        assertEquals(View.GONE, history.getVisibility());
        // Searching 肝 hides the history and lists three goods, each with a 收藏 label.
        assertEquals("肝功能\n收藏\n肝肾功能套餐\n收藏\n体检基础套餐\n收藏\n", text(results));
        click(row(results, "体检基础套餐"), R.id.iv_search_add);
        // Adding from the search list raises both the dialog's count and the test centre's count.
        assertEquals("1", shown(search, R.id.tv_search_count_show));
        assertEquals("1", shown(test.getWindow().getDecorView(), R.id.tv_collection_count));
        box.setText("心电图");
        click(search, R.id.iv_test_search);
        // A search with no result, 心电图, hides the list and brings the history back.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // Reopened, the history offers each keyword found once; a chip searches again.
        click(search, R.id.img_dismiss);
        test.findViewById(R.id.titlebar_img_menu).performClick();
        settle();
        search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View chips = search.findViewById(R.id.div_add_history);
        // The first chip, tv_addhistory, runs its keyword's search again.
        click(chips, R.id.tv_addhistory);
        test.findViewById(R.id.titlebar_img_menu).performClick();
        settle();
        search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only 肝 is listed, once, although it was searched twice; 心电图, which found nothing, is not
        // kept.
        assertEquals("肝\n", text(search.findViewById(R.id.div_add_history)));
        click(search.findViewById(R.id.div_add_history), R.id.tv_addhistory);
        // The chip's search gives the same three goods as typing 肝 did.
        assertEquals(3, ((ListView) search.findViewById(R.id.item_search_listview)).getCount());
    }

    @Test
    public void thePatientDialogAsksForEachFieldInTurnThenAddsThePatient() throws Exception {
        Activity_jy_test test = openTestCentre();
        test.findViewById(R.id.div_test_top).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String[] asks = {"请填写姓名", "请填写性别", "请填写年龄", "请填写电话"};
        for (int i = 0; i < 4; i++) {
            // Each click with a field still empty gives the toast for the first empty field. The
            // loop then fills that field, so the next click asks for the next one.
            d.findViewById(R.id.button_patient_add).performClick();
            assertEquals(asks[i], toast());
            ((EditText) d.findViewById(PATIENT_IDS[i])).setText(PATIENT[i]);
        }
        // The doctor has two patients before the add and three after; the new one is at index 2.
        assertEquals(2, doctor().getJSONArray("patients").length());
        click(d.getWindow().getDecorView(), R.id.button_patient_add);
        assertEquals("添加成功", toast());
        assertFalse(d.isShowing());
        // The top bar shows the new patient's name and age with their labels, and the prompt
        // div_test_msg is hidden.
        assertEquals("病人：赵雷", shown(test.getWindow().getDecorView(), R.id.tv_test_top_name));
        assertEquals("年龄：36", shown(test.getWindow().getDecorView(), R.id.tv_test_top_age));
        assertEquals(View.GONE, test.findViewById(R.id.div_test_msg).getVisibility());
        assertEquals("{\"patient_name\":\"赵雷\",\"patient_phone\":\"13700003333\",\"patient_sex\":\"男\",\"patient_age\":\"36\"}",
                doctor().getJSONArray("patients").get(2).toString());
    }

    @Test
    public void aPatientPickedFromTheRefreshedHistoryFillsTheDialog() throws Exception {
        Activity_jy_test test = openTestCentre();
        test.findViewById(R.id.div_test_top).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The history screen is opened from the patient dialog, not from the test centre.
        d.findViewById(R.id.div_test_history).performClick();
        ActivityPatientHistory history = next(test, ActivityPatientHistory.class);
        settle();
        View pull = history.findViewById(R.id.listview);
        assertEquals("张伟\n男\n45\n13900001111\n刘芳\n女\n32\n15800002222\n", text(list(pull)));
        // The new patient is put only in the server data, so the list shows it only after a
        // refresh.
        doctor().getJSONArray("patients").put(new JSONObject().put("patient_name", "周敏").put("patient_phone", "13600004444")
                .put("patient_sex", "女").put("patient_age", "29"));
        // Dragging the pull view from y 10 to y 400 pulls it down and reloads the list; 周敏's row
        // exists only after that.
        drag(pull, 100, 10, 100, 400);
        tapRow(list(pull), "周敏");
        // The result is handed to the test centre, which fills the dialog still open there.
        shadowOf(test).receiveResult(history.getIntent(), shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertEquals("周敏 女 29 13600004444", ((EditText) d.findViewById(PATIENT_IDS[0])).getText() + " "
                + ((EditText) d.findViewById(PATIENT_IDS[1])).getText() + " " + ((EditText) d.findViewById(PATIENT_IDS[2])).getText()
                + " " + ((EditText) d.findViewById(PATIENT_IDS[3])).getText());
    }

    @Test
    public void theNextStepNeedsAPatientThenGoods() throws Exception {
        Activity_jy_test test = openTestCentre();
        test.findViewById(R.id.btn_test_finish).performClick();
        // With no patient the toast asks for one. The dialog this opens is the latest one, which
        // addPatient then fills.
        assertEquals("请添加病人", toast());
        addPatient(ShadowDialog.getLatestDialog());
        test.findViewById(R.id.btn_test_finish).performClick();
        // With a patient but no goods the toast asks for goods, and no next screen is started.
        assertEquals("请选择项目", toast());
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void goodsDetailShowsItsDescriptionItemsAndPicturesInTheGallery() throws Exception {
        Activity_jy_test test = openTestCentre();
        // Tapping the row itself, not its title view, opens the goods detail.
        tapRow(list(test, FragmentTestCommon.class), "肝肾功能套餐");
        Activity_jy_test_detail detail = next(test, Activity_jy_test_detail.class);
        settle();
        View remark = fragment(detail, FragmentTestRemark.class).getView();
        assertEquals("肝肾功能套餐", shown(remark, R.id.tv_goods_name));
        // The goods has no video, so no video button.
        assertEquals(0, ((ViewGroup) remark.findViewById(R.id.div_add_surface)).getChildCount());
        ListView items = (ListView) fragment(detail, FragmentTestDetail.class).getView().findViewById(R.id.lv_test_detail);
        // Each item row shows its price, such as ¥ 60.00 for 肝功能.
        assertTrue(has(row(items, "肝功能"), "¥ 60.00"));
        click(row(items, "肝功能"), R.id.item_test_detail); // folds the first item, the second shows
        assertTrue(has(row(items, "肾功能"), "¥ 45.00"));
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewpager);
        // The detail tab goes to page 1, and a back swipe returns to the remark page.
        detail.findViewById(R.id.div_test_detail).performClick();
        assertTab(detail, pages, 1, R.id.rb_test_remark, R.id.rb_test_detail);
        swipe(pages, false);
        assertTab(detail, pages, 0, R.id.rb_test_remark, R.id.rb_test_detail);

        // The second picture opens the gallery at that picture, so the title reads 2 / 3.
        remark.findViewById(R.id.remark_img_two).performClick();
        ActivityGallery gallery = next(detail, ActivityGallery.class);
        TextView title = (TextView) gallery.findViewById(R.id.titlebar_text_title);
        ViewPager pictures = (ViewPager) gallery.findViewById(R.id.view_pager);
        settle();
        assertEquals("2 / 3", title.getText().toString());
        swipe(pictures, true);
        assertEquals("3 / 3", title.getText().toString());
        // Two back swipes from 3 / 3 reach the first picture, 1 / 3.
        swipe(pictures, false);
        swipe(pictures, false);
        assertEquals("1 / 3", title.getText().toString());
    }
}
