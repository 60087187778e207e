/*
 * Receives blob synchronization callbacks but acts only on new game data. That data goes to
 * EngineActivity.restoreAll, and its result is returned to the SDK; upload, failure,
 * already-synchronized and conflict-deferral events are ignored.
 */
package com.norrivik.engine.amazon;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.whispersync.SynchronizeBlobCallback;
import com.norrivik.engine.EngineActivity;

public class WhispersyncBlobCallback implements SynchronizeBlobCallback {
	@Override
	public void onGameUploadSuccess() {
	}

	@Override
	public boolean onNewGameData(byte[] gameData) {
		return EngineActivity.restoreAll(gameData);
	}

	@Override
	public void onSynchronizeFailure(ErrorCode errors) {		
	}

	@Override
	public void onAlreadySynchronized() {		
	}

	@Override
	public void onConflictDeferral() {		
	}	
}
