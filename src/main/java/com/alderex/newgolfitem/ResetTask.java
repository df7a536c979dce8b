package com.alderex.newgolfitem;

/**
 * Runs newgolf.resetState on the UI thread, then releases runOnUiThreadSync.
 */
final class ResetTask implements Runnable {
	private final newgolf game;

	ResetTask(newgolf game) {
		this.game = game;
	}

	@Override
	public final void run() {
		game.resetState();
		// Set last, so the waiting thread is released only after resetState has run.
		newgolf.syncFlag = 1;
	}
}
