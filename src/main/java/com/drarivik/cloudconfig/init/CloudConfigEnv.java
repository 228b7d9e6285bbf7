package com.drarivik.cloudconfig.init;

import android.content.Context;

/**
 * What the cloud-config client is set up with: the application context, and the channel and
 * product name that every pull carries.
 */
public class CloudConfigEnv {
    /**
     * These are null until set; getApplicationContext answers null before setApplicationContext.
     */
    private static Context sContext;
    private static String sChannelId;
    private static String sProductName;
    private static volatile boolean sInitRcmdFinished = false;

    /**
     * This must run before PullCloudConfig.init and before any pull, since both read the context.
     */
    public static void setApplicationContext(Context context) {
        sContext = context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * channelId and productName are the ones registered for this product; this client has no mode
     * that the two flags switch.
     */
    public static void init(String channelId, String productName, boolean debug, boolean mainProcess) {
        sChannelId = channelId;
        sProductName = productName;
    }

    /**
     * The answer is null until init; each pull sends it as channel.
     */
    public static String getChannelId() {
        return sChannelId;
    }

    public static String getProductName() {
        return sProductName;
    }

    /**
     * Marks the first pull and reload as issued.
     */
    public static void setInitRcmdFinished() {
        sInitRcmdFinished = true;
    }
}
