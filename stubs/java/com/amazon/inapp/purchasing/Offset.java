// Stand-in for the Amazon in-app purchasing SDK (com.amazon.inapp.purchasing): a position in the user's list of receipts.
package com.amazon.inapp.purchasing;

public class Offset {
	public static final Offset BEGINNING = new Offset(0);
	final int mIndex;

	Offset(int index) {
		mIndex = index;
	}

	public static Offset fromString(String s) {
		return new Offset(Integer.parseInt(s));
	}

	@Override
	public String toString() {
		return Integer.toString(mIndex);
	}
}
