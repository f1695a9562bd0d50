/*
 * Opens the side menu, which appears as a dialog, from home's title bar and finds its items in the
 * dialog's decor view. Each entry is checked for what it starts and whether it closes the menu.
 * The name in the menu comes from the store's user record, with the lab name shown when the doctor
 * has no name or when the home load failed. The message settings load from and save to the user's
 * push object in the live store data.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dalsavex.ui.activity.ActivityMessageSet;
import com.dalsavex.ui.activity.Activity_jy_coupon;
import com.dalsavex.ui.activity.Activity_jy_my_code;
import com.dalsavex.ui.activity.Activity_jy_reckoning;
import com.dalsavex.ui.activity.LoginByPhoneActivity;
import com.dalsavex.ui.activity.MainActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import store.StoreServer;

/** Issue 3, jobs 4 and 5: the side menu and the message settings. */
public class MenuTest extends AppFlow {

    static Dialog openMenu(MainActivity main) {
        // The menu is a dialog, so it is picked up as the latest dialog after the click.
        main.findViewById(R.id.titlebar_img_back).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static View item(Dialog menu, int id) {
        return menu.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void menuEntries() throws Exception {
        MainActivity main = openHome(DOCTOR);
        Dialog menu = openMenu(main);
        // The name comes from the doctor_name of the store's first user.
        assertEquals("王建国", ((TextView) item(menu, R.id.main_menu_name)).getText().toString());
        item(menu, R.id.menu_item_reckoning).performClick();
        next(main, Activity_jy_reckoning.class);
        assertFalse(menu.isShowing());
        // An entry closes the menu, so the menu is opened again before each following entry.
        item(menu = openMenu(main), R.id.menu_item_coupon).performClick();
        next(main, Activity_jy_coupon.class);
        item(menu = openMenu(main), R.id.menu_item_code).performClick();
        next(main, Activity_jy_my_code.class);
        // The integral and assistant entries only close the menu; neither starts a screen.
        item(menu, R.id.menu_item_integral).performClick();
        assertFalse(menu.isShowing());
        item(menu = openMenu(main), R.id.menu_item_assistant).performClick();
        assertFalse(menu.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Logging out starts the login screen and finishes home.
        item(openMenu(main), R.id.button_login_out).performClick();
        next(main, LoginByPhoneActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDoctorWithoutANameShowsTheLabName() throws Exception {
        // Removing doctor_name from the store before login makes the menu fall back to the lab
        // name.
        StoreServer.data().getJSONArray("users").getJSONObject(0).remove("doctor_name");
        Dialog menu = openMenu(openHome(DOCTOR));
        assertEquals("示例实验室", ((TextView) item(menu, R.id.main_menu_name)).getText().toString());
    }

    @Test
    public void aMenuOpenedAfterAFailedHomeLoadShowsTheLabName() throws Exception {
        openHome(DOCTOR);
        // The home request is made to fail only after login, so a freshly opened home has no home
        // data; settle waits for that failed reply.
        StoreServer.down.add("Api/home");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        assertEquals("示例实验室", ((TextView) item(openMenu(main), R.id.main_menu_name)).getText().toString());
    }

    @Test
    public void messageSettingsLoadAndSave() throws Exception {
        MainActivity main = openHome(DOCTOR);
        // The push object is live store data: the settings screen loads it and saving writes into
        // it.
        final JSONObject push = StoreServer.data().getJSONArray("users").getJSONObject(0).getJSONObject("push");
        push.put("isVibrate", "0");
        item(openMenu(main), R.id.menu_item_msg).performClick();
        final ActivityMessageSet set = next(main, ActivityMessageSet.class);
        // The ring switch being on shows that the settings have loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Switch) set.findViewById(R.id.switch_ring)).isChecked();
            }
        });
        assertFalse(((Switch) set.findViewById(R.id.switch_vibrate)).isChecked());
        assertTrue(((Switch) set.findViewById(R.id.switch_available)).isChecked());
        // Toggling one switch saves; the store's available becomes "0" and the other two values
        // come back unchanged.
        set.findViewById(R.id.switch_available).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return push.getString("available").equals("0");
            }
        });
        assertEquals("1", push.getString("isRing"));
        assertEquals("0", push.getString("isVibrate"));
        set.findViewById(R.id.titlebar_img_back).performClick();
        assertTrue(set.isFinishing());
    }
}
