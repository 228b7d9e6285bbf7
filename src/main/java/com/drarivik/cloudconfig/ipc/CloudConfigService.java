/*
 * Exposes the CloudConfig and PullCloudConfig singletons to other processes as a bound service.
 * onCreate builds one ConfigBinder, each bind receives that binder, and each binder call forwards
 * straight to the singletons in this service's process.
 */
package com.drarivik.cloudconfig.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.PullCloudConfig;

import java.util.List;

/**
 * 深度自定义不同的进程，可以在这里开启为远程绑定服务
 * 
 */
public class CloudConfigService extends Service
{
	private ConfigBinder mBinder;
	@Override
	public IBinder onBind(Intent intent) 
	{
		return mBinder;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// A single binder is created here and shared by every client that binds, not one per
		// onBind call.
		mBinder = new ConfigBinder();
	}

	private final class ConfigBinder extends ICloudConfigService.Stub
	{
		@Override
		public String getData(int func_type, String section) throws RemoteException 
		{
			return CloudConfig.getInstance().getData(func_type,section);
		}

		@Override
		public List<ConfigInfo> getConfigInfoList(int func_type, String section)
				throws RemoteException 
		{
			return CloudConfig.getInstance().getConfigInfoList(func_type,section);
		}

		@Override
		public void updateConfig() throws RemoteException 
		{
		    // The caller's synchronous transaction waits until getConfig returns in this process.
		    PullCloudConfig.getInstance().getConfig();//主动更新.
		}
		
		@Override
		public void updateConfigByVersion(String version) throws RemoteException
		{
		    PullCloudConfig.getInstance().getConfig(version);
		}
	}

}
