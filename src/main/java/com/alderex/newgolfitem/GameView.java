package com.alderex.newgolfitem;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The game screen and its render thread. The game's art is missing, so it is drawn as one
 * solid placeholder in the colour of the art set that newgolf chose.
 */
final class GameView extends View implements Runnable {
	/**
	 * onDraw reads it on every frame to pick the placeholder colour.
	 */
	static boolean japanese;

	volatile newgolf game;
	int helpPageCount;
	/**
	 * Written by the render thread on each frame; the tests poll it to see that rendering goes on.
	 */
	volatile long lastRenderTime;
	volatile boolean paused;
	volatile boolean stopRequested;
	volatile boolean finishedByUser;
	Thread renderThread;
	Paint paint;
	int cameraMode;
	int state;

	private final SharedPreferences prefs;

	/**
	 * Reads back what the last saveState wrote, then starts the render thread.
	 */
	GameView(newgolf context) {
		super(context);
		paint = new Paint();
		prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE);
		// These keys must match the ones saveState writes. Each reads 0 when nothing was saved.
		state = prefs.getInt("state", 0);
		cameraMode = prefs.getInt("cameraMode2", 0);
		renderThread = new Thread(this, "render");
		renderThread.start();
	}

	/**
	 * Shows the banner once newgolf has put this view in place, then renders a frame each turn
	 * while paused is false. Ends when finishedByUser is set or when it sees stopRequested, which
	 * it clears so that newgolf.onDestroy knows it has stopped.
	 */
	@Override
	public void run() {
		// Waits until newgolf has set game and made this view its gameView. A view that never
		// becomes gameView waits here until finishedByUser.
		while (!finishedByUser && (game == null || newgolf.gameView != this)) {
			// 16 ms gives about 60 frames a second.
			sleepFor(16);
		}
		// A view that is quit while waiting skips the banner.
		if (!finishedByUser) {
			game.initAds(1);
		}
		while (!stopRequested && !finishedByUser) {
			if (!paused) {
				updateAll();
			}
			sleepFor(16);
		}
		stopRequested = false;
	}

	final void updateAll() {
		lastRenderTime = System.currentTimeMillis();
		// postInvalidate is used because this is not the UI thread; onDraw runs there later.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(japanese ? 0xFF2E7D32 : 0xFFC8A165);
		canvas.drawPaint(paint);
	}

	final void resetState(int state) {
		this.state = state;
	}

	final void saveState() {
		// commit writes synchronously, so the state is stored before this returns.
		prefs.edit().putInt("state", state).putInt("cameraMode2", cameraMode).commit();
	}

	static void sleepFor(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {

		}
	}

	/**
	 * Ends the render thread and waits for it, at most a second: a thread still waiting in
	 * initAds for the UI thread ends, without drawing, once it is released.
	 */
	final void onDestroy() {
		finishedByUser = true;
		try {
			// The join is bounded, so onDestroy never blocks its caller for more than a second.
			renderThread.join(1000);
		} catch (InterruptedException e) {

		}
	}
}
