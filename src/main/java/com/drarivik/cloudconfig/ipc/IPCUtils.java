/*
 * Client-side helper that binds to CloudConfigService and forwards config reads and refresh
 * requests through the ICloudConfigService binder. bindService keeps the connection and the
 * resulting interface in static fields shared by all callers. Until onServiceConnected runs, or
 * after a disconnect, each forwarding method does nothing and returns its default.
 */
package com.drarivik.cloudconfig.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

public class IPCUtils {
	/**
	 * Each method copies this into a local before using it. A disconnect that clears it between
	 * the null check and the call then cannot cause a NullPointerException.
	 */
	private static ICloudConfigService mService;
	private static ServiceConnection conn;

	public static void bindService(Context context) {
		// The same connection object has to be passed to unbindService later, so it is kept in
		// conn.
		conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = ICloudConfigService.Stub.asInterface(service);
			}
		};
		Intent service = new Intent(context,CloudConfigService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. BIND_ABOVE_CLIENT ranks the
        // service above this client when memory is reclaimed, and BIND_NOT_FOREGROUND stops it
        // from being raised to foreground priority.
        context.bindService(service,conn,
                Context.BIND_AUTO_CREATE|Context.BIND_DEBUG_UNBIND
                        |Context.BIND_NOT_FOREGROUND|Context.BIND_ABOVE_CLIENT);
	}

	/**
	 * unbind remote service, this should be only called in deep thread
	 *
	 *
	 */
	public static void unBindService(Context context) {
		if (conn != null) {
			context.unbindService(conn);
			// Clearing conn turns a second unBindService call into a no-op instead of an unbind of
			// an unregistered connection, which throws IllegalArgumentException.
			conn = null;
		}
	}

	/**
	 * 注意：非深度进行是直接调用CloudConfig.getData();
	 * 深度进行时，是IPC调用CloudConfig.getData()函数
	 * 
	 * @param func_type int 功能类型
	 * @param section String section值
	 * @return 返回key值，服务未连接或调用失败时是""空字符串
	 */
	public static String getData(int func_type, String section) {
		String strValue = "";
		try {
			ICloudConfigService service = mService;
			if (service != null) {
				strValue = service.getData(func_type, section);
			}
		} catch (RemoteException e) {
			strValue = "";
		}
		return strValue;
	}


	/**
	 * 注意: 非深度进行是直接调用CloudConfig.getConfigInfoList();
	 * 深度进行时,是IPC调用CloudConfig.getConfigInfoList()函数
	 *
	 * @param func_type int 功能类型
	 * @param section String section值
	 * @return 返回配置信息列表
	 */
	public static List<ConfigInfo> getListData(int func_type, String section) {
		// The result stays null when the service is not connected or the call fails, and it is
		// also null if the service returned no list. Callers must check for null.
		List<ConfigInfo> listInfo = null;
		try {
			ICloudConfigService service = mService;
			if (service != null) {
				listInfo = service.getConfigInfoList(func_type, section);
			}
		} catch (RemoteException e) {
		}
		return listInfo;
	}

	/**
	 * 注意：该函数是主动拉取云指定时间，是触发联网行为，稍微对手机性能有消耗，请谨慎操作.全部功能刷新
	 */
	public static void updateCloudConfig() {
		try {
			ICloudConfigService service = mService;
			if (service != null) {
				service.updateConfig();
			}
		} catch (RemoteException e) {
		}
	}
	
    /**
     * 注意：该函数是主动拉取云指定时间，是触发联网行为，稍微对手机性能有消耗，请谨慎操作.
     * 按指定版本更新
     * @param version 版本
     */
    public static void updateCloudConfig(String version) {
        try {
            ICloudConfigService service = mService;
            if (service != null) {
                service.updateConfigByVersion(version);
            }
        } catch (RemoteException e) {
        }
    }

}
