/*
 * Sends a CONFIRM_NOTIFICATIONS request carrying the given notification IDs through the shared
 * static billing stub, then passes the reply to handleResponse. performRequest returns the reply's
 * REQUEST_ID, or Constants.DEFAULT_REQUEST_ID when the reply has none.
 */
package com.alderex.newgolfitem;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A billing request that confirms receipt of in-app notifications.
 */
final class ConfirmNotificationsRequest extends BillingRequest {
	private BillingService service;
	private String[] notifyIds;

	public ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
		this.service = service;
		this.notifyIds = notifyIds;
	}

	/**
	 * Confirms receipt of an in-app notification.
	 */
	@Override
	protected final long performRequest() throws RemoteException {
		Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
		request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.billingStub.sendRequest(request);
        handleResponse(response);
        return response.getLong("REQUEST_ID", Constants.DEFAULT_REQUEST_ID);
	}
}
