// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): an upload: the blob and its description.
package com.amazon.ags.api.whispersync;

public class SynchronizeBlobProgressRequest extends SynchronizeBlobRequest {
	private byte[] mData;
	private String mDescription;

	public SynchronizeBlobProgressRequest(SynchronizeBlobCallback callback) {
		super(callback);
	}

	public byte[] getData() {
		return mData;
	}

	public void setData(byte[] data) {
		mData = data;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}
}
