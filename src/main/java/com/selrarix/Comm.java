/*
 * Reports whether the device currently has a connected network.
 */
package com.selrarix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Comm
{
	//True when the device has a connected network
	public static boolean isNetworkAvailable( Context c )
	{
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and counts as offline; the tests' goOffline relies on this.
		return ( info != null && info.isConnected() );
	}
}
