// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): a synchronize: its callback and conflict strategy.
package com.amazon.ags.api.whispersync;

import com.amazon.ags.constants.whispersync.ConflictStrategy;

public class SynchronizeBlobRequest {
	private final SynchronizeBlobCallback mCallback;
	private ConflictStrategy mStrategy;

	public SynchronizeBlobRequest(SynchronizeBlobCallback callback) {
		mCallback = callback;
	}

	public SynchronizeBlobCallback getCallback() {
		return mCallback;
	}

	public ConflictStrategy getConflictStrategy() {
		return mStrategy;
	}

	public void setConflictStrategy(ConflictStrategy strategy) {
		mStrategy = strategy;
	}
}
