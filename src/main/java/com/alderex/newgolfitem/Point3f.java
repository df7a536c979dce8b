/*
 * Holds a three-component float point tied to a GameView; coordinates default to zero.
 */
package com.alderex.newgolfitem;

final class Point3f {
	float x;
	float y;
	float z;
	private GameView context;

	Point3f(GameView context) {
		this.context = context;
	}

	Point3f(GameView context, float x, float y, float z) {
		this.context = context;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
