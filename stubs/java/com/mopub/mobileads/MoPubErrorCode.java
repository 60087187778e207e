// Stand-in for the MoPub ads SDK (com.mopub.mobileads): the error codes its listeners get.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
	MISSING_AD_UNIT_ID
}
