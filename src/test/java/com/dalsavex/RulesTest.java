/*
 * Pins down how the libraries the app rests on behave: KJHttp posting a form with headers, KJDB
 * keeping the JyUser rows that JyUIHelper.getToken reads, and JyParser.doObjToEntity filling a
 * JyMainDetailInfo from JSON. The KJHttp test runs a local com.sun HttpServer. The handler stores
 * the request body and cookie header in seen, the callback stores what it got in got, and the test
 * waits for both posts to answer before it asserts. The server is stopped in finally, so a failed
 * wait does not leave it running.
 */
package com.dalsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalsavex.ui.utils.JyMainDetailInfo;
import com.dalsavex.ui.utils.JyParser;
import com.dalsavex.ui.utils.JyUIHelper;
import com.dalsavex.ui.utils.JyUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.robolectric.RuntimeEnvironment;

/** Issue 2: the rules the jobs rest on (KJHttp, KJDB, JyParser). */
public class RulesTest extends AppFlow {

    @Test
    public void kjHttpPostsTheFormAndHeadersAndReadsReplyHeadersWhateverTheirCase() throws Exception {
        final String[] seen = new String[2];
        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // the base url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // read returns -1 at the end of the body, which ends the loop.
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
                seen[0] = body.toString("UTF-8");
                // The server looks up request headers without regard to case, so the lower-case
                // name finds the cookie header whatever case KJHttp sends it in.
                seen[1] = ex.getRequestHeaders().getFirst("cookie");
                // Two lower-case set-cookie headers go out. The client must join them and give
                // them under Set-Cookie, as "a=1; b=2".
                ex.getResponseHeaders().add("set-cookie", "a=1");
                ex.getResponseHeaders().add("set-cookie", "b=2");
                byte[] reply = "好".getBytes(StandardCharsets.UTF_8);
                // Only the path /ok gets 200; /broken gets 500 with the same body.
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 500, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        server.start();
        final String[] got = new String[3];
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpParams params = new HttpParams();
            // The & in the value must be percent-encoded (%26), or the form would split it into
            // two fields.
            params.put("name", "张三&李");
            // An int value must go out as p=1.
            params.put("p", 1);
            params.putHeaders("cookie", "token=t");
            HttpCallBack callBack = new HttpCallBack() {
                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    got[0] = headers.get("Set-Cookie");
                    // The body reaches onSuccess(String) only if the base method is still called,
                    // so got[1] depends on this call.
                    super.onSuccess(headers, t);
                }

                @Override
                public void onSuccess(String t) {
                    got[1] = t;
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    got[2] = "" + errorNo;
                }
            };
            // One callback serves both posts: /ok fills got[0] and got[1], and /broken fills
            // got[2] with its code.
            new KJHttp(new HttpConfig()).post(base + "/ok", params, callBack);
            new KJHttp(new HttpConfig()).post(base + "/broken", params, callBack);
            // Both posts answer on their own time, so the test waits until the body and the
            // failure code are both in.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return got[1] != null && got[2] != null;
                }
            });
        } finally {
            // stop(0) closes the server at once, with no grace period.
            server.stop(0);
        }
        // seen[0] is the failure message, so a failing check prints the body that was sent.
        assertTrue(seen[0], seen[0].contains("name=%E5%BC%A0%E4%B8%89%26%E6%9D%8E") && seen[0].contains("p=1"));
        assertEquals("token=t", seen[1]);
        assertEquals("a=1; b=2", got[0]);
        assertEquals("好", got[1]);
        assertEquals("500", got[2]);
    }

    @Test
    public void kjdbKeepsTheTokenThatLoginSaves() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any save, getToken gives "" and not null.
        assertEquals("", JyUIHelper.getToken(context));
        KJDB db = KJDB.create(context);
        for (String token : new String[] {"token=a", "token=b"}) {
            JyUser user = new JyUser();
            user.setToken(token);
            db.save(user);
        }
        // Both rows are kept, but getToken reads the last one saved.
        assertEquals(2, db.findAll(JyUser.class).size());
        assertEquals("token=b", JyUIHelper.getToken(context));
        // An empty where clause deletes every JyUser row, and getToken falls back to "" again.
        db.deleteByWhere(JyUser.class, "");
        assertEquals("", JyUIHelper.getToken(context));
    }

    @Test
    public void jyParserFillsFieldsNamedAsTheKeys() throws Exception {
        JyMainDetailInfo info = new JyMainDetailInfo();
        // One module entry is put in before parsing, and the list must still hold exactly one
        // afterwards.
        info.getModule().add(new JyMainDetailInfo.JyModuleEntity());
        JyParser.doObjToEntity(info, new JSONObject("{\"module\":[[{\"type\":\"url\"}]],"
                + "\"doctor\":{\"doctor_name\":\"王\"},"
                + "\"orders\":[{\"order_id\":\"7\",\"item_s\":{\"1\":\"血常规\"}},{\"order_id\":\"8\"}]}"));
        assertEquals(1, info.getModule().size());
        assertEquals("王", info.getDoctor().getDoctor_name());
        // ads is absent from the JSON, yet getAds gives an empty list.
        assertEquals(0, info.getAds().size());
        assertEquals("7", info.getOrders().get(0).getOrder_id());
        // item_s is an object in the JSON but a String field, so it keeps the object's JSON text.
        // The second order has no item_s, so its field stays null.
        assertEquals("{\"1\":\"血常规\"}", info.getOrders().get(0).getItem_s());
        assertNull(info.getOrders().get(1).getItem_s());
    }
}
