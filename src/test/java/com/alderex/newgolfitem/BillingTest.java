package com.alderex.newgolfitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.android.vending.billing.MarketBillingService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/** What the Market got: each request's method and notify ids. */
	private final ArrayList<String> requests = new ArrayList<>();
	private MarketBillingService market;

	@Before
	public void setUp() {
		market = Launch.bindMarket(new MarketBillingService(Launch.app()) {
			@Override
			public Bundle sendRequest(Bundle request) throws RemoteException {
				// A purchase request carries no NOTIFY_IDS, so it prints as null, as the expected
				// lists show.
				requests.add(request.getString("BILLING_REQUEST") + " "
						+ Arrays.toString(request.getStringArray("NOTIFY_IDS")));
				return super.sendRequest(request);
			}
		});
	}

	@After
	public void tearDown() {
		Launch.reset();
	}

	@Test
	public void launchSetsBillingUpAndQuitTearsItDown() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		assertSame(market, BillingService.billingStub);
		Intent billing = new Intent(Launch.app(), BillingService.class);
		// filterEquals compares component, action and similar fields but not extras, so any start
		// of BillingService counts.
		assertTrue(shadowOf(Launch.app()).getAllStartedServices().stream().anyMatch(billing::filterEquals));
		assertNotNull(BillingManager.observer);
		assertEquals(1, BillingReceiver.receiverState);

		BillingService service = controller.get().billingService;
		Launch.quit(controller);
		assertNull(BillingManager.observer);
		assertTrue(billing.filterEquals(shadowOf(Launch.app()).getNextStoppedService()));
		// The service is itself the connection it bound with, so the unbind is recorded under that
		// object.
		assertTrue(shadowOf(Launch.app()).getUnboundServiceConnections().contains(service));
	}

	/** Buys an item as the game would; the session must have ended. */
	private static int buy(newgolf game, String itemId) {
		game.setLicenseData(itemId, "p1");
		Launch.runServices();
		// The purchase's outcome sets phase 7; resetState, run here on the test thread, turns that
		// into the result that getResult reads.
		game.resetState();
		assertEquals(0, newgolf.sessionState);
		return game.getResult();
	}

	@Test
	public void anUnbindableMarketUndoesTheSetupAndPurchasesFail() throws Exception {
		// With the Market's bind action unbindable, bind fails and launch must undo the billing
		// setup. The purchase then takes StartTask's fallback of levelState 3.
		shadowOf(Launch.app()).declareActionUnbindable(Constants.MARKET_BILLING_SERVICE_ACTION);
		ActivityController<newgolf> controller = Launch.launch();
		newgolf game = controller.get();
		assertNull(game.billingService);
		assertEquals(0, newgolf.initialized);
		assertEquals(0, BillingReceiver.receiverState);

		assertEquals(-1, buy(game, "ball"));
		Launch.quit(controller);
	}

	@Test
	public void buyingAnItemEndsCancelledAndConfirmsItsNotification() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		newgolf game = controller.get();
		for (int item = 0; item < 2; item++) {
			requests.clear();
			assertEquals(-99, buy(game, "ball"));
			String notifyId = "[" + (2 * item + 2) + "]";
			assertEquals(Arrays.asList("REQUEST_PURCHASE null", "GET_PURCHASE_INFORMATION " + notifyId,
					"CONFIRM_NOTIFICATIONS " + notifyId), requests);
		}

		// An empty item id ends with the same -1 as an unbindable Market.
		assertEquals(-1, buy(game, ""));
		Launch.quit(controller);
	}

	@Test
	public void stoppingBillingMidPurchaseEndsTheSession() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		newgolf game = controller.get();
		game.setLicenseData("ball", "p1");
		// Only the main looper runs, not the services, so the request is counted in pendingCount
		// while no Market broadcast has been handled yet.
		Launch.idle();
		assertEquals(1, game.pendingCount);
		game.stopBilling();
		game.resetState();
		assertEquals(0, newgolf.sessionState);
		assertEquals(0, game.pendingCount);
		Launch.quit(controller);
	}

	@Test
	public void theObserverTurnsACancelOrAPurchaseIntoTheGamesState() {
		// A null game is enough here, since a cancel and a purchase only reach finish, which sets
		// static fields.
		PurchaseObserver observer = new PurchaseObserver(null, new Handler(Looper.getMainLooper()));
		observer.onRequestPurchaseResponse(Constants.RESULT_USER_CANCELED);
		Launch.idle();
		assertEquals(2, newgolf.levelState);
		observer.onPurchaseStateChange(Constants.PURCHASED);
		Launch.idle();
		assertEquals(1, newgolf.levelState);
		assertEquals(7, newgolf.phase);
		// Put back by hand, since Launch.reset does not touch these statics.
		newgolf.levelState = 0;
		newgolf.phase = 0;
	}

	private static void notify(String signedData, String signature) {
		Launch.app().sendBroadcast(new Intent(Constants.ACTION_PURCHASE_STATE_CHANGED)
				.putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", signature));
		// runServices runs whatever service start the broadcast led to, so the notice is fully
		// handled before the next one is sent.
		Launch.runServices();
	}

	private static String order(long nonce, int purchaseState) {
		return "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"9\",\"productId\":\"ball\","
				+ "\"purchaseState\":" + purchaseState + "}]}";
	}

	@Test
	public void forgedNotificationsReachNoObserverAndConfirmNothing() throws Exception {
		ActivityController<newgolf> controller = Launch.launch();
		// Services started during launch run first, so only the notices below can add to the
		// recorded requests.
		Launch.runServices();
		// Three forgeries: a nonce that was never generated, a made-up signature, and a PURCHASED
		// order without a signature, which verifyPurchase leaves out of the orders. None reaches
		// the observer or leads to a confirmation.
		notify(order(42, Constants.CANCELED), "");
		notify(order(Security.generateNonce(), Constants.CANCELED), "c2lnbmF0dXJl");
		notify(order(Security.generateNonce(), Constants.PURCHASED), "");
		assertEquals(0, newgolf.levelState);
		assertEquals(Arrays.asList(), requests);
		Launch.quit(controller);
	}

	@Test
	public void aPurchaseInfoRequestThatCannotBeSentRemovesItsNonce() {
		int nonces = Security.knownNonces.size();
		// billingEnabled lets runRequest past its first check, and the stub throws on every send,
		// so runIfConnected ends in onError.
		BillingService.billingEnabled = 1;
		BillingService.billingStub = new IMarketBillingService.Stub() {
			@Override
			public Bundle sendRequest(Bundle request) throws RemoteException {
				throw new RemoteException();
			}
		};
		BillingService service = Robolectric.setupService(BillingService.class);
		assertFalse(new PurchaseInfoRequest(service, 1, new String[] { "9" }).runRequest());
		// Same count as before: any nonce added for the request must have been removed once
		// sending failed.
		assertEquals(nonces, Security.knownNonces.size());
		assertNull(BillingService.billingStub);
		BillingService.billingEnabled = 0;
	}
}
