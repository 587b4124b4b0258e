/*
 * Stand-in for Google Play services (stubs/, not the real library): the result handed to a failed
 * connection. The stand-in client never fails to connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
