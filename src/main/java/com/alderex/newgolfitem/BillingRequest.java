package com.alderex.newgolfitem;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to the Market's billing service. It is sent at once when the service is bound,
 * otherwise once the bind that it starts connects.
 */
abstract class BillingRequest {
	private final BillingService service;

	BillingRequest(BillingService service, int startId) {
		this.service = service;
	}

	/**
	 * Returns false when billing is off or the Market could be neither reached nor bound.
	 */
	final boolean runRequest() {
		// With billing off, nothing is sent and nothing is queued.
		if (BillingService.billingEnabled == 0) {
			return false;
		}
		if (BillingService.billingStub != null) {
			return runIfConnected();
		}
		// Not connected yet, so the request is queued and onServiceConnected sends it. A true bind
		// only means the bind was started.
		if (service.bind()) {
			BillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	/**
	 * Sends the request; one that gets a request id is kept until the Market's RESPONSE_CODE
	 * for that id arrives.
	 */
	final boolean runIfConnected() {
		if (BillingService.billingStub == null) {
			return false;
		}
		try {
			long requestId = performRequest();
			// A negative id, DEFAULT_REQUEST_ID when the reply has none, means no RESPONSE_CODE
			// will be matched, so nothing is kept.
			if (requestId >= 0) {
				BillingService.sentRequests.put(requestId, this);
			}
			return true;
		} catch (RemoteException e) {
			onError(e);
			return false;
		}
	}

	final Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}

	/**
	 * A reply that is not OK gets no RESPONSE_CODE broadcast, so its code is handled here.
	 */
	final void handleResponse(Bundle response) {
		// A reply without RESPONSE_CODE counts as RESULT_ERROR and is handled at once.
		int responseCode = response.getInt("RESPONSE_CODE", Constants.RESULT_ERROR);
		if (responseCode != Constants.RESULT_OK) {
			responseCodeReceived(responseCode);
		}
	}

	/**
	 * The connection is dropped, so the next request binds again.
	 */
	protected void onError(RemoteException e) {
		BillingService.billingStub = null;
	}

	void responseCodeReceived(int responseCode) {
	}

	protected abstract long performRequest() throws RemoteException;
}
