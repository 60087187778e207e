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
		boolean res = EngineActivity.restoreAll(gameData);
		
		return res;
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
