package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsavex.ui.activity.LoginByPhoneActivity;
import com.dalsavex.ui.activity.MainActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import store.StoreServer;

/** Base of the tests: the app's own activities against the store server started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {
    protected static final String DOCTOR = "13812345678";

    @BeforeClass
    public static void startStore() {
        StoreServer.start();
    }

    @Before
    public void resetStore() {
        StoreServer.reset();
    }

    /** Idles the main looper until the condition holds: replies arrive from a worker thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until no request is in flight and every reply has been handled. */
    public static void settle() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                boolean none = !requesting();
                shadowOf(Looper.getMainLooper()).idle();
                return none && !requesting();
            }
        });
    }

    /** Whether a request thread of KJHttp is running: its reply is then still to come. */
    private static boolean requesting() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("KJHttp")) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen with the code the store issued, then opens home. */
    public static MainActivity openHome(final String mobile) throws Exception {
        final LoginByPhoneActivity login = Robolectric.setupActivity(LoginByPhoneActivity.class);
        ((EditText) login.findViewById(R.id.et_login_num)).setText(mobile);
        login.findViewById(R.id.activity_login_get_password).performClick();
        final String[] code = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (code[0] = StoreServer.codeFor(mobile)) != null;
            }
        });
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(code[0]);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        final MainActivity main = next(login, MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView badge = (TextView) main.findViewById(R.id.iv_jy_main_logo4);
                return badge != null && badge.length() > 0;
            }
        });
        return main;
    }

    /** A finger dragged across the view from (x0, y0) to (x1, y1), then the replies it caused. */
    public static void drag(View v, float x0, float y0, float x1, float y1) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    /** The pull-to-refresh gesture: a drag down from the top far enough to refresh. */
    public static void pullDown(View v) throws Exception {
        drag(v, 10, 10, 10, 400);
    }

    /** Whether a pull-to-refresh view still shows its header, as while it refreshes. */
    public static boolean refreshing(View v) {
        return ((ViewGroup) v).getChildAt(0).getLayoutParams().height > 0;
    }

    /** A refresh whose request fails, then one whose session has expired: each closes the header. */
    public static void assertPullsClose(View refresh, String path) throws Exception {
        StoreServer.down.add(path);
        pullDown(refresh);
        assertFalse(refreshing(refresh));
        StoreServer.reset();
        pullDown(refresh);
        assertFalse(refreshing(refresh));
    }

    /** The store's record of an order. */
    public static JSONObject stored(String orderId) throws Exception {
        for (int i = 0; ; i++) {
            JSONObject o = StoreServer.data().getJSONArray("orders").getJSONObject(i);
            if (o.getString("order_id").equals(orderId)) {
                return o;
            }
        }
    }

    /** The texts shown under a view (a hidden parent hides them too), one per line. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
