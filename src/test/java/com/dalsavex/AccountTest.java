/*
 * Drives the app's account screens through their views under Robolectric against the local
 * StoreServer: the three coupon tabs, the bill list, the QR code dialog, the message and notice
 * lists, and registration. Most screens are reached by fromMenu, which opens home as DOCTOR and
 * taps an entry of the side menu dialog. A path added to StoreServer.down makes requests to it
 * fail. Registration tests log every request through a JVM-wide ResponseCache that record installs
 * and stopRecording removes after each test, so count can check how often a URL was posted.
 */
package com.dalsavex;

import static com.dalsavex.ReportTest.assertTab;
import static com.dalsavex.ReportTest.list;
import static com.dalsavex.ReportTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.ui.activity.Activity_jy_coupon;
import com.dalsavex.ui.activity.Activity_jy_menu;
import com.dalsavex.ui.activity.Activity_jy_message_center;
import com.dalsavex.ui.activity.Activity_jy_my_code;
import com.dalsavex.ui.activity.Activity_jy_reckoning;
import com.dalsavex.ui.activity.Activity_jy_register;
import com.dalsavex.ui.activity.Activity_jy_test;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.constant.InterFace;
import com.dalsavex.ui.utils.JyUIHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** Issue 7: coupons, bills, QR codes, messages, notices and registration. */
public class AccountTest extends AppFlow {

    @Test
    public void couponsShowInThreeTabsExpandAndOpenTheTestCentre() throws Exception {
        Activity_jy_coupon coupons = fromMenu(R.id.menu_item_coupon, Activity_jy_coupon.class);
        ListView unused = list(coupons, 0, "免费");
        // The unused tab lists three coupons, discount, cash and free, each ending with its
        // instructions link and use button.
        assertEquals("8.0折\n新用户8折券×1\n2024-01-01-2030-12-31\n使用说明\n立即使用\n"
                + "¥20\n满100可用\n满100减20×1\n2024-01-01-2030-12-31\n使用说明\n立即使用\n"
                + "免费\n血常规免费券×1\n2024-01-01-2030-12-31\n使用说明\n立即使用\n", text(unused));
        // The first tap expands row 0 and puts its instruction line between the use button and the
        // next row's ¥20; the second tap folds it back to just those two lines.
        unused.getChildAt(0).findViewById(R.id.div_coupon_img).performClick();
        list(coupons, 0, "立即使用\n全部检验项目可用\n¥20");
        unused.getChildAt(0).findViewById(R.id.div_coupon_img).performClick();
        list(coupons, 0, "立即使用\n¥20");

        // A leftward drag across the pager, from x 300 to x 20 at y 100, moves to tab 1.
        drag(coupons.findViewById(R.id.viewpager), 300, 100, 20, 100);
        int[] tabs = {R.id.rb_coupon_used, R.id.rb_coupon_used_record, R.id.rb_coupon_used_overdue};
        assertTab(coupons, 1, tabs);
        ListView used = list(coupons, 1, "满50减10×1");
        // Used coupons have no use button line.
        assertEquals("¥10\n满50可用\n满50减10×1\n2024-01-01-2030-12-31\n使用说明\n", text(used));
        used.getChildAt(0).findViewById(R.id.iv_coupon_img).performClick();
        list(coupons, 1, "订单满50元可用");
        // The third tab is reached by tapping its label, not by dragging.
        coupons.findViewById(R.id.div_coupon_used_overdue).performClick();
        assertTab(coupons, 2, tabs);
        list(coupons, 2, "2.0折\n春季2折券×1\n2024-03-01-2024-03-31");

        // The unused list is still held from tab 0, and its first row's use button opens the test
        // centre.
        unused.getChildAt(0).findViewById(R.id.button_use).performClick();
        next(coupons, Activity_jy_test.class);
        // The discount coupon's row, recycled for the cash coupon, takes the cash coupon's green.
        View cash = TestCentreTest.row(unused, "¥20");
        // getView is given the discount row to reuse at the cash coupon's position, so it must
        // replace the old background rather than keep it.
        View recycled = unused.getAdapter().getView(unused.getPositionForView(cash), TestCentreTest.row(unused, "8.0折"), unused);
        assertEquals(((ColorDrawable) cash.getBackground()).getColor(), ((ColorDrawable) recycled.getBackground()).getColor());
    }

