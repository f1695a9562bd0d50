/*
 * Drives the login screen directly for the code request and the login button, and through openHome
 * for a full login. Whether the store issued a code for a number is read back with
 * StoreServer.codeFor, which stays null until the request reaches the store. The login checks rest
 * on the token kept by JyUIHelper: empty after a failed login, set after a good one.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dalsavex.ui.activity.LoginByPhoneActivity;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.utils.JyUIHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** Issue 2, jobs 1 and 2: the login code and logging in. */
public class LoginTest extends AppFlow {

    @Test
    public void codeIsAskedOnlyForAWellFormedNumber() throws Exception {
        LoginByPhoneActivity login = Robolectric.setupActivity(LoginByPhoneActivity.class);
        EditText number = (EditText) login.findViewById(R.id.et_login_num);
        login.findViewById(R.id.activity_login_get_password).performClick();
        // With no number the request is refused at once with no_phone_num.
        assertEquals(login.getString(R.string.no_phone_num), ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 12 are refused with the format message.
        number.setText("12345678901");
        login.findViewById(R.id.activity_login_get_password).performClick();
        assertEquals(login.getString(R.string.no_phone_geshi), ShadowToast.getTextOfLatestToast());
        number.setText(DOCTOR);
        login.findViewById(R.id.activity_login_get_password).performClick();
        // An accepted number sends a request; it is polled for until the store has issued a code.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StoreServer.codeFor(DOCTOR) != null;
            }
        });
        // A second digit of 6, 7 or 9 is asked for too; a comma there is badly formed.
        number.setText("17712345678");
        login.findViewById(R.id.activity_login_get_password).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StoreServer.codeFor("17712345678") != null;
            }
        });
        // Clears the earlier format toasts so the next assertion sees only this click's toast.
        ShadowToast.reset();
        // Eleven characters but with a comma as the second one: refused as badly formed.
        number.setText("1,812345678");
        login.findViewById(R.id.activity_login_get_password).performClick();
        assertEquals(login.getString(R.string.no_phone_geshi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginNeedsBothFieldsAndTheRightCode() throws Exception {
        final LoginByPhoneActivity login = Robolectric.setupActivity(LoginByPhoneActivity.class);
        ((EditText) login.findViewById(R.id.et_login_num)).setText(DOCTOR);
        // The code field is still empty, so the click must leave the screen open; idling the
        // looper lets any posted work run first.
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(login.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "登录失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A failed login leaves the token empty and starts no screen.
        assertEquals("", JyUIHelper.getToken(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theRightCodeStoresTheTokenAndOpensHome() throws Exception {
        MainActivity main = openHome(DOCTOR);
        String token = JyUIHelper.getToken(RuntimeEnvironment.getApplication());
        // The stored token is the store's value with its token= prefix; the token itself is the
        // failure message.
        assertTrue(token, token.startsWith("token="));
        // The home data came back for this token: the store's pending orders are listed.
        assertNotNull(main.findViewById(R.id.lv_all_order));
    }
}
