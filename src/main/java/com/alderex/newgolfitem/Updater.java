/*
 * Holds only a reference to its owning GameView, with no behavior.
 */
package com.alderex.newgolfitem;

final class Updater {
	private GameView context;

	Updater(GameView context) {
		this.context = context;
	}
}
