/*
 * Holds a game object's body, sprite, shape, image, frame and visibility, tied to its GameView.
 */
package com.alderex.newgolfitem;

import android.graphics.Bitmap;

class Actor {
	public Body body;
	public int frame;
    public Bitmap image;
    private GameView context;

    public Sprite sprite;
	public Mesh2 shape;
	public boolean visible;

	Actor(GameView context) {
		this.context = context;
	}
}
