/*
 * Resolves app directories as path strings: the app-specific external files dir with an optional
 * subdirectory, plus the internal files and cache dirs. External lookups fall back to a path built
 * from the external storage root and package name when getExternalFilesDir gives nothing, and
 * create the directories. Internal lookups first ensure the matching subdirectory of the app data
 * dir exists as a directory, then ask the Context up to three times, 10 ms apart, until it returns
 * non-null.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import veltevia.cmflutterplugin.CmFlutterPlugin;

import java.io.File;

public class PathUtil {

	// ////////////////////////////////////////////////
	//
	// 外部私有目录文件
	//
	// ////////////////////////////////////////////////
	public static String getExternalStorageFilesDir(Context context, String strSubDir) {
		// Returns null when no external dir is found; with a subdir the result ends in "/", e.g.
		// ".../files/logs/", without one it has no trailing slash.
		String strDir = internalGetExternalStorageFilesDir(context);
		if (TextUtils.isEmpty(strDir)) {
			strDir = null;
		} else {
			if (!TextUtils.isEmpty(strSubDir)) {
				try {
					strDir = strDir + "/" + strSubDir + "/";
					(new File(strDir)).mkdirs();
				} catch (Exception ex) {
				}
			}
		}
		return strDir;
	}

	public static String getExternalStorageFilesLogDir() {
		return getExternalStorageFilesDir(CmFlutterPlugin.appContext, "logs");
	}

	public static String getExternalStorageFilesMiniDumpDir() {
		return getExternalStorageFilesDir(CmFlutterPlugin.appContext, "minidump");
	}

	public static String getExternalStorageFilesLockPhotoDir() {
		return getExternalStorageFilesDir(CmFlutterPlugin.appContext, "lockPhotos");
	}

	/**
	 * getExternalFilesDir exists only from API 8 (FROYO).
	 */
	private static File getExternalFilesRootDir(Context context) {
		if (context == null) {
			return null;
		}

		// Android2.1以下不支持
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			return null;

		return context.getExternalFilesDir(null);
	}

	private static String internalGetExternalStorageFilesDir(Context context) {
		if (context == null) {
			return null;
		}

		File extFilesRoot = getExternalFilesRootDir(context);
		String strDir = null;
		if (extFilesRoot != null) {
			strDir = extFilesRoot.getAbsolutePath();
		}

		try {
			// getExternalFilesDir返回null时的兼容性处理
			if (TextUtils.isEmpty(strDir)) {
				// Fallback mirrors the usual layout of the external files dir under the storage
				// root.
				strDir = new File(Environment.getExternalStorageDirectory(), "/android/data/" + context.getPackageName() + "/files/").getAbsolutePath();
			}

			(new File(strDir + "/")).mkdirs();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return strDir;
	}

	public static String getFilesDirAbsolutePath(Context context) {
		String strPath = null;
		File file = getFilesDirObj(context, 3);
		if (file != null) {
			strPath = file.getAbsolutePath();
		}
		return strPath;
	}

	public static String getFilesDirPath(Context context) {
		String strPath = null;
		File file = getFilesDirObj(context, 3);
		if (file != null) {
			strPath = file.getPath();
		}
		return strPath;
	}

	public static String getCacheDirAbsolutePath(Context context) {
		String strPath = null;
		File file = getCacheDirObj(context, 3);
		if (file != null) {
			strPath = file.getAbsolutePath();
		}
		return strPath;
	}

	/**
	 * A plain file occupying the subdirectory name is deleted so mkdirs can create the directory.
	 */
	private static void checkApplicationDataSubDir(Context context, String strSubDir) {
		if (context == null) {
			return;
		}
		ApplicationInfo app = context.getApplicationInfo();
		if (app != null && !TextUtils.isEmpty(app.dataDir)) {
			File dDataDir = new File(app.dataDir + "/" + strSubDir);
			if (dDataDir != null && dDataDir.isFile()) {
				dDataDir.delete();
			}
			dDataDir.mkdirs();
		}
	}

	/**
	 * nRetry of zero or below means a single call; null is returned if every attempt gives null.
	 */
	private static File getFilesDirObj(Context context, int nRetry) {
		checkApplicationDataSubDir(context, "files");
		File dir = null;
		if (context == null)
			return dir;
		if (nRetry > 0) {
			for (int nIdx = 0; nIdx < nRetry; nIdx++) {
				dir = context.getFilesDir();
				if (dir != null) {
					break;
				}
				SystemClock.sleep(10);
			}
		} else {
			dir = context.getFilesDir();
		}
		return dir;
	}

	private static File getCacheDirObj(Context context, int nRetry) {
		checkApplicationDataSubDir(context, "cache");
		File dir = null;
		if (context == null)
			return dir;
		if (nRetry > 0) {
			for (int nIdx = 0; nIdx < nRetry; nIdx++) {
				dir = context.getCacheDir();
				if (dir != null) {
					break;
				}
				SystemClock.sleep(10);
			}
		} else {
			dir = context.getCacheDir();
		}
		return dir;
	}
}
