package com.drarivik.cloudconfig.callback;

/**
 * What the host app tells the cloud-config client about itself.
 */
public interface InnerCallBack {
    String getChannelId();

    /**
     * These are called on the pull thread each time a request URL is built.
     */
    String getPkgName();

    String getApkVersion();

    String getLanParams();
}
