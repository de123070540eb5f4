/*
 * Broadcast receiver that, on each broadcast, has NetworkTimeUtil capture the time for a network
 * change and then sets isBroadCasted to true.
 */
package com.valsaro.popsigning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class InternetChangeListener extends BroadcastReceiver {

	public boolean isBroadCasted = false ;

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkTimeUtil networkTimeUtil = NetworkTimeUtil.init(context) ;

		networkTimeUtil.captureTimeOnNetworkChange() ;

		isBroadCasted = true;

	}

}
