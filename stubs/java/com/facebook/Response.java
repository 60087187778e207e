// Stand-in for the Facebook SDK 3 (com.facebook): the answer to a Graph request, a JSON object or an error.
package com.facebook;

import org.json.JSONObject;

public class Response
{
	private final JSONObject graphObject;
	private final FacebookException error;

	Response(JSONObject graphObject, FacebookException error)
	{
		this.graphObject = graphObject;
		this.error = error;
	}

	public JSONObject getGraphObject()
	{
		return graphObject;
	}

	public FacebookException getError()
	{
		return error;
	}

	@Override
	public String toString()
	{
		return error != null ? "error: " + error.getMessage() : String.valueOf(graphObject);
	}
}
