/*
 * Checks with Robolectric that opening the home screen starts the push SDK with the app's two
 * service classes, that a pull-down on the home list turns push on, and that a message given to
 * the intent service posts a notification whose tap opens the message centre. The start happens at
 * once when the permissions are held, or only after onRequestPermissionsResult when they are not.
 * The @Before step writes false into two fields of the PushManager singleton, so a start in one
 * test cannot make the next one pass. denyPermissions has to run before openHome, so the home
 * screen already finds no permission held when it opens.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dalsavex.ui.Service.DalsavexService;
import com.dalsavex.ui.Service.JyIntentService;
import com.dalsavex.ui.activity.Activity_jy_message_center;
import com.dalsavex.ui.activity.MainActivity;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 3, job 6: push is started with the app's service, and a pushed message is shown. */
public class PushTest extends AppFlow {

    /** The push stand-in is one per process; each test starts from a push SDK not yet started. */
    @Before
    public void pushNotStarted() throws Exception {
        // getDeclaredField finds the fields whatever their access, and setAccessible lets the
        // write reach them. The loop writes the same false into both fields on the one object
        // getInstance returns.
        for (String name : new String[] {"initialized", "pushOn"}) {
            Field field = PushManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(PushManager.getInstance(), false);
        }
    }

    /** Robolectric grants the app every permission it asks for; here it holds none of them. */
    static void denyPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The empty array replaces the requested list in the package's mutable info. It only
        // counts for checks made after this line, which is why the tests call it first.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
    }

    @Test
    public void pushStartsAtOnceWhenThePermissionsAreThere() throws Exception {
        // No permission answer is given here, so the asserts below hold only if openHome alone
        // starts push.
        openHome(DOCTOR);
        assertTrue(PushManager.getInstance().isInitialized());
        assertEquals(DalsavexService.class, PushManager.getInstance().getServiceClass());
        assertEquals(JyIntentService.class, PushManager.getInstance().getIntentServiceClass());
    }

    @Test
    public void otherwisePushStartsAfterThePermissionAnswer() throws Exception {
        denyPermissions();
        MainActivity main = openHome(DOCTOR);
        assertFalse(PushManager.getInstance().isInitialized());
        // Three permissions are asked for in one request, and the same array is passed back into
        // the answer below.
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        // The first of the three is denied and the other two granted, yet push must start, so one
        // denial does not hold it back.
        main.onRequestPermissionsResult(0, shadowOf(main).getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(PushManager.getInstance().isInitialized());
        assertEquals(DalsavexService.class, PushManager.getInstance().getServiceClass());
    }

    @Test
    public void pullDownTurnsPushBackOn() throws Exception {
        denyPermissions();
        MainActivity main = openHome(DOCTOR);
        // With nothing granted, push is still off once the home screen is up.
        assertFalse(PushManager.getInstance().isPushTurnedOn(main));
        pullDown(main.findViewById(R.id.listview));
        assertTrue(PushManager.getInstance().isPushTurnedOn(main));
    }

    @Test
    public void aPushedMessageIsShownAndOpensTheMessageCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created through Robolectric so its lifecycle runs, and
        // onReceiveMessageData is then called by hand. The payload is the UTF-8 bytes of 报告已出,
        // which must come back unchanged as the content text.
        Robolectric.buildService(JyIntentService.class).create().get()
                .onReceiveMessageData(app, new GTTransmitMessage("报告已出".getBytes("UTF-8")));
        // get(0) relies on this being the only notification posted in the test.
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(note).getContentTitle().toString());
        assertEquals("报告已出", shadowOf(note).getContentText().toString());
        // send fires the PendingIntent as a tap would. The started activity is recorded on the
        // application's shadow, so it is read from there and not from an activity.
        note.contentIntent.send();
        assertEquals(Activity_jy_message_center.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
