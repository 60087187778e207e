// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): the answers to a synchronize or an upload.
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.ErrorCode;

public interface SynchronizeBlobCallback {
	void onGameUploadSuccess();

	boolean onNewGameData(byte[] gameData);

	void onSynchronizeFailure(ErrorCode errors);

	void onAlreadySynchronized();

	void onConflictDeferral();
}
