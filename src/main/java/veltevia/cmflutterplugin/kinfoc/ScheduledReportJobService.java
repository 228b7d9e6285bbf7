package veltevia.cmflutterplugin.kinfoc;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledReportJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        final HandlerThread handlerThread = new HandlerThread("schedulerThread");
        handlerThread.start();
        // Reporting can sleep 1 s per cached file, so it runs on its own thread rather than the
        // main thread. The thread is quit once the job has finished.
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (KInfocClient.isInited()) {
                    KInfocClient.getInstance().onScheduledReport();
                }
                // Passing true asks the scheduler to retry under its backoff policy, and this is
                // done even when the client is not yet initialised.
                jobFinished(params, true);
                handlerThread.quitSafely();
            }
        });
        // true keeps the job open until jobFinished is called from the worker thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
