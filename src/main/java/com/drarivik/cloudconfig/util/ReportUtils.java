/*
 * Builds report URLs for cloud-config results and sends them as HTTP GETs on background threads. A
 * lazily created singleton gathers the package name, Android ID and APK version once in init, and
 * each report adds the current cloud version from PullCloudConfig. A report is sent when
 * PullCloudConfig flags one as needed or when no success is stored for today's yyyyMMdd date. A
 * success report clears that flag and stores today in SharedPreferences; a failure report does
 * neither, so failures can repeat.
 */
package com.drarivik.cloudconfig.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.drarivik.cloudconfig.callback.InnerCallBackHelper;
import com.drarivik.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.drarivik.cloudconfig.init.CloudConfigEnv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReportUtils {

    /** 云端请求成功解析错误 */
    public static final int EVENT_PARSE_ERROR = 1;
    /** 云端请求成功返回异常 */
    public static final int EVENT_RETURN_DATA_ERROR = 2;

    /** 服务器地址 */
    private final String host = "http://report.example/ReturInfoCollector.gif";

    private Context mContext;
    /** 设备的Android ID */
    private String mAid;
    /** apk versin */
    private String mApkVersion;

    /** 初始化的对上报的url */
    private String initUrl;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile ReportUtils mInstance;
    private boolean isInit;

    private SharedPreferences sp;
    private final String SP_NAME = "cloud_config_report";
    private final String REPORT_KEY = "report_key";
    private final String DATE_FORMAT = "yyyyMMdd";
    private SimpleDateFormat sdf;
    /**
     * Cached copy of the stored last-success day; it stays empty until it is read from preferences
     * or set by setIsNeedReportToday.
     */
    private String mDayStr;

    private ReportUtils() {
        init();
    }

    public static ReportUtils getInstance() {
        if (mInstance == null) {
            synchronized (ReportUtils.class) {
                if (mInstance == null) {
                    mInstance = new ReportUtils();
                }
            }
        }

        return mInstance;
    }

    /**
     * Guarded by isInit so fields are filled once; the package name falls back to UtilsHelper when
     * the callback helper returns an empty one.
     */
    private void init() {
        if (!isInit) {
            mContext = CloudConfigEnv.getApplicationContext();

            String pkgName = InnerCallBackHelper.getPkgName();
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = UtilsHelper.getPkgName(mContext);
            }
            // Every report URL starts with this prefix, so the later parameters are all appended
            // with "&".
            initUrl = host + "?pkg=" + pkgName;
            mAid = UtilsHelper.getAndroidId(mContext);
            mApkVersion = InnerCallBackHelper.getApkVersion();

            sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sdf = new SimpleDateFormat(DATE_FORMAT);

            isInit = true;
        }
    }

    public void reportSuccess(List<String> listKey) {
        // 推送手段需要上报就上报;
        if (!PullCloudConfig.getInstance().isNeedReport() && !isNeedReportToday()) {
            return;
        }

        if (!isInit) {
            init();
        }

        StringBuffer idBuffer = new StringBuffer();
        // A null or empty list returns before anything is sent, so the flag and the stored day
        // stay unchanged.
        if (listKey == null || listKey.size() <= 0) {
            return;
        }

        // Empty ids are dropped; if every id is empty, the URL is still sent with an empty ids
        // value.
        for (String cloudId : listKey) {
            if (!TextUtils.isEmpty(cloudId)) {
                if (idBuffer.length() == 0) {
                    idBuffer.append(cloudId);
                } else {
                    idBuffer.append(",").append(cloudId);
                }
            }
        }

        String ids = "";
        if (idBuffer != null && idBuffer.length() > 0) {
            ids = idBuffer.toString();
        }

        String cloudVersion = PullCloudConfig.getInstance().getCloudVersion();

        // success
        final String successUrl = initUrl + "&event=0" + "&ids=" + ids + "&aid=" + mAid
                + "&apkversion=" + mApkVersion + "&cloudversion=" + cloudVersion;
        // Each thread sends its own call's URL, so a second call before it runs cannot change which
        // URL is sent.
        new Thread() {
            @Override
            public void run() {
                NetUtil.doGetString(successUrl, 5000, 1);
            }
        }.start();

        // Cleared as soon as the thread starts, whatever the network result turns out to be.
        PullCloudConfig.getInstance().setIsNeedReport(false);

        setIsNeedReportToday();

    }


    public void reportFail(int type) {
        // 推送手段需要上报就上报;
        if (!PullCloudConfig.getInstance().isNeedReport() && !isNeedReportToday()) {
            return;
        }

        if (!isInit) {
            init();
        }

        String cloudVersion = PullCloudConfig.getInstance().getCloudVersion();

        // failed
        final String failUrl = initUrl + "&event=" + type + "&ids=" + "" + "&aid=" + mAid
                + "&apkversion=" + mApkVersion + "&cloudversion=" + cloudVersion;
        new Thread() {
            @Override
            public void run() {
                NetUtil.doGetString(failUrl, 5000, 1);
            }
        }.start();

    }

    /**
     * Returns false only when the stored day string equals today's date, formatted in the device's
     * default time zone.
     */
    public boolean isNeedReportToday() {
        if (TextUtils.isEmpty(mDayStr)) {
            mDayStr = sp.getString(REPORT_KEY, "");
        }

        if (!TextUtils.isEmpty(mDayStr)) {
            String currDay = sdf.format(new Date());
            if (mDayStr.equals(currDay)) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setIsNeedReportToday() {
        String currDay = sdf.format(new Date());

        // Writes only when the day changes, so repeated successes on the same day cost a single
        // preference write.
        if (TextUtils.isEmpty(mDayStr) || !mDayStr.equals(currDay)) {
            mDayStr = currDay;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(REPORT_KEY, currDay);

            // apply writes asynchronously where it is available; older releases fall back to the
            // blocking commit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

}
