/*
 * Drives the reports screen and the web screens with Robolectric against StoreServer, whose data
 * the tests read and change directly between steps. Screens are opened from the home screen and
 * picked up with next. list finds a pager page's ListView inside its PullToRefreshList and waits
 * until its text contains a given string, because replies arrive later. No page is rendered.
 * finished calls the WebViewClient's onPageFinished by hand, ShadowWebView history entries play
 * the user's link taps, and get fetches a url with CookieManager's cookie to see what the server
 * returns. StoreServer.down and reset change how the server answers the requests that follow.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalsavex.ui.activity.Activity_jy_report;
import com.dalsavex.ui.activity.Activity_jy_webview_report;
import com.dalsavex.ui.activity.Activity_jy_webview_upload;
import com.dalsavex.ui.activity.MainActivity;
import com.dalsavex.ui.activity.WebViewCommonActivity;
import com.dalsavex.ui.constant.InterFace;
import com.dalsavex.ui.widget.PullToRefreshList;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import store.StoreServer;

/** Issue 6: the reports screen and the web pages. */
public class ReportTest extends AppFlow {

    @Test
    public void tabsSwitchByBarAndSwipeAndPullDownRefreshes() throws Exception {
        Activity_jy_report reports = openReports();
        ListView fresh = list(reports, 0, "未读");
        // The exact text fixes both the row content and that the new tab holds only this one
        // report.
        assertEquals("血常规\n刘芳\n2024-05-08 14:30:00  送检\n未读\n", text(fresh));
        // A drag from x 300 to x 20 at the same height is a leftward swipe, which must move the
        // pager from page 0 to page 1.
        drag(reports.findViewById(R.id.viewpager), 300, 100, 20, 100);
        assertReportTab(reports, 1);
        assertEquals("体检基础套餐\n张伟\n2024-05-10 08:50:00  送检\n已读\n", text(list(reports, 1, "已读")));
        // The tab bar item takes the pager back to page 0 and moves the badge with it.
        reports.findViewById(R.id.div_report_new).performClick();
        assertReportTab(reports, 0);
        // The corrected report comes back as new: a pull down on the new tab shows it first.
        StoreServer.data().getJSONArray("reports").getJSONObject(1).put("is_read", "0");
        // Dragging the list's parent from y 10 to y 400 is the pull-down gesture on the
        // PullToRefreshList. Waiting on a text that ends in 血常规 checks the order of the two rows,
        // not just that the new one is present.
        drag((View) fresh.getParent(), 100, 10, 100, 400);
        list(reports, 0, "体检基础套餐\n张伟\n2024-05-10 08:50:00  送检\n未读\n血常规");
        // A failed refresh, then one whose session has expired, each close the pull header.
        View[] refresh = {(View) fresh.getParent(), (View) list(reports, 1, "已读").getParent()};
        StoreServer.down.add("Api/newReport");
        StoreServer.down.add("Api/listReport");
        for (int i = 0; i < 4; i++) {
            if (i == 2) {
                StoreServer.reset();
            }
            pullDown(refresh[i % 2]);
            assertFalse(refreshing(refresh[i % 2]));
        }
    }

    @Test
    public void aReportOpensWithTheTokenCookieAndThenCountsAsRead() throws Exception {
        Activity_jy_report reports = openReports();
        ListView fresh = list(reports, 0, "未读");
        // Position 0 and id 0 pass the first row as a user tap would.
        fresh.performItemClick(fresh.getChildAt(0), 0, 0);
        WebViewCommonActivity page = next(reports, WebViewCommonActivity.class);
        assertEquals("血常规", title(page));
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // The page url is built from InterFace.JY_INTERFACE and the report's id, here rid=1.
        assertEquals(InterFace.JY_INTERFACE + "Web/report?rid=1", url);
        JSONObject report = StoreServer.data().getJSONArray("reports").getJSONObject(0);
        // Opening the screen alone does not mark the report read. is_read stays "0" until the page
        // is fetched with the cookie below.
        assertEquals("0", report.getString("is_read"));
        assertTrue(get(url).contains("<td>血红蛋白</td><td>108</td>"));
        // The same JSONObject read before the fetch now holds "1", so the server changes its data
        // in place.
        assertEquals("1", report.getString("is_read"));
    }

    @Test
    public void titleComesFromTheCallerAndBackWalksThePageHistory() throws Exception {
        MainActivity main = openHome(DOCTOR);
        // Module 0 of the home grid opens the web screen titled 检验指南.
        WebViewCommonActivity page = openModule(main, 0);
        assertEquals("检验指南", title(page));
        ShadowWebView web = shadowOf(web(page));
        // The user followed two links.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory(InterFace.JY_INTERFACE + "Web/page?id=news1");
        web.pushEntryToHistory(InterFace.JY_INTERFACE + "Web/page?id=news2");
        // The back key must be consumed (true) and step back one page instead of closing the
        // screen.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        page.findViewById(R.id.titlebar_img_back).performClick();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // After two goBack calls the history is at its first entry, so this tap finishes the
        // screen instead.
        page.findViewById(R.id.titlebar_img_back).performClick();
        assertTrue(page.isFinishing());
        // No title given: 标题; a page on another host gets no token.
        page = Robolectric.buildActivity(WebViewCommonActivity.class,
                new Intent(main, WebViewCommonActivity.class).putExtra("url", "http://example.org/")).setup().get();
        assertEquals("标题", title(page));
        // A null cookie for this host shows the token cookie is not set for pages outside the
        // app's host.
        assertNull(CookieManager.getInstance().getCookie("http://example.org/"));
    }

