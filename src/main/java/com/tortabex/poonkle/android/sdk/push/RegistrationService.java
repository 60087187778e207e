/*
 * Registers a device for push messages. registerDevice checks Google Play Services, then a
 * background AsyncTask obtains a GCM token for senderId and posts it, with device and app details,
 * as JSON to a registry endpoint. The token is stored in devicePushToken before the upload, so
 * getDeviceId can fall back to it and the request can include it. Failures are only logged, and no
 * result reaches the caller.
 */
package com.tortabex.poonkle.android.sdk.push;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegistrationService {

	private Context context;
	
	private String senderId;
	
	private String applicationId;
	
	private String applicationVersion;
	
	private static final String TAG = "PoonkleRegistrationService";

	private String devicePushToken;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	public RegistrationService(Context context, String applicationId, String applicationVersion, String senderId)
	{
		this.context = context;
		this.applicationId = applicationId;
		this.applicationVersion = applicationVersion;
		this.senderId = senderId;
	}
	
	/**
	 * True only means Play Services are available and the background registration has started; it
	 * says nothing about whether the token request or the upload succeeded.
	 */
	public boolean registerDevice() 
	{
		boolean result = true;
		
		if(!checkPlayServices(context)) {
			Log.e(TAG, "Play Services are not installed.");
			result = false;
		}
		else
		{
			getDeviceIdInBackground();
		}
		
		return result;
	}
	
	/**
	 * Uses ANDROID_ID, or the push token when that is null, and returns it passed through
	 * ShaEncryptor.SHA1; if hashing throws either caught exception, the unhashed value is returned
	 * instead.
	 */
	public String getDeviceId()
	{
		String deviceId = Settings.Secure.getString( context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		
		if( deviceId == null ) {
			deviceId = this.devicePushToken;
		}
		
		try {
			deviceId = ShaEncryptor.SHA1(deviceId);
		} catch(NoSuchAlgorithmException e) {
			
		} catch(UnsupportedEncodingException e) {
			;
		}
		
		return deviceId;
	}

	private void getDeviceIdInBackground() 
	{
        AsyncTask<?, ?, ?> at = new AsyncTask<Object, Object, Object>() {
			
            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    // gcm.register blocks on network I/O, which is why this runs in
                    // doInBackground; the upload follows on the same worker thread, and only after
                    // a token is set.
                    devicePushToken = gcm.register(senderId);
                    sendDeviceIdToServer();
                } catch (IOException ex) {
                    // An IOException from register skips the upload entirely, so nothing is sent
                    // to the registry.
                    Log.e(TAG, ex.getMessage());
                }
                return msg;
            }
        };
		
        at.execute(null, null, null);
    }
	
	private void sendDeviceIdToServer()
	{
		HttpClient httpclient = new DefaultHttpClient();
		// The system property poonkle.registry.url overrides the built-in endpoint when it is set.
		HttpPost httppost = new HttpPost(System.getProperty("poonkle.registry.url", "https://push-registry.example/api/register_device/"));

		try {
			JSONObject json = new JSONObject();
			json.put("device_id", getDeviceId());
			json.put("push_token", devicePushToken);
			json.put("device_type", "android");
			json.put("application_id", applicationId);
			json.put("app_version", applicationVersion);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("locale", context.getResources().getConfiguration().locale.toString());

            StringEntity se = new StringEntity( json.toString() );  
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(se);
			
			HttpResponse response = httpclient.execute(httppost);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			
			// Only the first response line is parsed, so the reply is expected as single-line JSON
			// carrying a msg field.
			String respJson = reader.readLine();
			
			// A body with no lines becomes an empty tokener, so building the JSONObject throws
			// JSONException, which the catch below logs.
			JSONTokener tokener = new JSONTokener( respJson == null ? "" : respJson );
			
			JSONObject jsonObject = new JSONObject(tokener);
			
			String status = jsonObject.getString("msg");
			
			if( "Success".equals(status) )
			{
				Log.i(TAG, "Register request sent.");
			}
			else
			{
				Log.e(TAG, "Register error: " + status);
			}
		} 
		catch (ClientProtocolException e) 
		{
			Log.e(TAG, e.getMessage());
		} 
		catch (IOException e) 
		{
			Log.e(TAG, e.getMessage());
		} 
		catch (JSONException e) 
		{
			Log.e(TAG, e.getMessage());
		}
		finally
		{
			// Runs on every path, so the client's connections are released even after an error.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	
	private boolean checkPlayServices(Context context) {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	    return resultCode == ConnectionResult.SUCCESS;
	}
}
