package com.alderex.newgolfitem;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A billing request for obtaining information about in-app purchases.
 */
final class PurchaseInfoRequest extends BillingRequest {
	private BillingService service;
    private String[] notifyIds;
    private long nonce;

	public PurchaseInfoRequest(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
		this.service = service;
		this.notifyIds = notifyIds;
	}

	/**
	 * Removes the nonce associated with this request.
	 */
	@Override
	protected final void onError(RemoteException e) {
		super.onError(e);
		Security.removeNonce(nonce);
	}

	/**
	 * Requests purchase information for the specified notification IDs.
	 *
	 */
	@Override
	protected final long performRequest() throws RemoteException {
		// A new nonce for every attempt, saved in the field so onError can remove that same value.
		nonce = Security.generateNonce();
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", nonce);
		request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.billingStub.sendRequest(request);
        handleResponse(response);
        // Without a REQUEST_ID in the response, Constants.DEFAULT_REQUEST_ID is returned.
        return response.getLong("REQUEST_ID", Constants.DEFAULT_REQUEST_ID);
	}
}
