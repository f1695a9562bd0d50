/*
 * Tests the orders screen: a ViewPager with an unfinished page at index 0 and a finished page at
 * index 1, each a PullToRefreshList filled from the store. Tests tick rows, select all, close,
 * pay, bind and open reports, then check the store and the intents that the screen starts. The
 * waitFor-based helpers poll until the UI has caught up with background loads, and several of them
 * are also imported by OrderDetailTest.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.ui.activity.ActivityCommonPay;
import com.dalsavex.ui.activity.Activity_jy_order;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.constant.InterFace;
import com.dalsavex.ui.widget.PullToRefreshList;
import com.google.zxing.client.android.CaptureActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** Issue 5, jobs 1-3: the orders screen with its unfinished and finished tabs. */
public class OrderListTest extends AppFlow {

    /** Opens the orders screen from home. */
    static Activity_jy_order openOrders() throws Exception {
        MainActivity main = openHome(DOCTOR);
        main.findViewById(R.id.rl_top_order).performClick();
        return next(main, Activity_jy_order.class);
    }

    /** The list on page i. */
    static PullToRefreshList refresh(Activity_jy_order orders, int page) {
        // Takes the page's fragment by index from the fragment manager, so the manager's fragment
        // order must match the page order.
        return (PullToRefreshList) orders.getSupportFragmentManager().getFragments().get(page)
                .getView().findViewById(R.id.listview);
    }

    static ListView list(Activity_jy_order orders, int page) {
        // The pull-to-refresh widget wraps a plain ListView, and the rows are read from that.
        return refresh(orders, page).getRefreshView();
    }

