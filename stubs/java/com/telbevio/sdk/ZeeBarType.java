// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): where the bar goes.
package com.telbevio.sdk;

public enum ZeeBarType
{
	BOTTOM, TOP
}
