/*
 * Tests the payment screen, which is built straight from an intent whose extras match what the
 * orders screens pass. After loading the balance it checks coupons and the shown price, the choice
 * of payment method, and the PayReq recorded in the static IWXAPI.SENT list. Because SENT is
 * shared between tests, each test clears it first, and awaitPayRequest then waits for exactly one
 * request.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsavex.ui.activity.ActivityCommonPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** Issue 3, job 3: the payment screen. */
public class PayTest extends AppFlow {

    static ActivityCommonPay openPay(String orderIds, String account) throws Exception {
        // Opens home first so that the doctor is logged in before the payment screen asks the
        // store for the balance.
        openHome(DOCTOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCommonPay.class)
                .putExtra("order_ids", orderIds).putExtra("account", account).putExtra("fromType", "2");
        final ActivityCommonPay pay = Robolectric.buildActivity(ActivityCommonPay.class, intent).setup().get();
        // The balance arrives in the background; its ¥ prefix marks that loading has finished.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(pay, R.id.txt_balance).startsWith("¥");
            }
        });
        return pay;
    }

    static String shown(ActivityCommonPay pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsChangeTheTotalAndWeChatGetsThePrepay() throws Exception {
        IWXAPI.SENT.clear();
        ActivityCommonPay pay = openPay("1001", "25.00");
        assertEquals("¥ 320.00", shown(pay, R.id.txt_balance));
        ViewGroup coupons = (ViewGroup) pay.findViewById(R.id.div_add_coupon);
        // The order has two coupons, and the count label agrees.
        assertEquals(2, coupons.getChildCount());
        assertEquals("2", shown(pay, R.id.txt_coupon_count));
        assertEquals("25.0", shown(pay, R.id.tv_pay_price));
        coupons.getChildAt(0).findViewById(R.id.div_pay_list).performClick();
        // Picking the first coupon takes off 5.0: 25.0 - 5.0 = 20.0.
        assertEquals("20.0", shown(pay, R.id.tv_pay_price));
        assertEquals("-5.0", shown(pay, R.id.tv_pay_price_coupon));
        // Tapping the same coupon again removes it; the tap after that picks it once more before
        // paying.
        coupons.getChildAt(0).findViewById(R.id.div_pay_list).performClick();
        assertEquals("25.0", shown(pay, R.id.tv_pay_price));
        coupons.getChildAt(0).findViewById(R.id.div_pay_list).performClick();
        pay.findViewById(R.id.div_tofinish).performClick();
        awaitPayRequest();
        PayReq req = (PayReq) IWXAPI.SENT.get(0);
        // Takes the last payment that the store recorded, which is the one that this payment
        // created.
        JSONObject payment = StoreServer.data().getJSONArray("payments").getJSONObject(
                StoreServer.data().getJSONArray("payments").length() - 1);
        assertEquals(payment.getString("prepay_id"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The recorded amount is the coupon-reduced 20.00, written with a minus sign.
        assertEquals("-20.00", payment.getString("payment_amount"));
        // The order stays unpaid: the WeChat stand-in pays nothing.
        assertEquals("0", stored("1001").getString("order_status"));
    }

    @Test
    public void withoutAPaymentMethodNothingIsSent() throws Exception {
        IWXAPI.SENT.clear();
        ActivityCommonPay pay = openPay("1001", "25.00");
        // WeChat starts out selected, so this tap clears the method and the next tap picks it
        // again.
        pay.findViewById(R.id.div_wx).performClick();
        pay.findViewById(R.id.div_tofinish).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.div_wx).performClick();
        pay.findViewById(R.id.div_tofinish).performClick();
        awaitPayRequest();
    }

    @Test
    public void theBalanceIsChosenAndCheckedThenWeChatAgain() throws Exception {
        IWXAPI.SENT.clear();
        // A balance of 10.00 is less than the order's 25.00, so paying by balance is refused.
        TestCentreTest.doctor().put("health", "10.00");
        ActivityCommonPay pay = openPay("1001", "25.00");
        pay.findViewById(R.id.div_balance).performClick();
        pay.findViewById(R.id.div_tofinish).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // WeChat, chosen after the balance, takes the selection back and is paid with.
        pay.findViewById(R.id.div_wx).performClick();
        pay.findViewById(R.id.div_tofinish).performClick();
        awaitPayRequest();
    }

    @Test
    public void severalOrdersShowOneRowEach() throws Exception {
        // Order 1002 is made unpaid too so that both orders can be paid together.
        StoreServer.data().getJSONArray("orders").getJSONObject(1).put("order_status", "0");
        ActivityCommonPay pay = openPay("1001,1002", "110.00");
        assertEquals(2, ((ViewGroup) pay.findViewById(R.id.div_add_coupon)).getChildCount());
        // Two orders are paid as one sum: 25 + 85 = 110.0.
        assertEquals("110.0", shown(pay, R.id.tv_pay_price));
        assertTrue(text(pay.findViewById(R.id.div_add_coupon)).contains("¥85.00"));
    }

    /** Waits until one pay request has reached the WeChat stand-in. */
    private static void awaitPayRequest() throws Exception {
        // Waits for exactly one request, so an extra send would keep the wait from ending.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IWXAPI.SENT.size() == 1;
            }
        });
    }
}
