/*
 * Stand-in for the WeChat SDK's BaseReq (WeChat sign-in and pay are not rebuilt).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
