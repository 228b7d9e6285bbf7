/*
 * Keeps the host app's callback in one static field so cloud-config code, such as the pull's
 * request builder, can read package, apk version and language params; initCallBack must run first.
 */
package com.drarivik.cloudconfig.callback;

/**
 * Holds the host app's callback; each getter answers null until initCallBack has run.
 */
public class InnerCallBackHelper {
    private static volatile InnerCallBack sCallBack;

    public static void initCallBack(InnerCallBack callBack) {
        sCallBack = callBack;
    }

    public static String getPkgName() {
        // The volatile field is read once into a local, so the null check and the call use the
        // same callback.
        InnerCallBack callBack = sCallBack;
        return callBack != null ? callBack.getPkgName() : null;
    }

    public static String getApkVersion() {
        InnerCallBack callBack = sCallBack;
        return callBack != null ? callBack.getApkVersion() : null;
    }

    public static String getLanParams() {
        InnerCallBack callBack = sCallBack;
        return callBack != null ? callBack.getLanParams() : null;
    }
}
