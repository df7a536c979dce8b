/*
 * Binds to the Market's billing service and runs requests against it. After a bind,
 * onServiceConnected stores the stub and sends each queued request. onStartCommand routes the
 * Market's three broadcasts: IN_APP_NOTIFY becomes a purchase-information request,
 * PURCHASE_STATE_CHANGED passes Security's checks before BillingManager hears the states, and
 * RESPONSE_CODE goes to the sent request that owns the id. Requests sit in pendingRequests until
 * the bind connects and in sentRequests until their response code arrives.
 */
package com.alderex.newgolfitem;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Talks to the Market's billing service. newgolf makes one and binds it; the one Android starts
 * handles the broadcasts that BillingReceiver hands on. Both share the static state.
 */
public class BillingService extends Service implements ServiceConnection {
	static IMarketBillingService billingStub;
	static int billingEnabled;
	static String publicKey;

	/** Requests waiting for the bind to connect. */
	static final LinkedList<BillingRequest> pendingRequests = new LinkedList<>();
	/** Sent requests, by request id, until the Market's RESPONSE_CODE for them. */
	static final HashMap<Long, BillingRequest> sentRequests = new HashMap<>();

	final void attach(Context context) {
		attachBaseContext(context);
	}

	final boolean bind() {
		Intent intent = new Intent(Constants.MARKET_BILLING_SERVICE_ACTION);
		intent.setPackage(Constants.MARKET_PACKAGE);
		return bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The stub is cleared before unbinding, so a later runRequest takes the bind path instead of
	 * using a dropped connection.
	 */
	final void shutdown() {
		billingStub = null;
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// Never bound: the bind failed
		}
	}

	final boolean requestPurchase(String itemId, String developerPayload) {
		return new PurchaseRequest(this, itemId, developerPayload).runRequest();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (Constants.ACTION_NOTIFY.equals(action)) {
			new PurchaseInfoRequest(this, startId,
					new String[] { intent.getStringExtra("notification_id") }).runRequest();
		} else if (Constants.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
			purchaseStateChanged(startId, intent.getStringExtra("inapp_signed_data"),
					intent.getStringExtra("inapp_signature"));
		} else if (Constants.ACTION_RESPONSE_CODE.equals(action)) {
			// remove both finds and forgets the request, so a repeated or unknown id finds nothing
			// and is ignored. The default -1 for a missing extra also finds nothing, since
			// runIfConnected only stores ids of 0 or more.
			BillingRequest request = sentRequests.remove(
					intent.getLongExtra("request_id", Constants.DEFAULT_REQUEST_ID));
			if (request != null) {
				request.responseCodeReceived(intent.getIntExtra("response_code",
						Constants.RESULT_ERROR));
			}
		}
		// Android does not restart the service with a null intent if its process is killed during
		// a command.
		return START_NOT_STICKY;
	}

	/**
	 * Tells BillingManager the state of each order that Security accepts, then confirms their
	 * notifications.
	 */
	private void purchaseStateChanged(int startId, String signedData, String signature) {
		ArrayList<JSONObject> orders = Security.verifyPurchase(signedData, signature);
		if (orders == null) {
			return;
		}
		ArrayList<String> notifyIds = new ArrayList<>();
		for (JSONObject order : orders) {
			if (order.has("notificationId")) {
				notifyIds.add(order.optString("notificationId"));
			}
			// A missing purchaseState gives -1, which PurchaseObserver maps to no outcome.
			BillingManager.purchaseStateChanged(order.optInt("purchaseState", -1));
		}
		// The Market is asked to confirm only when at least one accepted order carried a
		// notification id.
		if (!notifyIds.isEmpty()) {
			new ConfirmNotificationsRequest(this, startId,
					notifyIds.toArray(new String[0])).runRequest();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		billingStub = IMarketBillingService.Stub.asInterface(service);
		// Requests are sent in the order they were queued. poll removes each one first, so a
		// request that fails here is not retried.
		while (!pendingRequests.isEmpty()) {
			pendingRequests.poll().runIfConnected();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		billingStub = null;
	}
}
