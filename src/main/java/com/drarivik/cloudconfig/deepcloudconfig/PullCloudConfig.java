package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.drarivik.cloudconfig.callback.InnerCallBackHelper;
import com.drarivik.cloudconfig.init.CloudConfigEnv;
import com.drarivik.cloudconfig.util.NetUtil;
import com.drarivik.cloudconfig.util.ReportUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pulls the config document from the server named by the manifest's meta-data cloud_config_url,
 * stores its version and items, and tells the app with a broadcast. The document is a JSON object
 * with a "version" and "items", a list of {id, func_type, section, data}.
 */
public class PullCloudConfig {
    /** Sent once pulled items are stored. */
    public static final String ACTION_DATA_CHANGE = "com.drarivik.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange";

    private static final String URL_META_DATA = "cloud_config_url";
    private static final String SP_NAME = "cloud_config";
    private static final String KEY_VERSION = "version";
    private static final String KEY_ITEMS = "items";
    /**
     * This limit applies to the connect and to the read separately.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * With two tries of up to 10 s to connect and 10 s to read, one pull can hold the executor for
     * about 40 s.
     */
    private static final int TRIES = 2;

    private static final PullCloudConfig sInstance = new PullCloudConfig();

    // One pull at a time, in the order asked for.
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile boolean mNeedReport = false;
    /**
     * This is null until init runs; every read of the store throws before then.
     */
    private SharedPreferences mSp;

    public static PullCloudConfig getInstance() {
        return sInstance;
    }

    /**
     * Opens the store of CloudConfigEnv's context; runs before any other call.
     */
    public void init() {
        // Reads CloudConfigEnv's context, so setApplicationContext must run first.
        mSp = CloudConfigEnv.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Pulls off the calling thread. The request carries the product name, channel, package, apk
     * version, language params and the stored cloud version.
     */
    public void getConfig() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                pull();
            }
        });
    }

    /**
     * Pulls only when version differs from the stored one.
     */
    public void getConfig(String version) {
        // The stored version is "" before the first pull. A null version never equals it, so a
        // null version always pulls.
        if (!TextUtils.equals(version, getCloudVersion())) {
            getConfig();
        }
    }

    public String getCloudVersion() {
        // This is "" until a pull is stored, so the first request carries version= with no value.
        return mSp.getString(KEY_VERSION, "");
    }

    public boolean isNeedReport() {
        return mNeedReport;
    }

    public void setIsNeedReport(boolean needReport) {
        mNeedReport = needReport;
    }

    String getStoredItems() {
        // This is "[]" until the first pull is stored, which parses to no items.
        return mSp.getString(KEY_ITEMS, "[]");
    }

    /**
     * No answer, or one that doesn't parse, leaves the stored config as it was.
     */
    private void pull() {
        Context context = CloudConfigEnv.getApplicationContext();
        String answer = NetUtil.doGetString(buildUrl(context), TIMEOUT_MS, TRIES);
        // An empty body counts as a failure, the same as no answer.
        if (TextUtils.isEmpty(answer)) {
            ReportUtils.getInstance().reportFail(ReportUtils.EVENT_RETURN_DATA_ERROR);
            return;
        }

        String version;
        String items;
        List<String> ids = new ArrayList<>();
        try {
            JSONObject document = new JSONObject(answer);
            version = document.getString(KEY_VERSION);
            // The items are parsed here with the same parser reloadData uses. This collects the
            // ids and rejects an answer reloadData couldn't read before anything is stored.
            items = document.getJSONArray(KEY_ITEMS).toString();
            for (ConfigInfo info : CloudConfig.parse(items)) {
                ids.add(info.mId);
            }
        } catch (JSONException e) {
            ReportUtils.getInstance().reportFail(ReportUtils.EVENT_PARSE_ERROR);
            return;
        }

        // Both keys go in one edit, so the stored version always matches the stored items. The
        // write finishes before the broadcast below.
        mSp.edit().putString(KEY_VERSION, version).putString(KEY_ITEMS, items).commit();
        // setPackage keeps the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(ACTION_DATA_CHANGE).setPackage(context.getPackageName()));
        // Success is reported only after the new config is stored and announced.
        ReportUtils.getInstance().reportSuccess(ids);
    }

    private String buildUrl(Context context) {
        String serverUrl;
        try {
            serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(URL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // A null URL makes every try in NetUtil fail, so the pull ends as a return-data error.
            return null;
        }
        // appendQueryParameter percent-encodes each value.
        return Uri.parse(serverUrl).buildUpon()
                .appendQueryParameter("product", CloudConfigEnv.getProductName())
                .appendQueryParameter("channel", CloudConfigEnv.getChannelId())
                .appendQueryParameter("pkg", InnerCallBackHelper.getPkgName())
                .appendQueryParameter("apkversion", InnerCallBackHelper.getApkVersion())
                .appendQueryParameter("lan", InnerCallBackHelper.getLanParams())
                .appendQueryParameter("version", getCloudVersion())
                .build().toString();
    }
}
