// Stand-in for the Facebook SDK 3 (com.facebook): Graph requests answered at once from a small graph kept in memory,
// no network. A POST stores its parameters as an object on the path's list and answers {"id": <path>_<n>}; a GET of a
// path with an edge ("me/friends") answers {"data": [objects stored there]}; a GET of a bare id answers {"id": id}.
// Without an open session the answer is an error.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	private static final Map<String, JSONArray> graph = new HashMap<String, JSONArray>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.method = method != null ? method : HttpMethod.GET;
		this.callback = callback;
	}

	public void executeAsync()
	{
		Response response;
		try
		{
			if (session == null || !session.isOpened())
				throw new FacebookException("session is not open");
			if (method == HttpMethod.POST)
			{
				JSONObject object = new JSONObject();
				for (String key : parameters.keySet())
					object.put(key, parameters.getString(key));
				response = new Response(new JSONObject().put("id", store(graphPath, object)), null);
			}
			else if (graphPath.indexOf('/') < 0)
				response = new Response(new JSONObject().put("id", graphPath), null);
			else
				response = new Response(new JSONObject().put("data", list(graphPath)), null);
		}
		catch (FacebookException e)
		{
			response = new Response(null, e);
		}
		catch (JSONException e)
		{
			response = new Response(null, new FacebookException(e.getMessage()));
		}
		Log.i("Facebook", method + " " + graphPath + " " + parameters + " -> " + response);
		if (callback != null)
			callback.onCompleted(response);
	}

	/** Adds the object to the path's list, giving it an id made from the path unless it has one; returns the id. */
	private static synchronized String store(String path, JSONObject object) throws JSONException
	{
		JSONArray objects = graph.get(path);
		if (objects == null)
			graph.put(path, objects = new JSONArray());
		if (!object.has("id"))
			object.put("id", path.replace('/', '_') + "_" + (objects.length() + 1));
		objects.put(object);
		return object.getString("id");
	}

	private static synchronized JSONArray list(String path) throws JSONException
	{
		JSONArray objects = graph.get(path);
		return new JSONArray(objects != null ? objects.toString() : "[]");
	}
}
