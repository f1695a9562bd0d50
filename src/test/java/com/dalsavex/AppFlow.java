package com.dalsavex;

import static org.junit.Assert.assertEquals;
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

    /** A finger drags the view down from its top and lets go, as a pull-to-refresh gesture. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 35; y <= 425; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 425, 0));
    }

    /** All texts under a view, in layout order, one per line. */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
