package com.alderex.newgolfitem;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the banner that initAds(0) made, adding it to the window the first time, then releases
 * initAds(1).
 */
final class ShowAdTask implements Runnable {
	private final newgolf game;

	ShowAdTask(newgolf game) {
		this.game = game;
	}

	@Override
	public final void run() {
		if (game.adView != null) {
			// The banner is added only once; if it is already in the window, it is only shown
			// again.
			if (game.adView.getParent() == null) {
				game.addContentView(game.adView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			game.adView.setVisibility(View.VISIBLE);
		}
		// Cleared last, so initAds(1) is released only once the banner is visible.
		newgolf.pauseFlag = 0;
	}
}
