// Stand-in for the Facebook SDK 3 (com.facebook): a sign-in session with a state and granted permissions. Opening and
// permission requests are granted at once: the state changes and each registered StatusCallback is called with it,
// on the calling thread, before the call returns. A session is saved into and restored from an instance Bundle.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest
	{
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.permissions = new ArrayList<String>(permissions);
		}
	}

	private static final String TAG = "Facebook";
	private static final String SAVED = "com.facebook.Session";
	private static Session activeSession;

	private SessionState state;
	private final ArrayList<String> permissions;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private Session(SessionState state, List<String> permissions)
	{
		this.state = state;
		this.permissions = new ArrayList<String>(permissions);
	}

	public static synchronized Session getActiveSession()
	{
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session)
	{
		Log.i(TAG, "setActiveSession " + session);
		activeSession = session;
	}

	/** A new session becomes the active one and opens at once, with no permissions yet. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		Session session = new Session(SessionState.CREATED, Collections.<String>emptyList());
		setActiveSession(session);
		session.addCallback(callback);
		session.change(SessionState.OPENED, Collections.<String>emptyList());
		return session;
	}

	/** The session saved in the bundle by saveSession, or null when it holds none. */
	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy, StatusCallback callback, Bundle bundle)
	{
		Bundle saved = bundle != null ? bundle.getBundle(SAVED) : null;
		if (saved == null)
			return null;
		Session session = new Session(SessionState.valueOf(saved.getString("state")), saved.getStringArrayList("permissions"));
		session.addCallback(callback);
		Log.i(TAG, "restoreSession " + session);
		return session;
	}

	static void saveSession(Session session, Bundle bundle)
	{
		if (session == null)
			return;
		Bundle saved = new Bundle();
		saved.putString("state", session.getState().name());
		saved.putStringArrayList("permissions", new ArrayList<String>(session.getPermissions()));
		bundle.putBundle(SAVED, saved);
	}

	public synchronized SessionState getState()
	{
		return state;
	}

	public boolean isOpened()
	{
		return getState().isOpened();
	}

	public synchronized List<String> getPermissions()
	{
		return new ArrayList<String>(permissions);
	}

	public synchronized void addCallback(StatusCallback callback)
	{
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public synchronized void removeCallback(StatusCallback callback)
	{
		callbacks.remove(callback);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request)
	{
		Log.i(TAG, "requestNewReadPermissions " + request.permissions);
		grant(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		Log.i(TAG, "requestNewPublishPermissions " + request.permissions);
		grant(request);
	}

	private void grant(NewPermissionsRequest request)
	{
		if (!isOpened())
			throw new UnsupportedOperationException("session is not open: " + this);
		change(SessionState.OPENED_TOKEN_UPDATED, request.permissions);
	}

	private void change(SessionState newState, List<String> granted)
	{
		List<StatusCallback> targets;
		synchronized (this)
		{
			state = newState;
			for (String permission : granted)
				if (!permissions.contains(permission))
					permissions.add(permission);
			targets = new ArrayList<StatusCallback>(callbacks);
		}
		Log.i(TAG, "session " + this);
		for (StatusCallback callback : targets)
			callback.call(this, newState, null);
	}

	@Override
	public synchronized String toString()
	{
		return "{Session state:" + state + ", permissions:" + permissions + "}";
	}
}
