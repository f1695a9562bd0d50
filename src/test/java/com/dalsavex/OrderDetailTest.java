/*
 * Tests the detail screen of a single order, opened from the home screen's order list or from the
 * orders screen. It checks the fields shown, the collapsible lists, the panel and lit progress
 * step for each status, and the pay, bind, close and report actions. Tests change an order in the
 * store through stored(id), pull the detail's list down so that the screen reloads, and wait with
 * shown(d, status) for the new status text. Row lookup, toast waits, binding and payment checks
 * are reused from OrderListTest.
 */
package com.dalsavex;

import static com.dalsavex.OrderListTest.bind;
import static com.dalsavex.OrderListTest.list;
import static com.dalsavex.OrderListTest.pays;
import static com.dalsavex.OrderListTest.row;
import static com.dalsavex.OrderListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.ui.activity.Activity_jy_order;
import com.dalsavex.ui.activity.Activity_jy_order_detail;
import com.dalsavex.ui.widget.PullToRefreshList;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.constant.InterFace;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import store.StoreServer;

/** Issue 5, jobs 4 and 5: one order's detail and what can be done from it. */
public class OrderDetailTest extends AppFlow {

    /** Opens the detail of row i of the home screen's orders. */
    static Activity_jy_order_detail fromHome(int i) throws Exception {
        // Row i of the home list is order 100(i+1) in the store: row 0 is 1001, row 1 is 1002 and
        // row 3 is 1004, as the tests below use them.
        MainActivity main = openHome(DOCTOR);
        row((ListView) main.findViewById(R.id.lv_all_order), i).findViewById(R.id.item_order_list).performClick();
        // Every string contains "", so passing "" waits only until some status text has loaded.
        return shown(next(main, Activity_jy_order_detail.class), "");
    }

