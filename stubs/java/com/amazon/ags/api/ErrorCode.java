// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): why a Whispersync call failed.
package com.amazon.ags.api;

public enum ErrorCode {
	NO_CLOUD_DATA
}