    /** Row i of a list, once the list shows it. */
    static View row(final ListView list, final int i) throws Exception {
        // Waits until at least i + 1 rows are laid out, because the rows arrive only after the
        // background load.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > i;
            }
        });
        return list.getChildAt(i);
    }

    static void idle() {
        // Runs the tasks queued on the main looper so that adapter changes from a click reach the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast shows this text. */
    static void toast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Scans a code with the scanner stand-in that {@code host} started, and hands its answer back. */
    static void scan(Activity host, String code) {
        // Takes the scan request that the host started for a result and checks that it targets the
        // capture screen.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        // The capture screen's first content child is a form: child 0 is the code field and child
        // 1 is the button that returns it.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // Feeds the scanner's result code and intent back to the host as the answer to its
        // request.
        shadowOf(host).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The bind dialog: empty code refused, then a scanned code sent; the dialog closes on success. */
    static void bind(Activity host, String code) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.item_bind_order_finish).performClick();
        // Sending with the code field empty is refused with a toast, and the dialog stays open.
        assertEquals("请输入条码", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.item_bind_order_cap).performClick();
        scan(host, code);
        // The scanned code lands in the dialog's code field before it is sent.
        assertEquals(code, ((TextView) dialog.findViewById(R.id.item_bind_order_id)).getText().toString());
        dialog.findViewById(R.id.item_bind_order_finish).performClick();
        toast("绑定成功");
        assertFalse(dialog.isShowing());
    }

    /** Waits until a view shows this text. */
    static void shows(final View v, final String s) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(v).contains(s);
            }
        });
    }

    static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void tabsSwitchByBarAndSwipeAndEachRefreshes() throws Exception {
        Activity_jy_order orders = openOrders();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        // Page 0 row 0 and page 1 row 0 show patient, time, goods and price as their first lines.
        assertTrue(text(row(list(orders, 0), 0)).startsWith("张伟\n2024-05-20 09:12:00\n血常规\n¥ 25.00\n"));
        assertTrue(text(row(list(orders, 1), 0)).startsWith("张伟\n2024-05-10 08:50:00\n血常规 肝功能 肾功能 尿常规\n¥ 138.00\n"));
        // The bar's second tab moves the pager to page 1 and checks the right radio button.
        orders.findViewById(R.id.div_order_end).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(checked(orders, R.id.rb_my_order_right) && !checked(orders, R.id.rb_my_order_left));
        // A drag from x 20 to 300 swipes back to page 0, and the radio buttons follow.
        drag(pager, 20, 200, 300, 200);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(checked(orders, R.id.rb_my_order_left) && !checked(orders, R.id.rb_my_order_right));
        // Pull-down shows what changed in the store since.
        stored("1001").put("patient_name", "王芳");
        stored("1006").put("patient_name", "李雷");
        pullDown(refresh(orders, 0));
        pullDown(refresh(orders, 1));
        shows(list(orders, 0), "王芳");
        shows(list(orders, 1), "李雷");
    }

    /**
     * Idles after the tap so that the tick mark is redrawn before it is read.
     */
    static void tick(ListView list, int i) throws Exception {
        row(list, i).findViewById(R.id.frame_cart_box).performClick();
        idle();
    }

    static boolean ticked(ListView list, int i) throws Exception {
        return row(list, i).findViewById(R.id.cart_box).getVisibility() == View.VISIBLE;
    }

    /** The pay screen the host opened, with the orders and the sum it was given. */
    static void pays(Activity host, String ids, String sum) {
        // peek leaves the intent queued, so next can still take it and open the payment screen.
        Intent pay = shadowOf(host).peekNextStartedActivity();
        assertEquals(ids, pay.getStringExtra("order_ids"));
        assertEquals(sum, pay.getStringExtra("account"));
        // fromType "2" marks a payment started from the orders screen, as here and on the detail
        // screen.
        assertEquals("2", pay.getStringExtra("fromType"));
        next(host, ActivityCommonPay.class);
    }

    @Test
    public void ordersAreSelectedOneByOneAcrossARefreshAndPaidTogether() throws Exception {
        Activity_jy_order orders = openOrders();
        ListView list = list(orders, 0);
        tick(list, 0);
        tick(list, 1);
        assertTrue(ticked(list, 0) && ticked(list, 1));
        tick(list, 1);
        // A second tap on row 1 unticks it and leaves row 0 ticked.
        assertTrue(ticked(list, 0) && !ticked(list, 1));
        // The selection outlives a reload: the reloaded row shows ticked and can be unticked.
        stored("1001").put("patient_name", "王芳");
        pullDown(refresh(orders, 0));
        shows(list, "王芳");
        // The reloaded row 0 keeps its tick because the selection survives the pull.
        assertTrue(ticked(list, 0));
        tick(list, 1);
        tick(list, 0);
        assertTrue(!ticked(list, 0) && ticked(list, 1));
        orders.findViewById(R.id.order_go_finish).performClick();
        // Only order 1002 is left ticked; account is its price as a double, "85.0".
        pays(orders, "1002", "85.0");
        assertTrue(orders.isFinishing());
    }

    @Test
    public void selectAllTogglesAndAnEmptySelectionIsNotPaid() throws Exception {
        Activity_jy_order orders = openOrders();
        ListView list = list(orders, 0);
        // Waits for two rows before select-all, so the rows exist when they are ticked.
        row(list, 1);
        orders.findViewById(R.id.div_go_check).performClick();
        orders.findViewById(R.id.div_go_check).performClick();
        idle();
        // Two taps on select-all tick everything and then clear it.
        assertFalse(ticked(list, 0) || ticked(list, 1));
        orders.findViewById(R.id.order_go_finish).performClick();
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
        orders.findViewById(R.id.div_go_check).performClick();
        idle();
        assertTrue(ticked(list, 0) && ticked(list, 1));
        orders.findViewById(R.id.order_go_finish).performClick();
        // Select-all pays every unfinished order: 25 + 85 + 218 = 328.0, where 218.0 is the sum of
        // 1003 and 1004 in the next test.
        pays(orders, "1001,1002,1003,1004", "328.0");
    }

    @Test
    public void aTapAfterSelectAllDeselectsAndAClosedOrderLeavesTheSelection() throws Exception {
        Activity_jy_order orders = openOrders();
        ListView list = list(orders, 0);
        row(list, 1);
        orders.findViewById(R.id.div_go_check).performClick();
        // Tapping row 0 straight after select-all unticks it.
        list.getChildAt(0).findViewById(R.id.frame_cart_box).performClick();
        list.getChildAt(1).findViewById(R.id.item_order_go_close).performClick();
        toast("订单已关闭");
        // Closing row 1 removes order 1002, so row 1 now shows the order that came after it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return text(row(list, 1)).startsWith("张伟\n2024-05-18");
            }
        });
        assertFalse(ticked(list, 0));
        orders.findViewById(R.id.order_go_finish).performClick();
        // Neither the unticked 1001 nor the closed 1002 is paid, which leaves 1003 and 1004 at
        // 218.0.
        pays(orders, "1003,1004", "218.0");
    }

    @Test
    public void aFailedOrRefusedLoadClosesThePullHeaderAndSelectAllWaitsForAList() throws Exception {
        // The listing fails from the start, so neither page has rows when select-all is tapped.
        StoreServer.down.add("Api/listOrder");
        Activity_jy_order orders = openOrders();
        settle();
        orders.findViewById(R.id.div_go_check).performClick();
        // Four pulls alternate between page 0 and page 1, two rounds for each page.
        for (int i = 0; i < 4; i++) {
            PullToRefreshList refresh = refresh(orders, i % 2);
            // The empty layout stays hidden before each pull.
            assertEquals(View.GONE, ((View) refresh.getParent()).findViewById(R.id.empty_layout).getVisibility());
            // The second round is refused: the session has expired.
            if (i == 2) {
                StoreServer.reset();
            }
            pullDown(refresh);
            // Each failed or refused pull must close its header.
            assertFalse(refreshing(refresh));
        }
    }

    @Test
    public void closingAnOrderRemovesItFromTheList() throws Exception {
        Activity_jy_order orders = openOrders();
        row(list(orders, 0), 1).findViewById(R.id.item_order_go_close).performClick();
        toast("订单已关闭");
        // Closing from the list stores status -1.
        assertEquals("-1", stored("1002").getString("order_status"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return text(row(list(orders, 0), 1)).startsWith("张伟\n2024-05-18");
            }
        });
    }

    @Test
    public void theRowButtonPaysAnUnpaidOrderAndBindsAPaidOne() throws Exception {
        Activity_jy_order orders = openOrders();
        // Row 0 is unpaid order 1001 and row 1 is paid order 1002, so the same button reads
        // differently on each.
        View unpaid = row(list(orders, 0), 0), paid = row(list(orders, 0), 1);
        assertEquals("去支付", ((TextView) unpaid.findViewById(R.id.item_order_go_pay)).getText());
        assertEquals("去绑定", ((TextView) paid.findViewById(R.id.item_order_go_pay)).getText());
        unpaid.findViewById(R.id.item_order_go_pay).performClick();
        pays(orders, "1001", "25.00");
        // On a paid order the button opens the bind dialog instead of the payment screen.
        paid.findViewById(R.id.item_order_go_pay).performClick();
        assertEquals("空腹血糖 糖化血红蛋白", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_bind_order_name)).getText());
        bind(orders, "JY0001");
        assertEquals("JY0001", stored("1002").getString("sample_sn"));
        // The bind stores the barcode and moves order 1002 to status 2.
        assertEquals("2", stored("1002").getString("order_status"));
    }

    @Test
    public void aFinishedOrdersReportOpensInTheWebView() throws Exception {
        Activity_jy_order orders = openOrders();
        // Row 1 of the finished page is order 1006, which has a report.
        row(list(orders, 1), 1).findViewById(R.id.item_order_end_see).performClick();
        WebViewCommonActivity web = next(orders, WebViewCommonActivity.class);
        assertEquals("刘芳", ((TextView) web.findViewById(R.id.titlebar_text_title)).getText());
        String url = shadowOf((WebView) web.findViewById(R.id.webview_common)).getLastLoadedUrl();
        assertEquals(InterFace.JY_INTERFACE + "Web/report?rid=1006&type=order", url);
        // Fetches the report page at that URL and checks that it names the test and the patient.
        String page = ReportTest.get(url);
        assertTrue(page, page.contains("血常规 检验报告") && page.contains("刘芳"));
    }
}