    @Test
    public void couponsAFailedOrRefusedLoadClosesTheLoadingAndThePullHeader() throws Exception {
        // Every coupon load fails from the start.
        StoreServer.down.add("ticket/allTickets");
        Activity_jy_coupon coupons = fromMenu(R.id.menu_item_coupon, Activity_jy_coupon.class);
        settle();
        // Six rounds walk tabs 0, 1, 2 twice. In each round the loading cover must be gone, and a
        // pull must end with the header closed.
        for (int i = 0; i < 6; i++) {
            // The list's parent is the pull-to-refresh view, whose own parent holds the
            // empty_layout cover.
            View refresh = (View) list(coupons, i % 3, "").getParent();
            assertEquals(View.GONE, ((View) refresh.getParent()).findViewById(R.id.empty_layout).getVisibility());
            // The second round is refused: the session has expired.
            if (i == 3) {
                StoreServer.reset();
            }
            pullDown(refresh);
            assertFalse(refreshing(refresh));
        }
    }

    @Test
    public void billsListThePaymentsAndPullDownShowsANewOne() throws Exception {
        Activity_jy_reckoning bills = fromMenu(R.id.menu_item_reckoning, Activity_jy_reckoning.class);
        assertEquals("账户明细", title(bills));
        ListView list = list(bills, 0, "账户充值");
        // Payments are listed newest first, each with its text, time and signed amount.
        assertEquals("微信支付 订单1003\n2024-05-18 10:10:00\n-88.00\n余额支付 订单1004\n2024-05-16 11:25:00\n-120.00\n"
                + "账户充值\n2024-04-01 10:00:00\n500.00\n", text(list));
        // Order 1001 is paid by WeChat, as the pay screen asks the store: the store records it.
        HttpURLConnection c = (HttpURLConnection) new URL(InterFace.JY_ORDER_ADD_PAY).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("cookie", JyUIHelper.getToken(RuntimeEnvironment.getApplication()));
        c.getOutputStream().write("use_ticket_ids=%7B%221001%22%3A%22%22%7D".getBytes());
        // The \\A delimiter makes Scanner read the whole reply as one token.
        assertTrue(new Scanner(c.getInputStream()).useDelimiter("\\A").next().contains("prepay_id"));
        View refresh = bills.findViewById(R.id.listview);
        // A downward drag from y 10 to 400 pulls the list to refresh, after which order 1001's
        // -25.00 payment heads the list above order 1003.
        drag(refresh, 100, 10, 100, 400);
        assertTrue(text(list(bills, 0, "-25.00\n微信支付 订单1003\n")).startsWith("微信支付 订单1001\n"));
        assertPullsClose(refresh, "payment/mlist");
    }

    @Test
    public void aQrCodeOpensWithTheImageOfItsUrl() throws Exception {
        Activity_jy_my_code codes = fromMenu(R.id.menu_item_code, Activity_jy_my_code.class);
        ListView list = list(codes, 0, "报告查询码");
        assertEquals("王建国医生开单码\n报告查询码\n", text(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.jy_code_img_show)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // -1 is 0xFFFFFFFF, opaque white, while every other pixel keeps its colour.
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] == 0 ? -1 : px[i]; // transparent shows the dialog's white
        }
        // The zxing QRCodeReader must read the first code's URL back from those pixels.
        assertEquals(InterFace.JY_INTERFACE + "Web/page?id=fast&doctor=1", new QRCodeReader()
                .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
        // A failed refresh closes the pull header.
        View refresh = (View) list.getParent();
        StoreServer.down.add("user/getQrcode");
        pullDown(refresh);
        assertFalse(refreshing(refresh));
    }

