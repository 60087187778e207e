// Stand-in for Google Play services (com.google.android.gms.common): the services need repair. The stand-in's services
// are always in order, so it is only declared.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception
{
}
