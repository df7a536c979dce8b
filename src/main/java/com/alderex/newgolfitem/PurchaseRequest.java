/*
 * Builds the REQUEST_PURCHASE bundle and passes any buy-page intent in the reply to
 * BillingManager. It returns the request id so BillingRequest can keep the request until the
 * Market's RESPONSE_CODE broadcast, which responseCodeReceived forwards as a purchase response.
 */
package com.alderex.newgolfitem;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * A billing request to buy an item; its outcome reaches the observer through BillingManager.
 */
final class PurchaseRequest extends BillingRequest {
	private final String itemId;
	private final String developerPayload;

	PurchaseRequest(BillingService service, String itemId, String developerPayload) {
		super(service, -1);
		this.itemId = itemId;
		this.developerPayload = developerPayload;
	}

	@Override
	protected final long performRequest() throws RemoteException {
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", itemId);
		request.putString("DEVELOPER_PAYLOAD", developerPayload);
		Bundle response = BillingService.billingStub.sendRequest(request);
		PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
		if (buyPage != null) {
			BillingManager.buyPageIntentResponse(buyPage);
		}
		handleResponse(response);
		// A missing REQUEST_ID gives -1, which runIfConnected does not store, so no later response
		// code is tied to this request.
		return response.getLong("REQUEST_ID", Constants.DEFAULT_REQUEST_ID);
	}

	@Override
	final void responseCodeReceived(int responseCode) {
		BillingManager.requestPurchaseResponse(responseCode);
	}
}