    @Test
    public void createAndApplyPagesHandOffToTheirScreens() throws Exception {
        MainActivity main = openHome(DOCTOR);
        WebViewCommonActivity ask = openModule(main, 1);
        String create = shadowOf(web(ask)).getLastLoadedUrl();
        // Module 1 loads the create page of the ask web app, named by its #/create fragment.
        assertEquals(InterFace.JY_INTERFACE + "ask/web#/create", create);
        // Finishing the create page's load hands it to Activity_jy_webview_upload, which loads the
        // same url.
        finished(ask, create);
        Activity_jy_webview_upload upload = next(ask, Activity_jy_webview_upload.class);
        assertEquals(create, shadowOf(web(upload)).getLastLoadedUrl());
        assertTrue(get(create).contains("创建申请单"));

        WebViewCommonActivity reading = openModule(main, 2);
        ShadowWebView web = shadowOf(web(reading));
        String list = web.getLastLoadedUrl();
        web.pushEntryToHistory(list);
        finished(reading, list);
        // The list page finishing its load must not start any screen.
        assertNull(shadowOf(reading).getNextStartedActivity());
        // The user taps the first report's apply link on the page.
        String apply = list + get(list).replaceAll("(?s).*?href=\"(#/apply/\\d+)\".*", "$1");
        web.pushEntryToHistory(apply);
        finished(reading, apply);
        // The web screen steps back once off the apply page as it hands it on.
        assertEquals(1, web.getGoBackInvocations());
        Activity_jy_webview_report report = next(reading, Activity_jy_webview_report.class);
        // The report screen gets only the id taken from the apply url, "1" here, as its url extra,
        // yet loads the full apply url.
        assertEquals("1", report.getIntent().getStringExtra("url"));
        assertEquals(apply, shadowOf(web(report)).getLastLoadedUrl());
    }

    static Activity_jy_report openReports() throws Exception {
        MainActivity main = openHome(DOCTOR);
        main.findViewById(R.id.rl_button_report).performClick();
        return next(main, Activity_jy_report.class);
    }

    /** A home module (url type) tapped: the web screen it opens. */
    static WebViewCommonActivity openModule(MainActivity main, int i) {
        GridView grid = (GridView) main.findViewById(R.id.gv_show_item);
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_main_check).performClick();
        return next(main, WebViewCommonActivity.class);
    }

    /** Page i shown and, of the tab buttons, only the i-th checked. */
    static void assertTab(Activity a, int i, int... buttons) {
        // buttons are in page order; only the one at index i may be checked.
        assertEquals(i, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        for (int k = 0; k < buttons.length; k++) {
            assertEquals(k == i, ((RadioButton) a.findViewById(buttons[k])).isChecked());
        }
    }

    /** The report tab i, with its badge. */
    static void assertReportTab(Activity a, int i) {
        assertTab(a, i, R.id.rb_my_report_left, R.id.rb_my_report_right);
        // Each tab has its own badge view, and only the shown tab's badge is visible.
        assertEquals(i == 0, a.findViewById(R.id.tv_report_new).getVisibility() == View.VISIBLE);
        assertEquals(i == 1, a.findViewById(R.id.tv_report_history).getVisibility() == View.VISIBLE);
    }

    /** The list on page i of a pager screen, once it shows the given text. */
    static ListView list(Activity a, int page, final String shows) throws Exception {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // The fragment comes from the adapter's getItem for that page, and its root view holds the
        // pull view.
        View root = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
        // getRefreshView gives the ListView inside the PullToRefreshList; rows and their text live
        // there.
        final ListView list = ((PullToRefreshList) root.findViewById(R.id.listview)).getRefreshView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(list).contains(shows);
            }
        });
        return list;
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.titlebar_text_title)).getText().toString();
    }

    static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.webview_common);
    }

    /** The page load finished, as the web view reports it to its client. */
    static void finished(Activity a, String url) {
        // Nothing loads for real, so the client's onPageFinished is called directly with the url
        // the page would have finished on.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url);
    }

    /** GETs a page as the web view would, with the cookies it holds for the url. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // CookieManager holds the cookie the app set for the url; getCookie returns null when
        // there is none.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        // The \A delimiter makes next return the whole body as one token, read as UTF-8 so the
        // Chinese text compares.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
