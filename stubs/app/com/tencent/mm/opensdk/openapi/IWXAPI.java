/*
 * Stand-in for the WeChat SDK's IWXAPI (the WeChat client, its sign-in and pay are not rebuilt).
 * It reports the client present and supported; sendReq keeps the request in SENT and answers
 * false: nobody is signed in and nothing is paid.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {

    /** Every request sent, oldest first. */
    public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        SENT.add(req);
        return false;
    }

    public boolean isWXAppInstalled() {
        return true;
    }

    public boolean isWXAppSupportAPI() {
        return true;
    }
}
