package com.alderex.newgolfitem;

/**
 * Asks the Market to sell the item that setLicenseData named; when it cannot, the purchase
 * ends at once with levelState 3.
 */
final class StartTask implements Runnable {
	private final newgolf game;

	StartTask(newgolf game) {
		this.game = game;
	}

	@Override
	public final void run() {
		if (game.billingService != null
				&& game.billingService.requestPurchase(game.licenseData, game.resultData)) {
			// Counts the purchase that now awaits the Market's answer.
			game.pendingCount++;
		} else {
			// levelState is set before phase, as PurchaseObserver does.
			newgolf.levelState = 3;
			newgolf.phase = 7;
		}
	}
}
