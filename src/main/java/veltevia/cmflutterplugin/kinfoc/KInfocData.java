/*
 * Keeps one shared queue of table-name and payload pairs to resend, and drains it on a background
 * thread into KInfocClient. The queue and the accept flag are shared by callers and the drain
 * thread, so each method that touches them locks the single instance. Adds are ignored after
 * stop() runs or after a drain empties the queue, until reset() reopens it.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class KInfocData {

    private static KInfocData mKInfocData = null;

    private List<KInfocInternalData> mlistInfocDatas = null;

    /**
     * Gates addNeedResendData. It is cleared by stop() and also when a drain finds the queue
     * missing or empty, so later adds are dropped until reset() is called.
     */
    private boolean mbContinueRecvData = true;

    private KInfocData() {
    }

    public static synchronized KInfocData getInst() {
        if (mKInfocData == null) {
            mKInfocData = new KInfocData();
        }

        return mKInfocData;
    }

    public synchronized void reset() {
        mbContinueRecvData = true;
    }

    public synchronized void stop() {
        mbContinueRecvData = false;
    }

    /**
     * 添加需要重新发送的数据
     */
    public synchronized void addNeedResendData(String strTableName, String strInfo) {
        if (false == mbContinueRecvData) return;

        if (TextUtils.isEmpty(strTableName) || TextUtils.isEmpty(strInfo)) return;

        if (null == mlistInfocDatas) {
            mlistInfocDatas = new ArrayList<KInfocInternalData>();
        }

        KInfocInternalData data = new KInfocInternalData(strTableName, strInfo);

        mlistInfocDatas.add(data);
    }

    public synchronized void asyncReport() {
        // Only this check runs under the lock. The thread takes the lock again for each item, so
        // adds can interleave with the drain.
        if (null == mlistInfocDatas || mlistInfocDatas.isEmpty()) return;

        new Thread() {
            @Override
            public void run() {
                int nCurCount = 0;

                //每次最多发送 200 条
                while (nCurCount < 200) {
                    // The count rises before each fetch, so one run makes at most 200 reports.
                    // Items left over wait for the next asyncReport call.
                    nCurCount++;
                    KInfocInternalData data = getInternalData();
                    if (null == data) break;
                    report(data);
                }
            }
        }.start();
    }

    private synchronized KInfocInternalData getInternalData() {
        if (null == mlistInfocDatas) {
            mbContinueRecvData = false;
            return null;
        }

        KInfocInternalData data = null;

        int nCount = mlistInfocDatas.size();
        if (nCount <= 0) {
            mbContinueRecvData = false;
            return null;
        }

        // Taking from the end makes the drain last-in first-out: with A, B and C queued, the
        // reports go C, B, A.
        data = mlistInfocDatas.remove(nCount - 1);

        return data;
    }

    private void report(KInfocInternalData data) {
        if (null == data) return;

        if (TextUtils.isEmpty(data.mstrTableName) || TextUtils.isEmpty(data.mstrInfo)) return;

        KInfocClient.getInstance().reportData(data.mstrTableName, data.mstrInfo);
    }


    private class KInfocInternalData {
        public String mstrTableName;
        public String mstrInfo;

        public KInfocInternalData(String strTableName, String strInfo) {
            mstrTableName = strTableName;
            mstrInfo = strInfo;
        }
    }
}
