/*
 * Tile-map size, position, names and page IDs, plus a ten-int buffer and 100 null tile rows.
 */
package com.alderex.newgolfitem;

final class TileMap {
	int[] buffer;
	int row;
	int[] pageIds;
    int col;
	int height;
	private GameView context;
	private byte[][] tiles;
	String[] names;
	int width;
    int count;

	TileMap(GameView context) {
		this.context = context;
		this.buffer = new int[10];
		this.tiles = new byte[100][];
	}
}
