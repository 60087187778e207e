// Stand-in for Google Play services (com.google.android.gms.common): the services are missing. The stand-in's services
// are always there, so it is only declared.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception
{
}
