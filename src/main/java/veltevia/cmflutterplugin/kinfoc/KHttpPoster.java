/*
 * Sends a packet's bytes as an HTTP POST body on a background thread and reports the outcome to a
 * listener. post wraps the request in a thread object that is either started directly or, once
 * setThreadPool has supplied an executor, submitted to it as a plain task. The worker reads the
 * whole response, hands it to PostResult for parsing, and calls onSuccess with the server time
 * only when the parsed result code is 1; any other outcome, including network errors, calls onFail
 * with the same packet.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP client类
 */
public class KHttpPoster implements IHttpPoster {
    /**
     * Null until setThreadPool is called; while null, each post starts its own thread.
     */
    private ThreadPoolExecutor mThreadPool;

    /**
     * 设置线程池
     * @param threadPool 线程池
     */
    public void setThreadPool(ThreadPoolExecutor threadPool) {
        mThreadPool = threadPool;
    }

    /**
     * 上报数据
     * @param data 上报的数据包
     * @param url 上传的地址
     * @param onResult 回调
     */
    @Override
    public void post( KHttpData data, String url, OnResultListener onResult ) {
        Thread t = new HttpPostConnectionThread( data, url, onResult );
        if(mThreadPool == null) {
            t.start();
        } else {
            // Submitting runs the thread object's run method on a pool thread; the Thread itself
            // is never started.
            mThreadPool.submit(t);
        }
    }

    private class HttpPostConnectionThread extends Thread {
        private final String mUrl;
        private final KHttpData mData;
        private final OnResultListener mOnResult;

        private HttpPostConnectionThread( KHttpData data, String url, OnResultListener onResult ) {
            mUrl = url;
            mData = data;
            mOnResult = onResult;
        }

        @Override
        public void run() {
            PostResult postRes = null;
            boolean bresult = false;
            DefaultHttpClient client = null;

            try {
                client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(mUrl);
                httppost.setEntity(new ByteArrayEntity(mData.getData()));
                HttpResponse httpResponse = client.execute(httppost);
                HttpEntity responseEntity = httpResponse.getEntity();

                InputStream inputStream = responseEntity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                // Lines are rejoined with CRLF so parserString can split them again whatever line
                // endings the server used.
                String res = "";
                String line;
                while ((line = br.readLine()) != null) {
                    res += line;
                    res += "\r\n";
                }
                postRes = PostResult.parserString(res);
                bresult = (postRes != null && postRes.nResult == 1);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            finally {
                // The connection manager is shut down on both success and failure so each
                // request's client releases its connections.
                if (client != null && client.getConnectionManager() != null)
                    client.getConnectionManager().shutdown();
            }
            // Exceptions thrown by the listener are swallowed so they cannot escape the worker
            // thread.
            if (mOnResult != null)
                try {
                    if (bresult)
                        mOnResult.onSuccess(postRes.nServeTime, mData);
                    else
                        mOnResult.onFail(mData);
                }
                catch (Throwable e) {
                }
        }
    }

    /**
     * 数据结果类
     */
    public static class PostResult {
        public long nServeTime = 0;
        public int nResult = 0;

        /**
         * Expects at least three CRLF-separated lines: "[common]", then "result=N", then "time=T";
         * for "[common]", "result=1", "time=1234" it yields nResult 1 and nServeTime 1234. A null
         * or empty string, a wrong header, or a missing result or time prefix gives null; fewer
         * than three lines gives a default object with nResult 0; an unparsable number leaves its
         * field at 0.
         */
        static PostResult parserString(String strResult) {
            try {
                if (TextUtils.isEmpty(strResult))
                    return null;
            }
            catch (Exception e) {
            }
            String[] lines = strResult.split("\r\n");
            PostResult res = new PostResult();
            if (lines != null && lines.length >= 3) {
                if (!lines[0].equals("[common]")) {
                    res = null;
                }
                else {
                    String resMark = "result=";
                    if (lines[1].startsWith(resMark)) {
                        String strRes = lines[1].substring(resMark.length()).trim();
                        try {
                            res.nResult = Integer.parseInt(strRes);
                        }
                        catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        String resMarkTime = "time=";
                        if (lines[2].startsWith(resMarkTime)) {
                            String s = lines[2].substring(resMarkTime.length()).trim();
                            try {
                                res.nServeTime = Long.parseLong(s);
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                            res = null;
                    }
                    else
                        res = null;
                }
            }
            return res;
        }

    }
}
