// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): the answers to a revert.
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.ErrorCode;

public interface RevertBlobCallback {
	boolean onRevertedGameData(byte[] data);

	void onPlayerCancelled();

	void onRevertFailure(ErrorCode errorCode);
}
