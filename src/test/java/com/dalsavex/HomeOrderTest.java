/*
 * Drives the home list of a logged-in doctor: each test opens home through openHome, finds one
 * order's row with row, clicks a button on it and checks both what the screen does and what the
 * store recorded, read back through stored. Request replies come from a worker thread, so each
 * check that depends on one polls with waitFor. The same pay button leads to a barcode dialog for
 * order 1002 and to the payment screen for 1001, so what that button does depends on the order.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.ui.activity.ActivityCommonPay;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.utils.JyMainDetailInfo;
import com.google.zxing.client.android.CaptureActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 1 to 3 as reached from the home list: close, bind a barcode, pay. */
public class HomeOrderTest extends AppFlow {

    /** The row of an order in the home list. */
    static View row(MainActivity main, String orderId) {
        // Matches adapter items by order id and returns the child at that index; a child index
        // equals an adapter position only while the list's first item is its first child shown.
        ListView list = (ListView) main.findViewById(R.id.lv_all_order);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((JyMainDetailInfo.JyOrdersEntity) list.getAdapter().getItem(i)).getOrder_id().equals(orderId)) {
                return list.getChildAt(i);
            }
        }
        // No item with that id, as after a close; the close test polls for exactly this.
        return null;
    }

    @Test
    public void closingAnOrderRemovesItFromHome() throws Exception {
        final MainActivity main = openHome(DOCTOR);
        row(main, "1001").findViewById(R.id.item_order_close).performClick();
        // The close reply arrives on a worker thread, so the row's removal is polled for, not
        // checked at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(main, "1001") == null;
            }
        });
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());
        // The store keeps the closed status as the string "-2".
        assertEquals("-2", stored("1001").getString("order_status"));
    }

    @Test
    public void bindingABarcodeWithTheScanner() throws Exception {
        MainActivity main = openHome(DOCTOR);
        // For order 1002 this button opens a dialog for binding a barcode instead of starting
        // payment.
        row(main, "1002").findViewById(R.id.item_order_pay).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertTrue(text(view).contains("刘芳"));
        String items = ((TextView) view.findViewById(R.id.item_bind_order_name)).getText().toString();
        // The item names must be readable text, not raw JSON; the names themselves are the failure
        // message.
        assertTrue(items, items.length() > 0 && !items.contains("{") && !items.contains("\""));
        // Finishing with an empty barcode field is rejected with a toast.
        view.findViewById(R.id.item_bind_order_finish).performClick();
        assertEquals("请输入条码", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.item_bind_order_cap).performClick();
        // The scanner is started for a result, so the scanned code returns through
        // onActivityResult.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A result carrying the code under the "RESULT" extra stands for a successful scan; the
        // app puts it into the barcode field.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", "JY0001"));
        assertEquals("JY0001", ((EditText) view.findViewById(R.id.item_bind_order_id)).getText().toString());
        view.findViewById(R.id.item_bind_order_finish).performClick();
        // The dialog closes only after the store's reply is handled, so that is polled for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals("JY0001", stored("1002").getString("sample_sn"));
        // Binding a barcode moves the order to status "2" in the store.
        assertEquals("2", stored("1002").getString("order_status"));
    }

    @Test
    public void anUnpaidOrderGoesToPayment() throws Exception {
        MainActivity main = openHome(DOCTOR);
        row(main, "1001").findViewById(R.id.item_order_pay).performClick();
        ActivityCommonPay pay = next(main, ActivityCommonPay.class);
        // Order ids and amount travel as string extras; the amount is formatted with two decimals.
        assertEquals("1001", pay.getIntent().getStringExtra("order_ids"));
        assertEquals("25.00", pay.getIntent().getStringExtra("account"));
        assertFalse(pay.isFinishing());
    }
}
