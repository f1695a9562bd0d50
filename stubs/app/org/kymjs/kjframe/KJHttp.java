/*
 * Stand-in for KJFrame's KJHttp: a form POST over HttpURLConnection on a worker thread,
 * with the callback run on the main looper.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

public class KJHttp {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The config is ignored in this stub, so its cacheTime and other settings change nothing and
     * every post goes straight to the network; KJFrame's own KJHttp keeps the HttpConfig it is
     * given and works by it.
     */
    public KJHttp(HttpConfig config) {
    }

    public void post(final String url, final HttpParams params, final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    result = send(url, params, callback);
                } catch (final IOException e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, e.getMessage());
                        }
                    };
                }
                MAIN.post(result);
            }
        }, "KJHttp").start();
    }

    private static Runnable send(String url, HttpParams params, final HttpCallBack callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(HttpConfig.TIMEOUT);
            conn.setReadTimeout(HttpConfig.TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(params.getBody());
            out.close();
            final int code = conn.getResponseCode();
            if (code / 100 != 2) {
                final String msg = conn.getResponseMessage();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(code, msg);
                    }
                };
            }
            final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; conn.getHeaderField(i) != null; i++) {
                String key = conn.getHeaderFieldKey(i);
                if (key != null) {
                    String old = headers.get(key);
                    headers.put(key, old == null ? conn.getHeaderField(i) : old + "; " + conn.getHeaderField(i));
                }
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            final byte[] body = bytes.toByteArray();
            return new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(headers, body);
                }
            };
        } finally {
            conn.disconnect();
        }
    }
}
