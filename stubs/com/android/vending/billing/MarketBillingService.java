/*
 * Stand-in for the Market's in-app billing service (a billing service, not rebuilt here).
 * It answers unpaid: an order it takes is reported back cancelled, with no signature, since it
 * holds no key. It has no paid mode.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {
	private final Context context;
	/** The orders whose notifications are not yet confirmed, by notification id. */
	private final LinkedHashMap<String, JSONObject> orders = new LinkedHashMap<>();
	private long lastId;

	public MarketBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle sendRequest(Bundle request) throws RemoteException {
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", 0);
		try {
			if ("REQUEST_PURCHASE".equals(method)) {
				String itemId = request.getString("ITEM_ID");
				if (TextUtils.isEmpty(itemId)) {
					reply.putInt("RESPONSE_CODE", 5);
					return reply;
				}
				long requestId = ++lastId;
				String notifyId = String.valueOf(++lastId);
				orders.put(notifyId, new JSONObject().put("notificationId", notifyId)
						.put("productId", itemId).put("purchaseState", 1)
						.put("developerPayload", request.getString("DEVELOPER_PAYLOAD")));
				// No PURCHASE_INTENT is returned, unlike the Market service, whose reply holds the
				// intent that opens its checkout screen.
				reply.putLong("REQUEST_ID", requestId);
				send(packageName, new Intent("com.android.vending.billing.RESPONSE_CODE")
						.putExtra("request_id", requestId).putExtra("response_code", 0));
				send(packageName, new Intent("com.android.vending.billing.IN_APP_NOTIFY")
						.putExtra("notification_id", notifyId));
			} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
				JSONArray held = new JSONArray();
				for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
					if (orders.containsKey(notifyId)) {
						held.put(orders.get(notifyId));
					}
				}
				JSONObject data = new JSONObject().put("nonce", request.getLong("NONCE"))
						.put("orders", held);
				send(packageName, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
						.putExtra("inapp_signed_data", data.toString())
						.putExtra("inapp_signature", ""));
			} else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
				orders.keySet().removeAll(Arrays.asList(request.getStringArray("NOTIFY_IDS")));
			}
		} catch (JSONException e) {
			throw new RemoteException(e.getMessage());
		}
		// RESTORE_TRANSACTIONS and unknown methods reach here with code 0 and broadcast nothing,
		// whereas Market answers a restore by rebroadcasting past purchases.
		return reply;
	}

	private void send(String packageName, Intent intent) {
		context.sendBroadcast(intent.setPackage(packageName));
	}
}
