/*
 * Hosts the game in one Android activity whose state is mostly static, so every instance in the
 * process shares it. onCreate refuses a second instance while a GameView exists. On first setup it
 * binds and starts billing with a purchase observer, rolling back on failure. The first onResume
 * builds the full-screen GameView. Static phase, busy and levelState form a state machine driven
 * by resetState, setLicenseData and stopBilling.
 */
package com.alderex.newgolfitem;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import jp.co.imobile.android.AdView;

public class newgolf extends Activity {
	/**
	 * resetState reports 0 for 1, -99 for 2 and -1 otherwise; stopBilling forces 2 while requests
	 * are pending.
	 */
	static int levelState;
	static int levelCount;
	/**
	 * resetState moves 1 or 3 to 2 and 8 to 0, and sets busy on 2 or 7.
	 */
	static int phase;
	/**
	 * While nonzero, resetState skips phase changes and rewrites resultCode; setLicenseData clears
	 * it.
	 */
	static int busy;
	static int sessionState;

	static int counterA = 0;
	private static int lockX = 0;
	static int stepCount = 0;
	private static int lockY = 0;
	/**
	 * Held at 1 during onDestroy teardown; onCreate and onRestart spin until it is 0.
	 */
	private static int destroying = 0;
	private static int lockA = 0;
	/**
	 * Set by onStop; while nonzero, a new onCreate finishes at once.
	 */
	private static int stopped = 0;
	private static int restartFlag = 0;
	/**
	 * Set in onDestroy; the first onResume of a new instance waits for it to be 0.
	 */
	private static int resumeFlag = 0;

	/**
	 * Static, so a non-null value makes onCreate of any later instance refuse to start.
	 */
	static GameView gameView = null;

	/**
	 * Lets startBilling register only once, though onStart and onResume both call it.
	 */
	private static int billingStarted = 0;

	static int fieldF = 0;
	static int fieldG = 0;

	static String[] messages = new String[10];
	static Policy[] policies = new Policy[10];
	static int index = 0;

	/**
	 * onCreate joins these in the order 1, 3, 5, 4, 2 to form the public key.
	 */
	private static String keyPart1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoMBZ0TGqxhTMkt5";
	private static String keyPart2 = "UUFS+s1jXHc/ITzNj9qoZPRF8TPk/m/zzd8ljymCASkDU/W+6LICznoPiKKK5k/YndKj5Y4DHFfUL/ZQIDAQAB";
	private static String keyPart3 = "WVMPbVwQ+WEtGyBc0yaSjpPv16VL++1Remy0LvZyesQVDN6+16eOFHBRogwfTDa8eYDEZFW9PP+O1/";
	private static String keyPart4 = "dwecwl+W/a01AluLYb5pb4TzoD6kT9y8WzHls8wIMqFwEv9RLXBa3bchcGxozbIIbYWpEO+hK0chLwoMg+yuNJDv5EcG";
	private static String keyPart5 = "s7LGxOM5GQauTHiqlDnv2hKw2b/TlmihVn+xV2X8zULF+N4kcT5mcJF4XNmHpkRV/uywBpDJWC7Wk";

	// Generate 20 random bytes, and put them here.
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	private int screenWidth;
	private int screenHeight;
	public float density;
	/**
	 * Set when onCreate rejects this instance; the other lifecycle methods then skip their work.
	 */
	private int exitFlag = 0;
	private boolean firstResume = false;

	AdView adView = null;

	private void startBilling() {
		if (initialized != 0 && billingStarted == 0) {
			billingStarted = 1;
			BillingManager.register(purchaseObserver);
			BillingReceiver.receiverState = 1;
			startService(serviceIntent);
		}
	}

	/**
	 * Example: busy 0, phase 2, levelState 2 sets busy to 1 and resultCode to -99; phase 1 only
	 * becomes 2.
	 */
	final void resetState() {
		int i;

		if (busy != 0) {
			i = busy;
		} else {
			switch (phase) {
			case 1:
			case 3:
				phase = 2;
				break;
			case 2:
				if (busy == 0) {
					busy = 1;
				}
				break;
			case 7:
				if (busy == 0) {
					busy = 1;
				}
				break;
			case 8:
				phase = 0;
				break;
			default:
				break;
			}
			i = busy;
		}

		if (i != 0) {
			int result;
			switch (levelState) {
			case 1:
				result = 0;
				break;
			case 2:
				result = -99;
				break;
			default:
				result = -1;
				break;
			}
			busy = 1;
			pendingCount = 0;
			stepCount = 0;
			resultCode = result;
			sessionState = 0;
		}
	}

