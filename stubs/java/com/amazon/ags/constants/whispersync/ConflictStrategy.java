// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): how a synchronize settles a conflict.
package com.amazon.ags.constants.whispersync;

public enum ConflictStrategy {
	AUTO_RESOLVE_TO_CLOUD
}
