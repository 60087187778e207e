// Stand-in for the Tapjoy offers SDK (com.tapjoy): told when points are earned.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
