// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): the answer to submitScore.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

public class SubmitScoreResponse extends RequestResponse {
	public SubmitScoreResponse(String description) {
		super(description);
	}
}
