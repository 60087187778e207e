// Stand-in for the Amazon GameCircle SDK (com.amazon.ags): the features a client is started with.
package com.amazon.ags.api;

public enum AmazonGamesFeature {
	Achievements, Leaderboards, Whispersync
}
