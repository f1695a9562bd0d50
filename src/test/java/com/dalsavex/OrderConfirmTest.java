/*
 * Tests the order-confirmation screen, which is reached in two ways: from the test centre after
 * picking packages, and from the quick-goods list after ticking goods and choosing a patient. Each
 * test drives the UI with the AppFlow helpers against StoreServer and checks totals, the
 * select-all mark, toasts, and finally the stored orders and the extras handed to the payment
 * screen. Endpoint names added to StoreServer.down fail until the set is cleared, so each test
 * clears it before the step that must succeed.
 */
package com.dalsavex;

import static com.dalsavex.TestCentreTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.ui.activity.ActivityCommonPay;
import com.dalsavex.ui.activity.ActivityOrderConfirm;
import com.dalsavex.ui.activity.Activity_jy_fast_goods;
import com.dalsavex.ui.activity.Activity_jy_test;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.fragment.FragmentJyFastList;
import com.dalsavex.ui.fragment.FragmentTestCollection;
import com.dalsavex.ui.fragment.FragmentTestCommon;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import store.StoreServer;

/** Issue 4, jobs 7 and 8: confirming and placing the order, from the test centre and from quick goods. */
public class OrderConfirmTest extends AppFlow {

    /**
     * Taps the checkbox frame of child i; getChildAt counts only rows that are laid out, so i must
     * be a row that is currently on screen.
     */
    static void tick(ListView rows, int i) throws Exception {
        click(rows.getChildAt(i), R.id.frame_cart_box);
    }

