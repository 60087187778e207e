// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): the answer to updateProgress.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.RequestResponse;

public class UpdateProgressResponse extends RequestResponse {
	public UpdateProgressResponse(String description) {
		super(description);
	}
}
