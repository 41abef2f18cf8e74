package com.draveto.pushnotification;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draveto.sdk.log.Dump;

public class GCM
{
	private Context context;
	private static GCM instance = null;

	private GCM(Context ctx)
	{
		this.context = ctx;
	}

	/**
	 * Lazily creates one shared instance. Only the context from the first call is kept, and later
	 * callers' contexts are ignored.
	 */
	public static synchronized GCM getInstance(Context context)
	{
		if (instance == null)
			instance = new GCM(context);
		return instance;
	}

	public void initGCM()
	{
		// The registration broadcast goes out only when Play services report SUCCESS. Any other
		// result is just logged.
		if (checkPlayServices(context))
		{
			sendRegistrationToServer();
		}
		else
		{
			Dump.i("GCM", "No valid Google Play Services APK found.");
		}
	}

	/**
	 * Checks whether Google Play services are available on the device.
	 * 
	 * @return boolean; whether or not the device has a supported, enabled
	 *         version of Google Play services
	 */
	private boolean checkPlayServices(Context ctx)
	{
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS)
			return true;
		else
			return false;
	}

	/**
	 * Sends the token service broadcast, restricted to holders of the
	 * C2D_MESSAGE permission.
	 */
	private void sendRegistrationToServer()
	{
		Intent intent = new Intent();
		intent.setAction("com.draveto.tokenServiceAction");
		context.sendBroadcast(intent,
				"com.draveto.permission.C2D_MESSAGE");
		Dump.i("GCM", "::TokenRefresh broadcast send");
	}
}