    @Test
    public void messagesShowTheirLinesAndOpenTheirPage() throws Exception {
        MainActivity main = openHome(DOCTOR);
        main.findViewById(R.id.iv_message_center).performClick();
        Activity_jy_message_center center = next(main, Activity_jy_message_center.class);
        ListView list = list(center, 0, "报告已出");
        assertEquals("标本已签收\n2024-05-17 09:00:00\n患者:\n刘芳\n条码:\nJY240516003\n"
                + "报告已出\n2024-05-09 17:30:00\n患者:\n刘芳\n项目:\n血常规\n", text(list));
        // Tapping the second message starts the web page activity with its title and report URL as
        // extras.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("报告已出", page.getStringExtra("title"));
        assertEquals(InterFace.JY_INTERFACE + "Web/report?rid=1", page.getStringExtra("url"));
        assertPullsClose((View) list.getParent(), "Api/getMessages");
    }

    @Test
    public void noticesListFromTheTitleBarIcon() throws Exception {
        MainActivity main = openHome(DOCTOR);
        // The title bar's menu icon opens the notice screen, while its back icon opens the side
        // menu that fromMenu uses.
        main.findViewById(R.id.titlebar_img_menu).performClick();
        Activity_jy_menu notices = next(main, Activity_jy_menu.class);
        ListView list = list(notices, 0, "五一");
        assertEquals("系统维护通知\n2024-05-20 12:00:00\n5月25日凌晨0:00至2:00系统维护，期间暂停下单。\n"
                + "五一物流安排\n2024-04-28 09:00:00\n五一期间物流每天上午收取标本一次。\n", text(list));
        assertPullsClose((View) list.getParent(), "Api/getNotice");
    }

    /** Every URL the app's connections open, with its method. */
    static final List<String> sent = new CopyOnWriteArrayList<String>();

    /**
     * The default ResponseCache is shared by the whole JVM, so it is cleared after every test,
     * including those that never record.
     */
    @After
    public void stopRecording() {
        ResponseCache.setDefault(null);
    }

