/*
 * Stand-in for KJFrame's HttpCallBack. Called on the main thread: a reply goes to
 * onSuccess(headers, body), which hands on to onSuccess(body), then to onSuccess(String) (UTF-8).
 */
package org.kymjs.kjframe.http;

import java.nio.charset.Charset;
import java.util.Map;

public abstract class HttpCallBack {

    /** headers matches names without regard to case; repeated headers are joined with "; ". */
    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(t);
    }

    public void onSuccess(byte[] t) {
        onSuccess(new String(t, Charset.forName("UTF-8")));
    }

    public void onSuccess(String t) {
    }

    /** errorNo is the HTTP status, or -1 when no reply came. */
    public void onFailure(int errorNo, String strMsg) {
    }
}
