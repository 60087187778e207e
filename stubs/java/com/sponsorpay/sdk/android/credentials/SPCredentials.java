// Stand-in for the SponsorPay offers SDK (com.sponsorpay.sdk.android.credentials): the credentials that start() makes,
// named by a token derived from the app id, user id and security token.
package com.sponsorpay.sdk.android.credentials;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SPCredentials
{
	private final String mToken;

	public SPCredentials(String appId, String userId, String securityToken)
	{
		mToken = UUID.nameUUIDFromBytes((appId + "\n" + userId + "\n" + securityToken).getBytes(StandardCharsets.UTF_8)).toString();
	}

	public String getCredentialsToken()
	{
		return mToken;
	}
}
