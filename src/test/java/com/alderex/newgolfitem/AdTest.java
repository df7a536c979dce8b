/*
 * Checks under Robolectric the two hand-offs from a game thread to the UI thread. initAds(1) must
 * return only once the banner is visible, without adding it to the content view a second time.
 * runOnUiThreadSync must return only after resetState has run. Each call runs on a thread of its
 * own while onGameThread keeps the main looper turning, since the UI work would otherwise never
 * run.
 */
package com.alderex.newgolfitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	@After
	public void tearDown() {
		Launch.reset();
	}

	/** Runs the call on a thread of its own, as the game's would, while the main looper runs. */
	private static void onGameThread(Runnable call) throws InterruptedException {
		Thread thread = new Thread(call);
		thread.start();
		// Up to 1000 rounds of about 5 ms give the thread some five seconds; the assert then fails
		// if it is still blocked.
		for (int i = 0; i < 1000 && thread.isAlive(); i++) {
			Launch.idle();
			Thread.sleep(5);
		}
		assertFalse(thread.isAlive());
	}

	@Test
	public void initAdsReturnsOnceTheBannerIsShownAndAddsItOnce() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		newgolf game = controller.get();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		game.adView.setVisibility(View.GONE);
		int[] seen = new int[1];
		onGameThread(() -> {
			game.initAds(1);
			seen[0] = game.adView.getVisibility();
		});
		assertEquals(View.VISIBLE, seen[0]);
		assertEquals(2, content.getChildCount());
		Launch.quit(controller);
	}

	@Test
	public void runOnUiThreadSyncReturnsAfterResetStateRan() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		newgolf.phase = 1;
		int[] seen = new int[1];
		onGameThread(() -> {
			controller.get().runOnUiThreadSync();
			seen[0] = newgolf.phase;
		});
		assertEquals(2, seen[0]);
		Launch.quit(controller);
	}
}
