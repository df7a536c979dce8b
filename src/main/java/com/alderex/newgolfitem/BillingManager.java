/*
 * Relays billing results from BillingService and PurchaseRequest to the PurchaseObserver that
 * register stored. Every method is synchronized on the class, so a relay never runs while the
 * observer is being replaced or cleared.
 */
package com.alderex.newgolfitem;

import android.app.PendingIntent;

/**
 * Hands billing responses to the registered observer; with none registered they are dropped.
 */
final class BillingManager {
	static PurchaseObserver observer;

	static synchronized void register(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	static synchronized void unregister() {
		observer = null;
	}

	static synchronized void buyPageIntentResponse(PendingIntent buyPage) {
		if (observer != null) {
			observer.startBuyPageActivity(buyPage);
		}
	}

	static synchronized void requestPurchaseResponse(int responseCode) {
		if (observer != null) {
			observer.onRequestPurchaseResponse(responseCode);
		}
	}

	static synchronized void purchaseStateChanged(int purchaseState) {
		if (observer != null) {
			observer.onPurchaseStateChange(purchaseState);
		}
	}
}