    /**
     * Counts laid-out rows whose tick mark is VISIBLE; a row scrolled off screen has no child view
     * and is not counted.
     */
    static int ticked(ListView rows) {
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            n += rows.getChildAt(i).findViewById(R.id.cart_box).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** Places the order and returns the payment screen it opened. */
    static ActivityCommonPay order(ActivityOrderConfirm confirm) throws Exception {
        // The confirm screen must finish itself once the post succeeds, and next then yields the
        // payment screen that it started.
        click(confirm.getWindow().getDecorView(), R.id.div_tofinish);
        assertTrue(confirm.isFinishing());
        return next(confirm, ActivityCommonPay.class);
    }

    /** The store's order: goods, price, state and patient. */
    static String order(String id) throws Exception {
        // Joins four store fields with single spaces, so a new unpaid order reads as "goods price
        // 0 patient", as the last asserts of the first test expect.
        JSONObject o = stored(id);
        return o.getString("goods_id") + " " + o.getString("goods_price") + " " + o.getString("order_status")
                + " " + o.getString("patient_name");
    }

    @Test
    public void theSelectionIsConfirmedTotalledAndOrdered() throws Exception {
        // The test centre needs a patient before packages can be picked, so the top bar opens the
        // add-patient dialog first.
        Activity_jy_test test = openTestCentre();
        test.findViewById(R.id.div_test_top).performClick();
        addPatient(ShadowDialog.getLatestDialog());
        ListView common = list(test, FragmentTestCommon.class);
        click(row(common, "肝肾功能套餐"), R.id.lv_common_tittle);
        click(row(common, "糖尿病筛查套餐"), R.id.lv_common_tittle);
        // The same goods again from the favourites tab: counted, but confirmed once.
        test.findViewById(R.id.div_test_fa).performClick();
        settle();
        // Picking the same package from the favourites tab still raises the count, but the
        // confirmation list below holds only two rows.
        click(row(list(test, FragmentTestCollection.class), "糖尿病筛查套餐"), R.id.lv_common_tittle);
        assertEquals("3", shown(test.getWindow().getDecorView(), R.id.tv_collection_count));
        test.findViewById(R.id.btn_test_finish).performClick();
        ActivityOrderConfirm confirm = next(test, ActivityOrderConfirm.class);
        assertTrue(test.isFinishing());
        settle();

        ListView rows = (ListView) confirm.findViewById(R.id.lv_order_list);
        TextView total = (TextView) confirm.findViewById(R.id.tv_order_price);
        View all = confirm.findViewById(R.id.img_all_check);
        // text joins every line of every row with a newline, so two rows give four lines: name,
        // price, name, price.
        assertEquals("肝功能 肾功能\n98.00\n空腹血糖 糖化血红蛋白\n85.00\n", text(rows));
        tick(rows, 0);
        assertEquals("98.00", total.getText().toString());
        tick(rows, 1);
        // Both rows ticked gives 98.00 + 85.00 = 183.00, and the select-all mark appears because
        // every row is now ticked.
        assertEquals("183.00 " + View.VISIBLE, total.getText() + " " + all.getVisibility());
        tick(rows, 0);
        // Unticking the first row leaves 85.00 and hides the select-all mark again.
        assertEquals("85.00 " + View.GONE, total.getText() + " " + all.getVisibility());
        click(confirm.getWindow().getDecorView(), R.id.div_all_check);
        // Select-all with one row ticked ticks both rows; a second tap below clears them to 0.00.
        assertEquals("183.00 " + View.VISIBLE + " 2", total.getText() + " " + all.getVisibility() + " " + ticked(rows));
        click(confirm.getWindow().getDecorView(), R.id.div_all_check);
        assertEquals("0.00 " + View.GONE + " 0", total.getText() + " " + all.getVisibility() + " " + ticked(rows));
        // Ordering with nothing ticked only shows a toast; the screen stays open.
        click(confirm.getWindow().getDecorView(), R.id.div_tofinish);
        assertEquals("请选择项目", toast());

        // Ticks everything again so that the failing post has a selection to send.
        click(confirm.getWindow().getDecorView(), R.id.div_all_check);
        // A failed post leaves the button to try again.
        StoreServer.down.add("order/add_order");
        click(confirm.getWindow().getDecorView(), R.id.div_tofinish);
        assertTrue(confirm.findViewById(R.id.div_tofinish).isClickable());
        // With the endpoint back up, the same button now places the order.
        StoreServer.down.clear();
        ActivityCommonPay pay = order(confirm);
        // Each ticked package becomes its own order, and the ids are comma-joined; account carries
        // the total as a double string, "183.0", not the shown "183.00".
        assertEquals("2003,2004 183.0", pay.getIntent().getStringExtra("order_ids") + " " + pay.getIntent().getStringExtra("account"));
        // Both new orders are stored unpaid, with status 0, for the patient added at the start.
        assertEquals("103 98.00 0 赵雷", order("2003"));
        assertEquals("104 85.00 0 赵雷", order("2004"));
    }

    @Test
    public void quickGoodsNeedAPatientThenGoToOrderConfirmation() throws Exception {
        MainActivity main = openHome(DOCTOR);
        settle();
        // The home grid tile opens the quick-goods screen.
        click(row((ViewGroup) main.findViewById(R.id.gv_show_msg), "快速开单"), R.id.div_msg);
        Activity_jy_fast_goods fast = next(main, Activity_jy_fast_goods.class);
        settle();
        View page = fragment(fast, FragmentJyFastList.class).getView();
        ListView goods = list(page.findViewById(R.id.listview));
        assertEquals("血常规\n¥ 25.00\n糖尿病筛查套餐\n¥ 85.00\n甲状腺功能三项\n¥ 120.00\n体检基础套餐\n¥ 138.00\n", text(goods));
        // Select-all ticks all four goods, and a second tap clears them.
        click(page, R.id.div_fast_check);
        assertEquals(4, ticked(goods));
        click(page, R.id.div_fast_check);
        assertEquals(0, ticked(goods));
        // A tap straight after select-all takes its goods out again.
        page.findViewById(R.id.div_fast_check).performClick();
        // Tapping one row straight after select-all leaves the other three ticked.
        click(row(goods, "血常规"), R.id.frame_cart_box);
        assertEquals(3, ticked(goods));
        click(page, R.id.div_fast_check);
        click(row(goods, "血常规"), R.id.frame_cart_box);
        click(row(goods, "甲状腺功能三项"), R.id.frame_cart_box);
        // After the select-all and the two taps, exactly two goods are ticked: the ones that the
        // confirmation list shows below.
        assertEquals(2, ticked(goods));

        // Finishing with no patient shows a toast and opens the patient dialog that is fetched
        // next.
        click(page, R.id.order_fast_finish);
        assertEquals("请添加病人", toast());
        Dialog d = ShadowDialog.getLatestDialog();
        // The history entry lets the patient be picked from those already known instead of being
        // typed in.
        d.findViewById(R.id.div_test_history).performClick();
        pickPatient(fast, "刘芳");
        click(d.getWindow().getDecorView(), R.id.button_patient_add);
        // The page header now names the chosen patient, and finishing opens the confirmation
        // screen.
        assertEquals("病人：刘芳", shown(page, R.id.tv_fast_top_name));
        click(page, R.id.order_fast_finish);
        ActivityOrderConfirm confirm = next(fast, ActivityOrderConfirm.class);
        settle();

        ListView rows = (ListView) confirm.findViewById(R.id.lv_order_list);
        // Only the two ticked goods reach the confirmation list.
        assertEquals("血常规\n25.00\n甲状腺功能\n120.00\n", text(rows));
        // Back after selecting all, then again: the new screen starts with nothing ticked.
        click(confirm.getWindow().getDecorView(), R.id.div_all_check);
        click(confirm.getWindow().getDecorView(), R.id.titlebar_img_back);
        click(page, R.id.order_fast_finish);
        confirm = next(fast, ActivityOrderConfirm.class);
        settle();
        rows = (ListView) confirm.findViewById(R.id.lv_order_list);
        // The reopened screen starts with no row ticked, although the earlier one had everything
        // selected.
        assertEquals(0, ticked(rows));
        tick(rows, 0);
        tick(rows, 1);
        // 25.00 + 120.00 = 145.00.
        assertEquals("145.00", shown(confirm.getWindow().getDecorView(), R.id.tv_order_price));
        // Where the locale writes a decimal comma, the total is still read back.
        Locale.setDefault(Locale.GERMANY);
        // Unticking and reticking the second row redraws the total under the new default locale.
        tick(rows, 1);
        tick(rows, 1);
        // The total is now written with a decimal comma.
        assertEquals("145,00", shown(confirm.getWindow().getDecorView(), R.id.tv_order_price));
        ActivityCommonPay pay = order(confirm);
        // The amount sent on is still "145.0", so the comma-written total was read back into a
        // number.
        assertEquals("2003,2004 145.0", pay.getIntent().getStringExtra("order_ids") + " " + pay.getIntent().getStringExtra("account"));
        // The second new order holds the second ticked good at its own price.
        assertEquals("105 120.00 0 刘芳", order("2004"));
    }

    @Test
    public void quickGoodsRefreshesCloseTheirHeaderAndDropTheSelection() throws Exception {
        // The goods listing fails from the start, so the page opens with no rows.
        StoreServer.down.add("Api/fastGoods");
        MainActivity main = openHome(DOCTOR);
        settle();
        click(row((ViewGroup) main.findViewById(R.id.gv_show_msg), "快速开单"), R.id.div_msg);
        Activity_jy_fast_goods fast = next(main, Activity_jy_fast_goods.class);
        settle();
        View page = fragment(fast, FragmentJyFastList.class).getView();
        View refresh = page.findViewById(R.id.listview);
        // Select-all before any goods came, then a failed pull-down.
        click(page, R.id.div_fast_check);
        // The pull fails while the endpoint is down, and its header must close again rather than
        // keep spinning.
        pullDown(refresh);
        assertFalse(refreshing(refresh));
        StoreServer.down.clear();
        // Once the endpoint is back, the next pull fills the list.
        pullDown(refresh);
        ListView goods = list(refresh);
        click(row(goods, "血常规"), R.id.frame_cart_box);
        assertEquals(1, ticked(goods));
        // The reloaded rows start unselected; one whose session has expired closes the header too.
        pullDown(refresh);
        assertEquals(0, ticked(goods));
        // Reset runs before the last pull, so the answer to that pull is the refused one.
        StoreServer.reset();
        pullDown(refresh);
        assertFalse(refreshing(refresh));
    }
}
