/*
 * Tests newgolf's game screen under Robolectric. Launch must be landscape, with the game view
 * first in the content and rendering, and the art set must follow the locale. A second launch must
 * finish itself without disturbing the running game. Pause must save state and stop frames until
 * resume or restart, and quit must end the render thread and kill the process. assertRenders
 * compares lastRenderTime across a 100 ms sleep, since the render thread stamps it on each frame.
 */
package com.alderex.newgolfitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@After
	public void tearDown() {
		Launch.reset();
	}

	/** Waits until the render thread has rendered a frame after now. */
	private static void assertRenders(GameView view) throws InterruptedException {
		long before = view.lastRenderTime;
		Thread.sleep(100);
		// The render thread sleeps 16 ms a turn, so 100 ms leaves room for several frames, while a
		// paused view leaves the time unchanged.
		assertTrue(view.lastRenderTime > before);
	}

	@Test
	public void launchShowsTheGameInTheArtSetOfTheCountry() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		newgolf game = controller.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertSame(newgolf.gameView, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertRenders(newgolf.gameView);
		assertFalse(GameView.japanese);
		Launch.quit(controller);

		RuntimeEnvironment.setQualifiers("ja");
		controller = Launch.launch();
		assertTrue(GameView.japanese);
		Launch.quit(controller);
	}

	@Test
	public void secondLaunchFinishesItselfAndLeavesTheGame() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		GameView view = newgolf.gameView;
		ActivityController<newgolf> second = Robolectric.buildActivity(newgolf.class).setup();
		assertTrue(second.get().isFinishing());
		second.pause().stop().destroy();
		assertSame(view, newgolf.gameView);
		assertRenders(view);
		Launch.quit(controller);
	}

	@Test
	public void pauseSavesTheGameAndResumeOrRestartRendersAgain() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		GameView view = newgolf.gameView;
		controller.pause();
		assertTrue(view.paused);

		// A game view made after the process was killed reads back what the pause saved
		newgolf.gameView = null;
		GameView revived = new GameView(controller.get());
		revived.onDestroy();
		newgolf.gameView = view;
		// These are the values the pause saved through saveState, read back by the constructor.
		assertEquals(5, revived.state);
		assertEquals(4, revived.cameraMode);

		controller.resume();
		assertEquals(10, view.helpPageCount);
		assertRenders(view);
		controller.pause().stop();
		assertTrue(view.paused);
		// restart alone must clear paused, before start and resume run.
		controller.restart();
		assertFalse(view.paused);
		controller.start().resume();
		Launch.quit(controller);
	}

	@Test
	public void quitEndsTheRenderThreadAndKillsTheProcess() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		Thread renderThread = newgolf.gameView.renderThread;
		Launch.quit(controller);
		// onDestroy waits up to a second for the render thread, so it should be gone once quit
		// returns.
		assertFalse(renderThread.isAlive());
		assertNull(newgolf.gameView);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
