/*
 * Checks the home screen against StoreServer.data(), the live JSON the store serves, so the tests
 * edit that object and then pull to refresh to see the new reply. Beyond what home shows, the
 * tests cover the banner thread ending with the activity, the news and module entries opening web
 * pages, the header entries opening their screens, and leaving with two backs. The exit is
 * observed by a temporary SecurityManager that turns System.exit into an exception, restored
 * afterwards.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavex.ui.activity.Activity_jy_menu;
import com.dalsavex.ui.activity.Activity_jy_message_center;
import com.dalsavex.ui.activity.Activity_jy_order;
import com.dalsavex.ui.activity.Activity_jy_report;
import com.dalsavex.ui.activity.Activity_jy_test;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.adapter.CustomViewPager;
import com.dalsavex.ui.base.PullToRefreshBase;

import java.security.Permission;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** Issue 2, jobs 3 to 7: the home screen. */
public class HomeTest extends AppFlow {

    /**
     * Works for any AdapterView id, such as the grids and the order list; any other view type
     * fails the cast.
     */
    private static int count(MainActivity main, int id) {
        return ((android.widget.AdapterView<?>) main.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void homeShowsTheStoresData() throws Exception {
        MainActivity main = openHome(DOCTOR);
        JSONObject data = StoreServer.data();
        // The store holds two ads: two pager pages and, next line, two indicator dots.
        assertEquals(2, ((CustomViewPager) main.findViewById(R.id.vp_product_detail)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.div_ad_drop)).getChildCount());
        assertTrue(text(main.findViewById(R.id.auto_msg)).contains(data.getJSONArray("news").getJSONObject(0).getString("title")));
        assertEquals(3, count(main, R.id.gv_show_item));
        assertEquals(1, count(main, R.id.gv_show_msg));
        int orders = count(main, R.id.lv_all_order);
        assertTrue(orders > 0);
        // The badge shows the listed order count as text; openHome already waits for this badge to
        // be non-empty.
        assertEquals("" + orders, ((TextView) main.findViewById(R.id.iv_jy_main_logo4)).getText().toString());
    }

    @Test
    public void pullDownReloadsWithOneHeader() throws Exception {
        final MainActivity main = openHome(DOCTOR);
        JSONObject data = StoreServer.data();
        JSONObject ad = data.getJSONArray("ads").getJSONObject(0);
        // Replaces both arrays in the live store data, so the next refresh returns no ads and no
        // news; the first ad is kept to be put back later.
        data.put("ads", new JSONArray()).put("news", new JSONArray());
        final PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) main.findViewById(R.id.listview);
        pullDown(refresh);
        // The reload is done once iv_product_portrait is visible again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.iv_product_portrait).getVisibility() == View.VISIBLE;
            }
        });
        // No ads and no news: neither the old dots nor the old news stay; the pull has completed
        // and the header is there once.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.div_ad_drop)).getChildCount());
        assertEquals("", text(main.findViewById(R.id.auto_msg)).trim());
        // A header height of zero is the closed state that refreshing checks.
        assertEquals(0, ((ViewGroup) refresh).getChildAt(0).getLayoutParams().height);
        // Repeated refreshes must not add another list header: the count stays at one.
        assertEquals(1, ((ListView) refresh.getRefreshView()).getHeaderViewsCount());
        // Puts one ad back; the pager then shows one page.
        data.getJSONArray("ads").put(ad);
        pullDown(refresh);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((CustomViewPager) main.findViewById(R.id.vp_product_detail)).getAdapter().getCount() == 1;
            }
        });
        // One ad: no indicator dots.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.div_ad_drop)).getChildCount());
        assertEquals(1, ((ListView) refresh.getRefreshView()).getHeaderViewsCount());
        // Also checks that a failed refresh and an expired session each close the header.
        assertPullsClose(refresh, "Api/home");
    }

    @Test
    public void aClosedHomeEndsItsBannerThread() throws Exception {
        openHome(DOCTOR);
        // The thread snapshot is taken after openHome, so threads of the first home screen are not
        // mistaken for the new one's banner.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        final Thread[] banner = new Thread[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    for (StackTraceElement e : t.getValue()) {
                        // A new thread running code of a nested or anonymous class of MainActivity
                        // is taken as the banner thread.
                        if (!before.contains(t.getKey()) && e.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                            banner[0] = t.getKey();
                        }
                    }
                }
                return banner[0] != null;
            }
        });
        // Taking the activity through the full teardown must end that thread; it gets two seconds
        // to stop.
        home.pause().stop().destroy();
        banner[0].join(2000);
        assertFalse(banner[0].isAlive());
    }

    @Test
    public void newsAndUrlModulesOpenTheirPages() throws Exception {
        MainActivity main = openHome(DOCTOR);
        // jy.interface holds the store's base URL; page URLs are that base plus the path.
        String base = System.getProperty("jy.interface");
        main.findViewById(R.id.auto_msg).performClick();
        WebViewCommonActivity web = next(main, WebViewCommonActivity.class);
        assertEquals("实验室新增甲状腺功能检测", ((TextView) web.findViewById(R.id.titlebar_text_title)).getText().toString());
        assertEquals(base + "Web/page?id=news1", shadowOf((WebView) web.findViewById(R.id.webview_common)).getLastLoadedUrl());
        GridView modules = (GridView) main.findViewById(R.id.gv_show_item);
        // The first module in the grid opens its page through its item_main_check view.
        modules.getChildAt(0).findViewById(R.id.item_main_check).performClick();
        web = next(main, WebViewCommonActivity.class);
        assertEquals("检验指南", ((TextView) web.findViewById(R.id.titlebar_text_title)).getText().toString());
        assertEquals(base + "Web/page?id=guide", shadowOf((WebView) web.findViewById(R.id.webview_common)).getLastLoadedUrl());
    }

    @Test
    public void headerEntriesOpenTheirScreens() throws Exception {
        MainActivity main = openHome(DOCTOR);
        // Each header entry starts its own screen; next asserts the class of the activity started
        // last.
        main.findViewById(R.id.rl_center_test).performClick();
        next(main, Activity_jy_test.class);
        main.findViewById(R.id.rl_top_order).performClick();
        next(main, Activity_jy_order.class);
        main.findViewById(R.id.rl_button_report).performClick();
        next(main, Activity_jy_report.class);
        main.findViewById(R.id.iv_message_center).performClick();
        next(main, Activity_jy_message_center.class);
        main.findViewById(R.id.titlebar_img_menu).performClick();
        next(main, Activity_jy_menu.class);
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        MainActivity main = openHome(DOCTOR);
        // The first back only shows a toast and leaves the activity open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // This manager allows everything but exit, which throws with the status, so the app's
        // System.exit surfaces as a SecurityException instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second back did not try to exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so the tests after this one run under the previous manager.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }
}
