package com.norrivik.engine;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The application object: loads the engine's native libraries and keeps the reminder id that
 * ProxyActivity hands to EngineActivity.
 */
public class EngineApp extends Application
{
	/**
	 * Package names of the two full versions; SharedPrefClientActivity takes the profile of a new
	 * user of the Google full version from the Xmas full version.
	 */
	public static String msGoogleFullVersion = "com.norrivik.toydefense2";
	public static String msGoogleXmasFullVersion = "com.norrivik.toydefense2xmas";

	private static EngineApp sApp;

	private String mReminderId = "";

	@Override
	public void onCreate()
	{
		super.onCreate();
		sApp = this;
		for (String lib : getResources().getStringArray(R.array.nativeLibs))
		{
			Log.d("engine", "loadLibrary(" + lib + ")");
			System.loadLibrary(lib);
		}
	}

	public static EngineApp getApp()
	{
		return sApp;
	}

	public String getReminderId()
	{
		return mReminderId;
	}

	public void setReminderId(String id)
	{
		mReminderId = id;
	}

	public static String getAppId()
	{
		return sApp.getPackageName();
	}

	/**
	 * The version name, or "" when the package cannot be found.
	 */
	public static String getAppVersion()
	{
		try
		{
			return sApp.getPackageManager().getPackageInfo(getAppId(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Error.processException("getAppVersion", e);
			return "";
		}
	}

	public static String getAppName()
	{
		return sApp.getString(R.string.app_name);
	}

	public static String getDeviceId_2()
	{
		return Settings.Secure.getString(sApp.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isGoogleFullVersion()
	{
		return msGoogleFullVersion.equals(getAppId());
	}

	public static boolean checkInstalledToyDefense2Xmas()
	{
		try
		{
			sApp.getPackageManager().getPackageInfo(msGoogleXmasFullVersion, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