    /**
     * Installs a ResponseCache that only logs. HttpURLConnection calls get before each request,
     * which logs an entry such as POST followed by the URL. The null answer means no cached reply,
     * so the request still goes out, and put stores nothing. sent is a CopyOnWriteArrayList, so
     * count can walk it while a connection thread appends.
     */
    static void record() {
        sent.clear();
        ResponseCache.setDefault(new ResponseCache() {
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                sent.add(method + " " + uri);
                return null;
            }

            public CacheRequest put(URI uri, URLConnection c) {
                return null;
            }
        });
    }

    @Test
    public void registrationCodeIsCheckedCountedDownAndNotAskedTwice() throws Exception {
        record();
        final Activity_jy_register reg = Robolectric.buildActivity(Activity_jy_register.class).setup().get();
        final TextView get = (TextView) reg.findViewById(R.id.tv_regist_get);
        // Neither this click nor the next posts a request, as the count of 1 below shows.
        get.performClick();
        assertEquals(reg.getString(R.string.no_phone_num), ShadowToast.getTextOfLatestToast());
        ((TextView) reg.findViewById(R.id.et_regist_phone)).setText("12345678901");
        // 12345678901 fails the format check on its second digit, 2, while 13912345678 passes.
        get.performClick();
        assertEquals(reg.getString(R.string.no_phone_geshi), ShadowToast.getTextOfLatestToast());
        ((TextView) reg.findViewById(R.id.et_regist_phone)).setText("13912345678");
        get.performClick();
        // The label must count down from 110 to 129 seconds, which fits the expire of 120 in the
        // store's reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return get.getText().toString().matches("1[12][0-9]秒后重发");
            }
        });
        assertEquals("{\"mobile\":\"13912345678\",\"expire\":\"120\"}", ShadowToast.getTextOfLatestToast());
        // A click during the countdown must not send a second request.
        get.performClick();
        // The countdown's thread, hurried: each interrupt ends one second's sleep.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            while (Arrays.toString(t.getStackTrace()).contains("Activity_jy_register")) {
                t.interrupt();
                t.join(10);
            }
        }
        // Once the countdown ends, the label returns to its idle text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return get.getText().toString().equals("点击获取");
            }
        });
        // Of the four clicks so far, only the one with a valid number posted.
        assertEquals(1, count("POST " + InterFace.GET_MOBILE_CODE));
        // A second digit of 6, 7 or 9 is well formed too.
        ((TextView) reg.findViewById(R.id.et_regist_phone)).setText("17912345678");
        // After the countdown a new number is accepted and posts again.
        get.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("POST " + InterFace.GET_MOBILE_CODE) == 2;
            }
        });
    }

    @Test
    public void aFailedRegistrationCodeRequestCanBeRepeated() throws Exception {
        record();
        Activity_jy_register reg = Robolectric.buildActivity(Activity_jy_register.class).setup().get();
        ((TextView) reg.findViewById(R.id.et_regist_phone)).setText("13912345678");
        // The failed request must not leave the button counting down, or the second click would be
        // ignored and only one post logged.
        StoreServer.down.add("Api/getMobileCode");
        reg.findViewById(R.id.tv_regist_get).performClick();
        settle();
        reg.findViewById(R.id.tv_regist_get).performClick();
        settle();
        assertEquals(2, count("POST " + InterFace.GET_MOBILE_CODE));
    }

    @Test
    public void registrationChecksEachFieldInOrderThenPosts() throws Exception {
        record();
        Activity_jy_register reg = Robolectric.buildActivity(Activity_jy_register.class).setup().get();
        // Fields in the order the form checks them. The phone field appears twice: first it holds
        // 12345678901, so the empty check passes and the format check fails after the password;
        // then it holds the valid number.
        int[] fields = {R.id.et_regist_name, R.id.et_regist_phone, R.id.et_register_pwd, R.id.et_regist_phone,
                R.id.et_regist_code, R.id.regist_history, R.id.tv_specialty_name_content, R.id.et_specialty_name,
                R.id.tv_regist_you_job};
        String[] values = {"张明", "12345678901", "abc123", "13912345678", "123456", "市人民医院", "内科", "心内科", "主治医师"};
        String[] toasts = {"请输入真实姓名", "请输入手机号码", "请选择您的密码", "请输入正确的手机号码", "验证码为空",
                "请输入医院名称", "请选择您的专业", "请输入您所在的科室", "请选择您的职称"};
        // Each round submits before filling field i, so the toast names that field; round 0, for
        // example, asks for the name.
        for (int i = 0; i < fields.length; i++) {
            reg.findViewById(R.id.tv_regist_submit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((TextView) reg.findViewById(fields[i])).setText(values[i]);
        }
        // No request is sent while any check fails.
        assertTrue(sent.isEmpty());
        reg.findViewById(R.id.tv_regist_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("POST " + InterFace.JY_LOGIN) == 1;
            }
        });
    }

    /**
     * Counts exact matches of method and URL, so a request to another URL or with another method
     * is not counted.
     */
    static int count(String request) {
        int n = 0;
        for (String s : sent) {
            n += s.equals(request) ? 1 : 0;
        }
        return n;
    }

    /** Home's side menu (the title bar's left icon), then one of its entries. */
    static <T extends Activity> T fromMenu(int item, Class<T> type) throws Exception {
        MainActivity main = openHome(DOCTOR);
        main.findViewById(R.id.titlebar_img_back).performClick();
        // The side menu is a Dialog, not part of main's view tree, so it is found as the latest
        // dialog.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(item).performClick();
        return next(main, type);
    }
}
