package com.alderex.newgolfitem;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

/**
 * Turns the Market's answers into newgolf's purchase state, on newgolf's handler. Each outcome
 * sets phase 7, which newgolf.resetState turns into its result.
 */
final class PurchaseObserver {
	private final newgolf game;
	private final Handler handler;

	PurchaseObserver(newgolf game, Handler handler) {
		this.game = game;
		this.handler = handler;
	}

	final void startBuyPageActivity(final PendingIntent buyPage) {
		// Posted to the handler. A buy page that cannot be started ends the purchase with
		// levelState 3.
		handler.post(() -> {
			try {
				game.startIntentSender(buyPage.getIntentSender(), new Intent(), 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				finish(3);
			}
		});
	}

	/**
	 * OK waits for the order's state; a cancel gives levelState 2, anything else 3.
	 */
	final void onRequestPurchaseResponse(final int responseCode) {
		handler.post(() -> {
			if (responseCode == Constants.RESULT_USER_CANCELED) {
				finish(2);
			} else if (responseCode != Constants.RESULT_OK) {
				finish(3);
			}
		});
	}

	final void onPurchaseStateChange(final int purchaseState) {
		handler.post(() -> {
			if (purchaseState == Constants.PURCHASED) {
				finish(1);
			} else if (purchaseState == Constants.CANCELED || purchaseState == Constants.REFUNDED) {
				finish(2);
			}
		});
	}

	private void finish(int state) {
		// levelState 1 means purchased, 2 cancelled or refunded, and 3 failed.
		newgolf.levelState = state;
		newgolf.phase = 7;
	}
}
