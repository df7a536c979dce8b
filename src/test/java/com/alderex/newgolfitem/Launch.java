package com.alderex.newgolfitem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.MarketBillingService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the game under Robolectric, its host here: main runs show() through JUnit, then exits.
 * Beside the tests it does the host's part and no more: the Market stand-in answers the billing
 * service's bind, and each service that the app starts is run as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class Launch {
	/**
	 * Keeps counting across the whole run, so every service command gets its own start id.
	 */
	private static int startId;
	private static ActivityController<newgolf> current;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit status is 0 only when every test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends MarketBillingService> T bindMarket(T market) {
		Intent bind = new Intent(Constants.MARKET_BILLING_SERVICE_ACTION)
				.setPackage(Constants.MARKET_PACKAGE);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(Constants.MARKET_PACKAGE, "MarketBillingService"), market);
		return market;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper and each service the app started (Robolectric only records them,
	 * with the bind intents among them), until nothing is left.
	 */
	static void runServices() {
		idle();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// Bind intents have no component, so they are skipped. Only the app's explicit starts
			// of BillingService run.
			if (intent.getComponent() != null) {
				// Each command runs on a fresh service with flags 0.
				Robolectric.buildService(BillingService.class, intent).create().startCommand(0, ++startId);
				// Idled after each command, because a command may post work or start more
				// services, which this loop then picks up.
				idle();
			}
		}
	}

	/**
	 * Launches newgolf, then runs the main looper until the game's thread has shown the banner.
	 */
	static ActivityController<newgolf> launch() throws InterruptedException {
		current = Robolectric.buildActivity(newgolf.class).setup();
		// Waits about two seconds at most. The banner is added on the main looper while the game's
		// thread waits in initAds.
		for (int i = 0; i < 1000 && current.get().adView.getParent() == null; i++) {
			idle();
			Thread.sleep(2);
		}
		return current;
	}

	/**
	 * Quits as the back key would: finish, then destroy.
	 */
	static void quit(ActivityController<newgolf> controller) {
		// finish comes first, so the activity is finishing when it is destroyed, as after the back
		// key.
		controller.get().finish();
		controller.pause().stop().destroy();
	}

	/**
	 * The game lives in static fields: quits a game that a test left running, and puts back what
	 * quitting does not.
	 */
	static void reset() {
		if (newgolf.gameView != null) {
			// Quits through the controller of the last launch.
			quit(current);
		}
		// Quitting leaves this set. Cleared here so the next test drops broadcasts until its own
		// launch.
		BillingReceiver.receiverState = 0;
	}

	@Test
	public void show() throws Exception {
		bindMarket(new MarketBillingService(app()));
		ActivityController<newgolf> controller = launch();
		// Runs the services the launch started before the picture is taken.
		runServices();
		// Gives the render thread time to draw frames before the window is captured.
		Thread.sleep(500);
		idle();
		newgolf game = controller.get();
		System.out.println("Launched " + game.getComponentName().flattenToShortString()
				+ ", billing bound to " + BillingService.billingStub);
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View view = content.getChildAt(i);
			System.out.println("  shows " + view.getClass().getName() + ", " + view.getWidth()
					+ "x" + view.getHeight());
		}
		View window = game.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
		quit(controller);
		System.out.println("Quit: game " + newgolf.gameView + ", process killed "
				+ ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