	/**
	 * With a nonzero argument it blocks on two handler round trips, so it must run off the
	 * handler's thread or the spin loops never exit.
	 */
	public final void initAds(int show) {
		if (show != 0) {

			runOnUiThreadSync();

			pauseFlag = 1;

			gameView.game.handler.post(new ShowAdTask(this));

			while (pauseFlag != 0) {
				Thread.yield();
			}
			pauseFlag = 0;
			return;
		}
		// Any exception here is swallowed, leaving adView null.
		try {
			adView = AdView.a(this);
		} catch (Exception e) {

		}
	}

	String licenseData;
	String resultData;

	/**
	 * Starts a session: getResult reads -1 until resetState records a result, and clearing busy
	 * re-enables its phase switch.
	 */
	final void setLicenseData(String data, String signature) {
		resultCode = -1;
		licenseData = data;
		resultData = signature;
		stepCount = 1;
		sessionState = 1;
		busy = 0;
		phase = 6;
		handler.post(new StartTask(this));
	}

	final int getResult() {
		return resultCode;
	}

	/**
	 * Waits at most ten 20 ms sleeps for pendingCount to reach 0, holding levelState at 2 so that
	 * a resetState in the meantime reports -99.
	 */
	final void stopBilling() {
		if (initialized != 0 && billingStarted != 0) {
			// Give pending requests a short time to finish
			for (int i = 0; i < 10; i++) {
				if (pendingCount == 0)
					break;
				busy = 1;
				levelState = 2;
				try {
					Thread.sleep(20L);
				} catch (Exception e) {

				}
			}
			phase = 0;
			levelState = 0;
			levelCount = 0;
			billingStarted = 0;
			BillingManager.unregister();
			stopService(serviceIntent);
		}
	}

	/**
	 * Posts ResetTask and spins until another thread makes the volatile syncFlag nonzero, then
	 * zeroes it for the next call.
	 */
	public final void runOnUiThreadSync() {
		syncFlag = 0;

		gameView.game.handler.post(new ResetTask(this));
		while (syncFlag == 0) {
			Thread.yield();
		}
		syncFlag = 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Waits for an onDestroy still in progress, which holds destroying at 1, before reading
		// the shared static state.
		while (destroying != 0) {
			Thread.yield();
		}
		// Either condition means an earlier instance still holds the game, so this one sets
		// exitFlag and finishes.
		if (stopped != 0 || gameView != null) {
			exitFlag = 1;
			finish();
			return;
		}

		if (gameView == null) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initAds(0);

			Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			lastResult = -1;
			// Runs only while initialized is 0; a failure resets it, so a later onCreate retries.
			if (initialized == 0) {
				boolean setupFailed;

				initialized = 1;
				publicKey = keyPart1 + keyPart3 + keyPart5 + keyPart4
						+ keyPart2;
				lastResult = 0;
				phase = 3;
				BillingService.billingEnabled = 1;
				billingService = new BillingService();
				if (billingService != null) {
					billingService.attach(this);
					BillingService.publicKey = keyPart1 + keyPart3
							+ keyPart5 + keyPart4 + keyPart2;
					// If binding fails the service is shut down here and setupFailed marks it for
					// the rollback below.
					if (!billingService.bind()) {
						BillingService.billingEnabled = 0;
						billingService.shutdown();
						billingService = null;
						setupFailed = true;
					} else {
						setupFailed = false;
					}
				} else {
					BillingService.billingEnabled = 0;
					billingService = null;
					setupFailed = true;
				}

				if (billingService != null) {
					purchaseObserver = new PurchaseObserver(
							this, handler);
					if (purchaseObserver != null) {
						serviceIntent = new Intent(this,
								BillingService.class);
						BillingReceiver.receiverState = 1;
						startService(serviceIntent);
					} else {
						purchaseObserver = null;
						setupFailed = true;
					}
				}

				// Undo a partial setup
				if (setupFailed) {

					// Releases whatever was created, clearing receiverState before stopping the
					// service.
					if (serviceIntent != null) {
						BillingReceiver.receiverState = 0;
						stopService(serviceIntent);
						serviceIntent = null;
					}
					if (purchaseObserver != null)
						purchaseObserver = null;

					if (billingService != null) {
						BillingService.billingEnabled = 0;
						billingService.shutdown();
						billingService = null;
					}
				}

				// Billing is live only when all three parts exist; otherwise lastResult becomes 1
				// and initialized 0.
				if (serviceIntent != null && billingService != null
						&& purchaseObserver != null) {
					BillingManager.register(purchaseObserver);
					billingStarted = 1;
				} else {
					lastResult = 1;
					initialized = 0;
				}

				busy = 0;
				phase = 1;
				levelState = 0;
				levelCount = 0;
			}

			destroying = 0;
			stopped = 0;

			firstResume = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (destroying != 0) {
			return;
		}

		// Only the instance that owns the game tears it down.
		if (exitFlag == 0 && gameView != null) {
			adView = null;

			stopBilling();

			stopBilling();

			if (initialized != 0) {
				initialized = 0;

				if (serviceIntent != null) {
					serviceIntent = null;
				}

				if (licenseChecker != null) {
					licenseChecker.a();
					licenseChecker = null;
				}

				if (billingService != null) {
					BillingService.billingEnabled = 0;
					billingService.shutdown();
					billingService = null;
				}

				busy = 1;
				phase = 0;
				levelState = 0;
				levelCount = 0;
			}

			// From here until the references are cleared, onCreate and onRestart of other
			// instances spin.
			destroying = 1;
			resumeFlag = 1;
			gameView.paused = false;
			gameView.stopRequested = true;
			gameView.finishedByUser = true;

			int i = 0;

			// Wait a bounded time for the game view to stop
			while (i < 500 && gameView.stopRequested) {
				i++;
				Thread.yield();
			}

			restartFlag = 0;

			restartFlag = 1;
			resumeFlag = 1;

			gameView.onDestroy();

			if (gameView.renderThread != null) {
				gameView.renderThread = null;
			}

			gameView.paint = null;
			gameView.game = null;
			lockA = 0;
			gameView = null;
			destroying = 0;
			// Ends the process, so all static state starts fresh on the next launch.
			android.os.Process.killProcess(android.os.Process.myPid());

			resumeFlag = 0;
			destroying = 0;
		}
		stopped = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (exitFlag != 0) {
			return;
		}

		if (gameView == null) {
			return;
		}
		gameView.cameraMode = 4;
		GameView.sleepFor(50);
		gameView.resetState(5);
		gameView.saveState();
		gameView.updateAll();

		gameView.paused = true;
	}

