/*
 * Holds a grid cell's kind, column, row and velocity components.
 */
package com.alderex.newgolfitem;

final class Cell {
	int kind;
	int col;
	int row;
	float speedX;
	float speedY;
	private GameView context;

	Cell(GameView context) {
		this.context = context;
	}
}
