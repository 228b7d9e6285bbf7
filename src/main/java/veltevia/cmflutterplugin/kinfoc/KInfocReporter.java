/*
 * Sends report payloads to a per-table server URL and keeps the ones it cannot send as files in
 * the app cache directory, resending them later. postData posts forced data on any active network
 * and other data only on Wi-Fi; otherwise, or when the HTTP post fails, the bytes are written
 * under "infoc_force" or "infoc" as tableName_millis.ich. postCache walks one of those directories
 * and re-posts each file with its timestamp as cacheTime, so a later success deletes exactly that
 * file and a failure does not save it a second time. initAutoPoster registers receivers and a
 * periodic alarm or job that trigger these resends.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import veltevia.cmflutterplugin.cmsinfoc.ReportService;

import java.io.File;

public class KInfocReporter {

	/**
	 * Id of the periodic job; scheduling again with the same id replaces the earlier job rather
	 * than adding another.
	 */
	public static final int REPORT_JOB_ID = 1001;
	public static final String CACHE_DIR = "infoc";
	public static final String CACHE_DIR_FORCE = "infoc_force";
	public static final String FILE_EXT = ".ich";
	/**
	 * Separates table name from timestamp in cache file names; postCache splits on the last one,
	 * so table names may themselves contain '_'.
	 */
	public static final char SEP_CHAR = '_';
	private static final String TIMER_ACTION = "com.drarivik.common.kinfoc.ActivityTimer";

	private Context mContext = null;
	private boolean mCacheEnable = true;
	/**
	 * Zero or below turns off expiry of cached files in postCache.
	 */
	private long mExpireDay = 0;
	/**
	 * When false, postCache deletes cached files without sending them.
	 */
	private boolean mToggle = true;
	/**
	 * Filled lazily by getCacheDirAbsolutePath and reused afterwards.
	 */
	private String mstrCacheDir = null;
	public KInfoControl mControl = null;
	private KHttpPoster mPoster = null;

	// 实际HTTP结果回调
	IHttpPoster.OnResultListener mOnResult = new IHttpPoster.OnResultListener() {

		// A positive cacheTime means the data was read back from a cache file, so that file can
		// now be deleted; fresh posts carry 0 and have no file.
		@Override
		public void onSuccess(long lasttime, KHttpData data) {
			long cacheTime = data.getCacheTime();
			if (cacheTime > 0) {
				if (mCacheEnable) {
					cleanCacheFile(data.getTableName(), data.isForce(), cacheTime);
				}
			}

		}

		// Only fresh data (cacheTime 0) is saved; a failed resend keeps its existing file, so it
		// is not stored twice.
		@Override
		public void onFail(KHttpData data) {
			if (data.getCacheTime() == 0) {
				if (mCacheEnable) {
					saveCache(data.getData(), data.getTableName(), data.isForce());
				}
			}
		}
	};

	// 连接状态响应
	private int mDelayTime = 20000;
	/**
	 * Period of the repeating alarm or job in ms: 21600000 ms is 6 hours. mDelayTime above is the
	 * 20 s wait after a connectivity change.
	 */
	private int mTimerWait = 21600000;
	private IntentFilter mFilter = null;
	private IntentFilter mActivityFilter = null;
	private IntentFilter mPowerConnectedFilter = null;
	private IntentFilter mWifiStateChangedFilter = null;

	private Intent mActivityIntent = null;
	private PendingIntent mActivitySender = null;
	private AlarmManager mAlarm = null;

	private Handler mHandler = null;

	/**
	 * Plugging in power triggers a report at once.
	 */
	private BroadcastReceiver mPowerConnectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_POWER_CONNECTED)) {
				if (mHandler != null) {
					mHandler.post(mReporter);
				}
			}
		}
	};

	/**
	 * Reports only when the network-info extra says connected; a failure reading the extra is
	 * ignored and nothing is posted.
	 */
	private BroadcastReceiver mWifiStateChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) && action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo netInfo = null;
				try {
					netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				}catch (Exception e) {
				}
				if (netInfo != null) {
					if (netInfo.isConnected()) {
						if (mHandler != null) {
							mHandler.post(mReporter);
						}
					}
				}
			}
		}
	};

	/**
	 * Connectivity changes post the reporter after mDelayTime ms instead of at once.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (mHandler != null) {
					mHandler.postDelayed(mReporter, mDelayTime);
				}
			}
		}
	};

	/**
	 * Starts ReportService only below Android O; on O and later this runnable does nothing.
	 */
	private Runnable mReporter = new Runnable() {

		@Override
		public void run() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				mContext.startService(new Intent(mContext, ReportService.class));
			}
		}
	};

	/**
	 * A null context leaves mContext and mHandler null, so posting, caching and the receivers do
	 * nothing. mControl must be non-null before postData reaches getServerUrl.
	 */
	public KInfocReporter(Context context, KInfoControl control) {
		if (control != null) {
			mControl = control;
		}
		if (context != null) {
			this.mContext = context;
			this.mHandler = new Handler(context.getMainLooper());
		}
		this.mPoster = new KHttpPoster();
	}

	/**
	 * Same network rule as postData: forced cache on any network, normal cache only on Wi-Fi.
	 */
	public void onScheduleReport(){
		if (isCacheEnable()) {
			if (KInfocCommon.isNetworkActive(mContext)) {
				postCache(true);
				if (KInfocCommon.isWiFiActive(mContext)) {
					postCache(false);
				}
			}
		}
	}

	public void setInfocToggle(boolean toggle) {
		this.mToggle = toggle;
	}

	public void postData(byte[] myData, String tableName, boolean isForce) {
		postData(myData, tableName, isForce, 0L);
	}

	/**
	 * cacheTime is 0 for fresh data and the file-name timestamp for resent data. Example: fresh
	 * non-forced data on mobile data is saved to cache, while a resend of it on mobile data does
	 * nothing and its file stays.
	 */
	private void postData(byte[] myData, String tableName, boolean isForce, long cacheTime) {
		if (mContext != null && tableName != null && myData != null) {
			if (KInfocCommon.isNetworkActive(mContext)) {
				KHttpData data = new KHttpData();
				data.setData(myData);
				data.setTableName(tableName);
				data.setForce(isForce);
				data.setCacheTime(cacheTime);
				String serverUrl = mControl.getServerUrl(tableName);
				if (isForce) {
					try {
						mPoster.post(data, serverUrl, mOnResult);
					} catch (Exception e) {
					}
				} else {
					if (KInfocCommon.isWiFiActive(mContext)) { // remove other network
						try {
							mPoster.post(data, serverUrl, mOnResult);
						} catch (Exception e) {
						}
					} else {
						if ((cacheTime == 0) && mCacheEnable) { // save to cache
							saveCache(myData, tableName, isForce);
						}
					}
				}
			} else {
				if ((cacheTime == 0) && mCacheEnable) { // save to cache
					saveCache(myData, tableName, isForce);
				}
			}
		}
	}

	/**
	 * Writes e.g. "t_123.ich" into the forced or normal subdirectory, creating it first; returns
	 * false when the cache dir is unknown or the write fails.
	 */
	private boolean saveCache(byte[] myData, String tableName, boolean isForce) {
		boolean bReturn = false;
		KFile file = new KFile(mContext);
		String dirName;
		if (isForce) {
			dirName = CACHE_DIR_FORCE;
		} else {
			dirName = CACHE_DIR;
		}
		try {
			String strCacheDirAbsolutePath = getCacheDirAbsolutePath(mContext);
			if (strCacheDirAbsolutePath != null && strCacheDirAbsolutePath.length() > 0) {
				KFileUtil.createDir(strCacheDirAbsolutePath + File.separatorChar + dirName);
				bReturn = file.saveCacheFile(dirName, tableName + SEP_CHAR + System.currentTimeMillis() + FILE_EXT, myData);
			} else {
				bReturn = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bReturn;
	}

	public void postCache(boolean isForce) {
		if (mContext != null) {
			String dirName;
			if (isForce) {
				dirName = CACHE_DIR_FORCE;
			} else {
				dirName = CACHE_DIR;
			}
			try {
				String strCacheDirAbsolutePath = getCacheDirAbsolutePath(mContext);
				if (strCacheDirAbsolutePath != null && strCacheDirAbsolutePath.length() > 0) {
					File dir = new File(strCacheDirAbsolutePath + File.separatorChar + dirName);
					if (dir.exists() && dir.isDirectory()) {
						File[] files = dir.listFiles();
						if (files != null) {
							for (int i = 0; i < files.length; i++) {
								String fileName = files[i].getName();
								if (files[i].isFile()) {
									// Example: "a_b_123.ich" gives table "a_b" and stamp "123";
									// names without '_' are skipped.
									int index = fileName.lastIndexOf(SEP_CHAR);
									if (index != -1) {
										String tableName = fileName.substring(0, index);
										String dateStr = fileName.substring(index + 1, fileName.length()
												- FILE_EXT.length());
										long cacheDate = 0L;
										try {
											// An unparsable stamp leaves cacheDate 0, which makes
											// the file look very old and, once resent, treated as
											// fresh data.
											cacheDate = Long.parseLong(dateStr);
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
										if (!mToggle) {
											files[i].delete();
										} else {
											// With mExpireDay 7, a file 6.6 days old rounds to 7
											// days and is deleted unsent.
											if ((mExpireDay > 0) && (getDayDiff(cacheDate) >= mExpireDay)) {
												files[i].delete();
											} else {
												byte[] myData = KFile.readBuffer(files[i]);
												if (myData != null) {
													postData(myData, tableName, isForce, cacheDate);
												}
												// Blocks the calling thread about one second per
												// file sent, so a long cache takes many seconds.
												Thread.sleep(1000);
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the exact name written by saveCache; nothing is deleted unless cacheTime equals the
	 * stamp in the file name.
	 */
	public void cleanCacheFile(String tableName, boolean isForce, long cacheTime) {
		if (mContext != null) {
			String dirName;
			if (isForce) {
				dirName = CACHE_DIR_FORCE;
			} else {
				dirName = CACHE_DIR;
			}
			String strCacheDirAbsolutePath = getCacheDirAbsolutePath(mContext);
			if (strCacheDirAbsolutePath != null && strCacheDirAbsolutePath.length() > 0) {
				KFileUtil.deleteFile(strCacheDirAbsolutePath + File.separatorChar + dirName + File.separatorChar + tableName + SEP_CHAR + cacheTime + FILE_EXT);
			}
		}
	}

	public boolean isCacheEnable() {
		return mCacheEnable;
	}

	public void setCacheEnable(boolean isEnable) {

		mCacheEnable = isEnable;
	}

	public long getExpireDay() {
		return mExpireDay;
	}

	public void setExpireDay(long day) {
		mExpireDay = day;
	}

	private long getDayDiff(long dateCache) {
		long dateNow = System.currentTimeMillis();
		// Rounded to the nearest whole day, e.g. 1.9 days gives 2 and 1.4 days gives 1.
		long diff = (long) ((dateNow - dateCache) / 86400000.0 + 0.5);
		return diff;
	}

	/**
	 * Reads mTimerWait when called, so setTimerWaitTime must come first; each call registers the
	 * receivers again.
	 */
	public void initAutoPoster() {
		if (mContext != null) {
			try {
				mFilter = new IntentFilter();
				mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				mContext.registerReceiver(mReceiver, mFilter);

				mPowerConnectedFilter = new IntentFilter();
				mPowerConnectedFilter.addAction(Intent.ACTION_POWER_CONNECTED);
				mContext.registerReceiver(mPowerConnectReceiver, mPowerConnectedFilter);

				mWifiStateChangedFilter = new IntentFilter();
				mWifiStateChangedFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				mContext.registerReceiver(mWifiStateChangeReceiver, mWifiStateChangedFilter);

				mActivityIntent = new Intent();
				// Below Lollipop: one report now, then a repeating RTC alarm starting 5 s later
				// every mTimerWait ms.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					mActivityIntent.setAction(TIMER_ACTION);
					mActivitySender = PendingIntent.getBroadcast(mContext, 0, mActivityIntent, 0);
					mAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					if (mHandler != null) {
						mHandler.post(mReporter);
					}
					long lFirstTime = System.currentTimeMillis() + 5000;
					mAlarm.setRepeating(AlarmManager.RTC, lFirstTime, mTimerWait, mActivitySender);
				} else {
					// Lollipop and later: a periodic job that needs a non-roaming network and runs
					// ScheduledReportJobService.
					JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
					jobScheduler.schedule(new JobInfo.Builder(REPORT_JOB_ID, new ComponentName(mContext, ScheduledReportJobService.class))
							.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NOT_ROAMING)
							.setPeriodic(mTimerWait)
							.build()
					);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setAutoPostDelayTime(int delayTime) {
		mDelayTime = delayTime;
	}

	public void setTimerWaitTime(int timeWait) {
		mTimerWait = timeWait;
	}

	/**
	 * Synchronized so concurrent callers share one lookup; a null or empty result is retried on
	 * the next call instead of being cached.
	 */
	private synchronized String getCacheDirAbsolutePath(Context context) {
		if (mstrCacheDir == null || mstrCacheDir.length() <= 0) {
			mstrCacheDir = PathUtil.getCacheDirAbsolutePath(context);
		}
		return mstrCacheDir;

	}
}
