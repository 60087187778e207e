// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): a cloud of one blob kept in memory (static); answers are posted to the main looper.
package com.amazon.ags.api.whispersync;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.ErrorCode;

public class WhisperSyncClient {
	private static final String TAG = "AmazonGames";
	private static byte[] sBlob;
	private static String sDescription;

	/** Keeps the request's blob (none when its data is null) and answers onGameUploadSuccess. */
	public void synchronizeProgress(final SynchronizeBlobProgressRequest request) {
		Log.i(TAG, "synchronizeProgress " + request.getDescription() + " " + (request.getData() == null ? 0 : request.getData().length) + " bytes");
		sBlob = request.getData();
		sDescription = request.getDescription();
		post(() -> request.getCallback().onGameUploadSuccess());
	}

	/** Hands the kept blob to onNewGameData, or answers onAlreadySynchronized when there is none. */
	public void synchronize(final SynchronizeBlobRequest request) {
		final byte[] blob = sBlob;
		Log.i(TAG, "synchronize " + request.getConflictStrategy() + ": " + (blob == null ? "no blob" : sDescription));
		post(() -> {
			if (blob != null)
				request.getCallback().onNewGameData(blob);
			else
				request.getCallback().onAlreadySynchronized();
		});
	}

	/** Hands the kept blob to onRevertedGameData, or answers onRevertFailure when there is none. */
	public void requestRevert(final RevertBlobCallback callback) {
		final byte[] blob = sBlob;
		Log.i(TAG, "requestRevert: " + (blob == null ? "no blob" : sDescription));
		post(() -> {
			if (blob != null)
				callback.onRevertedGameData(blob);
			else
				callback.onRevertFailure(ErrorCode.NO_CLOUD_DATA);
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
