// Stand-in for the Facebook SDK 3's requests dialog (com.facebook.widget): no window; show() sends the request at
// once to every user of its "to" (or "suggestions") list, storing it on each "<user>/apprequests" of the in-memory
// graph, and answers the listener with {"request": id, "to[i]": user}. With nobody to send to it answers an empty
// Bundle (closed without sending); without an open session, an error. The listener is called before show() returns.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class WebDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder
	{
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			this.session = session;
			this.parameters = parameters != null ? parameters : new Bundle();
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(session, parameters, listener);
		}
	}

	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Session session, Bundle parameters, OnCompleteListener listener)
	{
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	public void show()
	{
		Log.i("Facebook", "requests dialog " + parameters);
		if (session == null || !session.isOpened())
		{
			Log.i("Facebook", "requests dialog: session is not open");
			if (listener != null)
				listener.onComplete(null, new FacebookException("session is not open"));
			return;
		}
		final Bundle values = new Bundle();
		int count = 0;
		for (String user : parameters.getString("to", parameters.getString("suggestions", "")).split(","))
		{
			if ((user = user.trim()).isEmpty())
				continue;
			Bundle posted = new Bundle();
			posted.putString("from", "me");
			posted.putString("message", parameters.getString("message", ""));
			posted.putString("data", parameters.getString("data", ""));
			if (values.containsKey("request"))
				posted.putString("id", values.getString("request"));
			new Request(session, user + "/apprequests", posted, HttpMethod.POST, new Request.Callback() {
				@Override
				public void onCompleted(Response response)
				{
					values.putString("request", response.getGraphObject().optString("id"));
				}
			}).executeAsync();
			values.putString("to[" + count++ + "]", user);
		}
		Log.i("Facebook", "requests dialog answers " + values);
		if (listener != null)
			listener.onComplete(values, null);
	}
}
