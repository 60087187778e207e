package com.norrivik.engine;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

/**
 * The Facebook calls of the engine. Each goes through the active session and hands its outcome
 * to the engine on the GL thread, through com.norrivik.facebook.NativeDelegate.OnRequestCompleted
 * with the caller's user_data and callback: FB_OS_SUCCESS with the result text (an id for posts,
 * JSON for reads and requests), or FB_OS_FAILURE with the error (no open session, cancel).
 * Login and the requests dialog run on the UI thread.
 */
public class FacebookOperations
{
	private static final String TAG = "facebook";

	public static final List<String> READ_PERMISSIONS = Arrays.asList("user_friends", "user_likes", "user_groups");
	public static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * Opens a new active session; its SessionStatusCallback asks for the read, then the publish
	 * permissions and reports OnLogin (or OnLogout) to the engine.
	 */
	public static void facebookLogin(final int user_data, final int callback)
	{
		final EngineActivity ea = EngineActivity.getInstance();
		ea.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					Session.openActiveSession(ea, true, ea.new SessionStatusCallback(user_data, callback));
				}
				catch (Exception e)
				{
					Error.processException("facebookLogin", e);
				}
			}
		});
	}

	/** The app requests the user received. */
	public static void receiveNotify(int user_data, int callback)
	{
		graph("me/apprequests", null, HttpMethod.GET, false, user_data, callback);
	}

	/** Invites friends who do not play yet. */
	public static void facebookInviteUsersInGame(String users_list, String body, int user_data, int callback)
	{
		Bundle params = new Bundle();
		params.putString("to", users_list);
		params.putString("message", body);
		params.putString("filters", "app_non_users");
		requestsDialog(params, user_data, callback);
	}

	public static void facebookPost(String body, int user_data, int callback)
	{
		Bundle params = new Bundle();
		params.putString("message", body);
		graph("me/feed", params, HttpMethod.POST, false, user_data, callback);
	}

	public static void facebookLike()
	{
		EngineActivity ea = EngineActivity.getInstance();
		EngineActivity.openUrl(ea.getString(R.string.facebook_request_page_for_like));
	}

	public static void facebookGetGroupInfo(String group_id, int user_data, int callback)
	{
		graph(group_id, null, HttpMethod.GET, false, user_data, callback);
	}

	public static void facebookGetUserInfo(String user_facebook_id, int user_data, int callback)
	{
		graph(user(user_facebook_id), null, HttpMethod.GET, false, user_data, callback);
	}

	public static void facebookSetUserScore(String user_facebook_id, int score, int user_data, int callback)
	{
		Bundle params = new Bundle();
		params.putString("score", Integer.toString(score));
		graph(user(user_facebook_id) + "/scores", params, HttpMethod.POST, false, user_data, callback);
	}

	/** Sends a request to friends who play; friends is a comma separated id list. */
	public static void facebookSendRequestToFriends(String friends, String message, String data, boolean is_suggestion, int user_data, int callback)
	{
		Bundle params = requestParams(friends, message, data, is_suggestion);
		params.putString("filters", "app_users");
		requestsDialog(params, user_data, callback);
	}

	/** Sends a request to any friends; friends is a comma separated id list. */
	public static void facebookSendRequest(String friends, String message, String data, boolean is_suggestion, int user_data, int callback)
	{
		requestsDialog(requestParams(friends, message, data, is_suggestion), user_data, callback);
	}

	/** The friends who have the game installed. */
	public static void getUserGameFriends(String user_facebook_id, int user_data, int callback)
	{
		Bundle params = new Bundle();
		params.putString("fields", "id,name,installed");
		graph(user(user_facebook_id) + "/friends", params, HttpMethod.GET, true, user_data, callback);
	}

	public static void getUserFriends(String user_facebook_id, int user_data, int callback)
	{
		graph(user(user_facebook_id) + "/friends", null, HttpMethod.GET, false, user_data, callback);
	}

	/** Answers the user's likes of the group: an empty "data" list means not liked. */
	public static void facebookIsUserLikedGroup(String user_id, String group_id, int user_data, int callback)
	{
		graph(user(user_id) + "/likes/" + group_id, null, HttpMethod.GET, false, user_data, callback);
	}

	private static String user(String id)
	{
		return (id == null || id.length() == 0) ? "me" : id;
	}

	/** With is_suggestion the user picks among the friends; otherwise the request goes to all of them. */
	private static Bundle requestParams(String friends, String message, String data, boolean is_suggestion)
	{
		Bundle params = new Bundle();
		params.putString(is_suggestion ? "suggestions" : "to", friends);
		params.putString("message", message);
		params.putString("data", data);
		return params;
	}

	/**
	 * A Graph request on the active session. A POST reports the new object's id, a GET the JSON
	 * answer; installedOnly keeps only the "data" entries whose "installed" is true.
	 */
	private static void graph(String path, Bundle params, final HttpMethod method, final boolean installedOnly, final int user_data, final int callback)
	{
		new Request(Session.getActiveSession(), path, params, method, new Request.Callback() {
			@Override
			public void onCompleted(Response response)
			{
				try
				{
					FacebookException error = response.getError();
					if (error != null)
					{
						report(EngineActivity.FB_OS_FAILURE, error.getMessage(), user_data, callback);
						return;
					}
					JSONObject answer = response.getGraphObject();
					if (installedOnly)
					{
						JSONArray all = answer.getJSONArray("data");
						JSONArray installed = new JSONArray();
						for (int i = 0; i < all.length(); i++)
						{
							JSONObject friend = all.getJSONObject(i);
							if (friend.optBoolean("installed"))
								installed.put(friend);
						}
						answer = new JSONObject().put("data", installed);
					}
					report(EngineActivity.FB_OS_SUCCESS, method == HttpMethod.POST ? answer.getString("id") : answer.toString(), user_data, callback);
				}
				catch (Exception e)
				{
					Error.processException("facebook graph", e);
					report(EngineActivity.FB_OS_FAILURE, e.toString(), user_data, callback);
				}
			}
		}).executeAsync();
	}

	/**
	 * Shows the requests dialog on the UI thread and reports
	 * {"request": id, "to": [ids]}, or FB_OS_FAILURE when it was closed without sending.
	 */
	private static void requestsDialog(final Bundle params, final int user_data, final int callback)
	{
		final EngineActivity ea = EngineActivity.getInstance();
		ea.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					new WebDialog.RequestsDialogBuilder(ea, Session.getActiveSession(), params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values, FacebookException error)
						{
							try
							{
								if (error != null)
								{
									report(EngineActivity.FB_OS_FAILURE, error.getMessage(), user_data, callback);
								}
								else if (values.getString("request") == null)
								{
									report(EngineActivity.FB_OS_FAILURE, "canceled", user_data, callback);
								}
								else
								{
									JSONArray to = new JSONArray();
									for (int i = 0; values.containsKey("to[" + i + "]"); i++)
										to.put(values.getString("to[" + i + "]"));
									JSONObject answer = new JSONObject().put("request", values.getString("request")).put("to", to);
									report(EngineActivity.FB_OS_SUCCESS, answer.toString(), user_data, callback);
								}
							}
							catch (Exception e)
							{
								Error.processException("facebook dialog", e);
								report(EngineActivity.FB_OS_FAILURE, e.toString(), user_data, callback);
							}
						}
					}).build().show();
				}
				catch (Exception e)
				{
					Error.processException("facebook dialog", e);
					report(EngineActivity.FB_OS_FAILURE, e.toString(), user_data, callback);
				}
			}
		});
	}

	private static void report(final int result, final String response, final int user_data, final int callback)
	{
		Log.d(TAG, String.format("request completed(%d, %s, %d, %d)", result, response, user_data, callback));
		EngineActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				com.norrivik.facebook.NativeDelegate.OnRequestCompleted(result, response, user_data, callback);
			}
		});
	}
}
