/*
 * Process-wide entry point that turns table rows into encoded packets and hands them to the
 * reporter once the client is marked initialized. init starts a thread that posts a message to a
 * main-looper handler; the handler sets the static initialized flag, wakes report threads blocked
 * on sLockInit and asks KInfocData to send what it queued. Until then, reportData diverts rows
 * into KInfocData's resend queue and returns false. The report thread pool holds each task at its
 * start until that same flag is set.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.InfocDelegate;
import veltevia.cmflutterplugin.cmsinfoc.InfocLib;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KInfocClient {
    private static KInfocClient mClient = null;
    private static boolean mInited = false;
    /**
     * When false, reportData drops rows without queuing them, even after initialization.
     */
    private boolean mToggle = true; // true=on; false=off;

    ThreadPoolExecutor mExecutor;

    private Context mContext = null;
    private KInfocReporter mDataReporter = null;
    private KInfoControl mControl = null;

    private String mFilePath = null;
    private int mProductId = 0;

    private InfocDelegate mInfocDelegate;

    private static Object sLockInit = new Object();

    private static final int INIT_MSG = 256;

    public final static int NET_OFF = 21; // 网络关闭状态
    public final static int NET_WIFI = 20; // 无线网状态
    public final static int NET_UNKNOWN = -1; // 网络未知状态


    private final static String TAG = "KInfocClient";

    /**
     * Runs on the main looper, so the initialized flag and the follow-up KInfocData calls are
     * applied on the main thread whatever thread called init.
     */
    private static final class WorkerHandler extends Handler {

        private WorkerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_MSG:
                    if (msg.arg1 == 1) {
                        setInited(true);

                        // notifyAll must hold the same monitor that beforeExecute waits on; it
                        // releases every report thread parked before initialization.
                        synchronized (sLockInit) {
                            sLockInit.notifyAll();
                        }
                        KInfocData.getInst().asyncReport();
                    } else {
                        setInited(false);
                        KInfocData.getInst().stop();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static WorkerHandler mHandler = new WorkerHandler();

    public void setInfocToggle(boolean mToggle) {
        this.mToggle = mToggle;
        if (mDataReporter != null)
            mDataReporter.setInfocToggle(mToggle);
    }

    /**
     * With a null context every field stays null or zero; the setters below check the reporter for
     * null for that case.
     */
    KInfocClient(Context context, InfocDelegate infocDelegate) {
        mContext = context;
        if (mContext != null) {
            mFilePath = PathUtil.getFilesDirAbsolutePath(mContext);
            mInfocDelegate = infocDelegate;
            mControl = new KInfoControl(mContext, mFilePath);
            // Because the work queue is unbounded, the pool never grows beyond its core size; with
            // a core of zero the executor keeps at most one worker, so queued tasks run one at a
            // time and an idle worker exits after 20 seconds.
            mExecutor = new ReportThreadPoolExecutor(0, 10, 20 * 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            mDataReporter = new KInfocReporter(mContext, mControl);
            mProductId = mControl.getProductID();
            InfocLib.getInstance().setContext(mContext);
        }
    }

    public int getProductID() {
        return mProductId;
    }

    /**
     * Lazily builds the single instance from the plugin's static context and delegate, so those
     * must be assigned before the first call; synchronization keeps concurrent first calls from
     * building two.
     */
    public static synchronized KInfocClient getInstance() {
        if (mClient == null) {
            mClient = new KInfocClient(CmFlutterPlugin.appContext, CmFlutterPlugin.sInfocDelegate); //appContext must be set before
        }
        return mClient;
    }

    /**
     * Only the flag check guards entry; the state change happens later on the main thread, so
     * isInited can still be false right after init returns.
     */
    public static void init() {
        if (!mInited) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    boolean rec = true;

                    Message msg = mHandler.obtainMessage();
                    msg.what = INIT_MSG;
                    if (rec) {
                        msg.arg1 = 1; // true = success
                    } else {
                        msg.arg1 = 0; // false = failed
                    }
                    mHandler.sendMessage(msg);
                }
            };
            t.start();
        }
    }

    public static boolean isInited() {
        return mInited;
    }

    private static void setInited(boolean mInited) {
        KInfocClient.mInited = mInited;
    }


    public static String SERIAL() {
        String serial = "";
        // Returns an empty string below API level 9, where Build.SERIAL does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serial = Build.SERIAL;
        }
        return serial;
    }


    public boolean reportData(String strTableName, String strData) {
        boolean bReturn = false;
        // A null context or row returns false without queuing anything; otherwise the row is sent
        // without the force flag.
        if (mContext == null || strData == null) {
            bReturn = false;
        } else
            bReturn = reportData(strTableName, strData, false);
        return bReturn;
    }

    public void onScheduledReport() {
        mInfocDelegate.onReportActive();
        mDataReporter.onScheduleReport();
    }

    public boolean reportData(String strTableName, String strData, boolean isForce) {
        boolean bReturn = false;
        if (mInited && mToggle) {
            byte[] btData = null;
            try {
                // Encoding combines the table name, the row and the delegate's common fields; in
                // debug builds the exception is logged and rethrown to the caller instead of
                // returning false.
                btData = InfocLib.getInstance().getData(strTableName, strData, mInfocDelegate.getPublicData());
            } catch (Exception e) {
                btData = null;

                if (CmFlutterPlugin.Companion.getDebug()) {
                    String err = Log.getStackTraceString(e);
                    Log.e(TAG, "getData " + err);
                    // 调试模式下抛给上层
                    throw e;
                }
            }

            if (btData == null) {
                bReturn = false;
            } else {
                // The encoded packet goes to the reporter as one whole upload; true here means
                // handed over, not delivered.
                mDataReporter.postData(btData, strTableName, isForce); // 直接获取数据，整包上传
                bReturn = true;
            }
        } else {
            bReturn = false;
            // Only the uninitialized case is queued; KInfocData sends these rows after the handler
            // marks initialization done.
            if (!mInited) { // 还未初始化好,抛到外面队列里去
                KInfocData.getInst().addNeedResendData(strTableName, strData);
            }
        }
        return bReturn;
    }

    public void setCacheEnable(boolean mEnable) {
        if (mDataReporter != null)
            mDataReporter.setCacheEnable(mEnable);
    }

    public boolean isCacheEnable() {
        if (mDataReporter != null)
            return mDataReporter.isCacheEnable();
        return false;
    }

    public long getExpireDay() {
        if (mDataReporter != null)
            return mDataReporter.getExpireDay();
        return 0L;
    }

    public void setExpireDay(long expireDay) {
        if (mDataReporter != null)
            mDataReporter.setExpireDay(expireDay);
    }

    public void initAutoPoster() {
        if (mDataReporter != null)
            mDataReporter.initAutoPoster();
    }

    /**
     * Thread pool whose threads run at background priority under a fixed name and block before
     * each task until initialization is done.
     */
    class ReportThreadPoolExecutor extends ThreadPoolExecutor {
        public ReportThreadPoolExecutor(int corePoolSize,
                                        int maximumPoolSize,
                                        long keepAliveTime,
                                        TimeUnit unit,
                                        BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new ThreadFactory() {

                @Override
                public Thread newThread(final Runnable r) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                            r.run();
                        }
                    }, "KInfocClient:reportThread");
                    return thread;
                }
            });
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            // report threads wait until initialization has finished
            synchronized (sLockInit) {
                // Waits only when not yet initialized; the handler's notifyAll wakes it, and after
                // an interrupt is logged the task runs anyway.
                if (!mInited) {
                    try {
                        sLockInit.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