	@Override
	public void onRestart() {
		super.onRestart();

		if (exitFlag != 0) {
			return;
		}

		while (destroying != 0) {
			Thread.yield();
		}

		if (gameView != null && gameView.paused) {
			gameView.paused = false;
		}

	}

	@Override
	public void onResume() {
		if (exitFlag != 0) {
			super.onResume();
			return;
		}

		// On the first resume after onCreate, waits for resumeFlag to clear, then builds the
		// window and view.
		if (firstResume) {
			while (resumeFlag != 0) {
				Thread.yield();
			}

			firstResume = false;

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(
					metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			density = metrics.density;

			try {
				String country = getString(R.string.country);
				// Any country string other than "JPN", or a failure to read it, sets japanese
				// to false.
				if (country.equals("JPN")) {
					GameView.japanese = true;
				} else {
					GameView.japanese = false;
				}
			} catch (Exception e) {
				GameView.japanese = false;
			}

			gameView = new GameView(this);
			gameView.game = this;
			setContentView(gameView);
		} else {
			// Later resumes only reset helpPageCount to 10 and restart lastRenderTime from now.
			gameView.helpPageCount = 10;
			gameView.lastRenderTime = System.currentTimeMillis();
		}

		startBilling();

		exitFlag = 0;
		resumeFlag = 0;
		gameView.paused = false;
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (exitFlag != 0) {
			return;
		}

		startBilling();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (exitFlag != 0)
			return;

		if (exitFlag != 0) {
			finish();
		} else {
			if (gameView == null) {
				return;
			}

			stopped = 1;
			if (!gameView.paused) {
				gameView.paused = true;
			}
		}
	}

	private com.android.vending.licensing.j licenseChecker = null;
	BillingService billingService = null;

	/**
	 * Bound to the thread that creates the activity; gameView.game.handler is this same handler.
	 */
	Handler handler = new Handler();
	/**
	 * -1 while a session from setLicenseData is pending, otherwise the value resetState derived
	 * from levelState.
	 */
	int resultCode;

	private String licenseKey = null;

	private String publicKey;
	/**
	 * Volatile because initAds spins on it while another thread clears it.
	 */
	static volatile int pauseFlag = 0;

	private PurchaseObserver purchaseObserver = null;

	/**
	 * stopBilling waits for 0; resetState zeroes it.
	 */
	int pendingCount = 0;
	static int frameFlag = 0;
	static volatile int syncFlag = 0;

	private static int lastResult = -1;
	private static int pendingFlag = 0;

	/**
	 * Nonzero after a successful billing setup; onDestroy and a failed setup clear it.
	 */
	static int initialized = 0;
	private static Intent serviceIntent = null;
	private static int serviceState = 0;

	private static final IntentFilter inAppFilter = new IntentFilter(
			"com.android.vending.billing.IN_APP_NOTIFY");
	private static final IntentFilter responseFilter = new IntentFilter(
			"com.android.vending.billing.RESPONSE_CODE");
	private static final IntentFilter purchaseFilter = new IntentFilter(
			"com.android.vending.billing.PURCHASE_STATE_CHANGED");
}
