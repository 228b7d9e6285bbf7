// Stand-in for the Crashlytics crash reporter (no registry serves it, and the reporting service is
// not rebuilt): once set up it records the non-fatal exceptions handed to it and takes the
// process's uncaught exceptions, each with its message and stack trace, in the Android log under
// the tag "Crashlytics"; an uncaught one is then handed on to the handler that was there before.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile Crashlytics sInstance;

    /**
     * Null until Fabric.with has set up a Crashlytics kit.
     */
    public static Crashlytics getInstance() {
        return sInstance;
    }

    /**
     * Records a caught exception as a non-fatal report, once a Crashlytics kit is set up.
     */
    public static void logException(Throwable throwable) {
        if (sInstance != null) {
            Log.e(TAG, "Non-fatal exception", throwable);
        }
    }

    @Override
    protected void onSetUp(Context context) {
        synchronized (Crashlytics.class) {
            // The process's handler is taken once, however often setup runs.
            if (sInstance != null) {
                return;
            }
            sInstance = this;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "Uncaught exception in thread " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