    /** Waits until the detail shows this status text (any, when empty). */
    static Activity_jy_order_detail shown(final Activity_jy_order_detail d, final String status) throws Exception {
        // Polls until the status view exists and is non-empty, because the detail loads in the
        // background after the screen opens.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView t = (TextView) d.findViewById(R.id.tv_order_detail_status);
                return t != null && t.length() > 0 && t.getText().toString().contains(status);
            }
        });
        return d;
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean image(Activity a, int id, int res) {
        // Drawables from the same resource share one ConstantState, so equal states mean that the
        // view shows that image resource.
        return ((ImageView) a.findViewById(id)).getDrawable().getConstantState() == a.getDrawable(res).getConstantState();
    }

    @Test
    public void detailShowsTheOrderAndItsListsCollapse() throws Exception {
        Activity_jy_order_detail d = fromHome(0);
        // Each text read ends with a newline, one per line of text.
        assertEquals("支付订单\n", text(d, R.id.titlebar_text_title));
        assertEquals("1001\n", text(d, R.id.tv_order_detail_code));
        assertEquals("2024-05-20 09:12:00\n", text(d, R.id.tv_order_detail_time));
        assertEquals("¥25.00\n", text(d, R.id.tv_order_detail_price_all));
        assertEquals("张伟\n男\n45\n13900001111\n", text(d, R.id.tv_order_detail_name) + text(d, R.id.tv_order_detail_sex)
                + text(d, R.id.tv_order_detail_age) + text(d, R.id.tv_order_detail_phone));
        assertEquals("血常规\n¥ 25.00\n", text(d, R.id.lv_order_detail_items));
        assertEquals("紫头管 ×1\n≥2ml\n", text(d, R.id.lv_order_detail_supplies));
        assertEquals("血常规(白细胞、红细胞、血红蛋白、血小板等18项)\n检测时间：\n当天\n价格：\n¥ 25.00\n标本类型：\n全血\n标本量：\n≥2ml\n"
                + "采样容器：\n紫头管(室温) 液体\n临床意义：\n贫血、感染筛查\n备注：\n避免溶血\n", text(d, R.id.lv_order_detail_items_detail));
        // Each triple holds the header to tap, the list that it hides and the arrow image that
        // flips.
        int[][] parts = {{R.id.div_order_detail_supplies, R.id.lv_order_detail_supplies, R.id.img_order_detail_supplies},
                {R.id.div_order_detail_item, R.id.lv_order_detail_items_detail, R.id.img_order_detail_item}};
        for (int[] p : parts) {
            // The first tap hides the list and shows the up arrow; the second brings both back.
            d.findViewById(p[0]).performClick();
            assertTrue(!shows(d, p[1]) && image(d, p[2], R.mipmap.img_detail_up));
            d.findViewById(p[0]).performClick();
            assertTrue(shows(d, p[1]) && image(d, p[2], R.mipmap.img_detail_down));
        }
    }

    @Test
    public void eachStatusShowsItsTextPanelAndStepAfterAPull() throws Exception {
        Activity_jy_order_detail d = fromHome(0);
        // The three arrays line up by step index 0 to 3, so steps[i], icons[i] and lights[i]
        // belong to one stage.
        int[] steps = {R.id.tv_order_specimen_begin, R.id.tv_order_specimen_go, R.id.tv_order_specimen_again, R.id.tv_order_specimen_end};
        int[] icons = {R.id.item_order_specimen_begin, R.id.item_order_specimen_go, R.id.item_order_specimen_again, R.id.item_order_specimen_end};
        int[] lights = {R.mipmap.specimen_begin_light, R.mipmap.specimen_go_light, R.mipmap.specimen_again_light, R.mipmap.spcimen_end_light};
        // status, text, panel shown, step lit (-1 none)
        Object[][] cases = {{"0", "未支付", R.id.lv_order_pay, -1}, {"1", "未绑定", R.id.lv_order_pay, -1},
                {"2", "代理签收标本", R.id.lv_order_state, 0}, {"3", "标本配送中", R.id.lv_order_state, 1},
                {"41", "实验室接收", R.id.lv_order_state, 2}, {"52", "报告待配送", R.id.lv_order_state, 3},
                {"8", "报告已出", R.id.lv_order_code, -1}};
        for (Object[] c : cases) {
            stored("1001").put("order_status", (String) c[0]);
            // The first case is the status that the screen opened with, so no reload is needed;
            // every later case pulls to pick up the store change.
            if (!c[0].equals("0")) pullDown(d.findViewById(R.id.listview));
            shown(d, (String) c[1]);
            for (int panel : new int[]{R.id.lv_order_pay, R.id.lv_order_state, R.id.lv_order_code}) {
                // Exactly the case's panel is visible and the other two are hidden; the status
                // code labels the failing case.
                assertEquals(c[0] + "", panel == (Integer) c[2], shows(d, panel));
            }
            for (int i = 0; i < 4; i++) {
                // A step counts as lit when its text takes the tab_select colour; with -1 no step
                // may be lit.
                boolean lit = ((TextView) d.findViewById(steps[i])).getCurrentTextColor() == d.getColor(R.color.tab_select);
                assertEquals(c[0] + " step " + i, i == (Integer) c[3], lit);
                assertEquals(c[0] + " icon " + i, i == (Integer) c[3], image(d, icons[i], lights[i]));
            }
        }
        // The button label is checked once more after the last case has loaded.
        assertEquals("去绑定", ((TextView) d.findViewById(R.id.btn_order_detail_pay)).getText());
    }

    @Test
    public void anUnpaidOrderIsPaid() throws Exception {
        Activity_jy_order_detail d = fromHome(0);
        d.findViewById(R.id.btn_order_detail_pay).performClick();
        // pays checks that the pay intent carries order 1001, its price as written and fromType
        // "2", then opens that screen.
        pays(d, "1001", "25.00");
        assertTrue(d.isFinishing());
    }

    @Test
    public void aPaidOrderFromTheOrdersScreenIsBoundToItsSample() throws Exception {
        Activity_jy_order orders = OrderListTest.openOrders();
        // Row 1 of the unfinished page is order 1002, which is paid but not yet bound to a sample.
        row(list(orders, 0), 1).findViewById(R.id.item_order_go_list).performClick();
        Activity_jy_order_detail d = shown(next(orders, Activity_jy_order_detail.class), "未绑定");
        assertEquals("去绑定", ((TextView) d.findViewById(R.id.btn_order_detail_pay)).getText());
        d.findViewById(R.id.btn_order_detail_pay).performClick();
        // The bind dialog names the order's goods and its patient.
        assertEquals("空腹血糖 糖化血红蛋白\n刘芳\n", text(ShadowDialog.getLatestDialog().findViewById(R.id.item_bind_order_name))
                + text(ShadowDialog.getLatestDialog().findViewById(R.id.item_bind_name)));
        // bind walks through the refused empty code, the scan and the successful send.
        bind(d, "JY0002");
        assertEquals("JY0002", stored("1002").getString("sample_sn"));
        // A successful bind stores the barcode and moves the order to status 2.
        assertEquals("2", stored("1002").getString("order_status"));
    }

    @Test
    public void aRefusedBarcodeKeepsTheDialogOpenWithTheStoresMessage() throws Exception {
        Activity_jy_order_detail d = fromHome(1);
        stored("1002").put("order_status", "-1"); // closed meanwhile
        d.findViewById(R.id.btn_order_detail_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.item_bind_order_id)).setText("JY0003");
        // The store refuses the bind because the order is closed; its message comes back as a
        // toast.
        dialog.findViewById(R.id.item_bind_order_finish).performClick();
        toast("订单未支付或已关闭");
        assertTrue(dialog.isShowing());
        // The dialog stays open and no barcode is stored.
        assertEquals("", stored("1002").getString("sample_sn"));
    }

    @Test
    public void closingReloadsTheOrder() throws Exception {
        Activity_jy_order_detail d = fromHome(0);
        d.findViewById(R.id.btn_order_detail_close).performClick();
        toast("订单已关闭");
        // Closing from the detail stores status -2.
        assertEquals("-2", stored("1001").getString("order_status"));
        shown(d, "报告已出");
        // After the reload, the list still has exactly one header view.
        assertEquals(1, ((PullToRefreshList) d.findViewById(R.id.listview)).getRefreshView().getHeaderViewsCount());
    }

    @Test
    public void aPullAfterAFailedFirstLoadShowsTheOrder() throws Exception {
        MainActivity main = openHome(DOCTOR);
        // Marked down before the tap, so the detail's first load fails.
        StoreServer.down.add("order/detail_order");
        row((ListView) main.findViewById(R.id.lv_all_order), 0).findViewById(R.id.item_order_list).performClick();
        Activity_jy_order_detail d = next(main, Activity_jy_order_detail.class);
        // Lets the failed load finish before the endpoint is restored.
        settle();
        StoreServer.down.clear();
        pullDown(d.findViewById(R.id.listview));
        shown(d, "未支付");
        // The pull shows the order, and the list still has a single header view.
        assertEquals(1, ((PullToRefreshList) d.findViewById(R.id.listview)).getRefreshView().getHeaderViewsCount());
    }

    @Test
    public void theReportOpensOnceItIsOut() throws Exception {
        Activity_jy_order_detail d = fromHome(3);
        // Order 1004 opens without the report panel.
        assertTrue(!shows(d, R.id.lv_order_code));
        // Status 8 is the reported state, as the status cases above show, so the pull brings up
        // the report panel.
        stored("1004").put("order_status", "8");
        pullDown(d.findViewById(R.id.listview));
        shown(d, "报告已出");
        d.findViewById(R.id.item_order_detail_see).performClick();
        WebViewCommonActivity web = next(d, WebViewCommonActivity.class);
        assertEquals("刘芳", ((TextView) web.findViewById(R.id.titlebar_text_title)).getText());
        // The report URL is the interface base plus the report path, with the order id as rid and
        // type=order; the title shows the patient's name.
        assertEquals(InterFace.JY_INTERFACE + "Web/report?rid=1004&type=order",
                shadowOf((WebView) web.findViewById(R.id.webview_common)).getLastLoadedUrl());
    }
}
