package com.alderex.newgolfitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the Market's broadcasts on to BillingService while newgolf has billing running.
 */
public class BillingReceiver extends BroadcastReceiver {
	/**
	 * While 0, every broadcast is dropped; any other value forwards it. The tests see 1 once the
	 * game is launched.
	 */
	static int receiverState = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (receiverState != 0) {
			// The intent is explicit to BillingService and keeps the Market's action and extras,
			// so onStartCommand can dispatch on them.
			Intent command = new Intent(intent.getAction(), null, context, BillingService.class);
			command.putExtras(intent);
			context.startService(command);
		}
	}
}
