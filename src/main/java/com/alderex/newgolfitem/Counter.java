/*
 * Holds a width and height tied to the owning GameView.
 */
package com.alderex.newgolfitem;

public final class Counter {
	private GameView context;
	int height;
	int width;

	public Counter(GameView context) {
		this.context = context;
	}
}
