package com.alderex.newgolfitem;

import android.text.TextUtils;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the Market's purchase data: its nonce must be one made here, and its signature, when
 * given, must hold against BillingService.publicKey.
 */
final class Security {
	private static final SecureRandom random = new SecureRandom();
	/**
	 * Each nonce is held until a purchase state consumes it or removeNonce drops it, so a nonce is
	 * accepted only once.
	 */
	static final HashSet<Long> knownNonces = new HashSet<>();

	static long generateNonce() {
		long nonce = random.nextLong();
		knownNonces.add(nonce);
		return nonce;
	}

	static void removeNonce(long nonce) {
		knownNonces.remove(nonce);
	}

	/**
	 * Returns the orders to act on, or null when the whole data is dropped. A PURCHASED order
	 * needs a signature that held; CANCELED and REFUNDED ones do not.
	 */
	static ArrayList<JSONObject> verifyPurchase(String signedData, String signature) {
		if (signedData == null) {
			return null;
		}
		boolean verified = false;
		// An empty or missing signature skips the check. A signature that is present but fails
		// drops all the data.
		if (!TextUtils.isEmpty(signature)) {
			if (!verify(signedData, signature)) {
				return null;
			}
			verified = true;
		}
		try {
			JSONObject data = new JSONObject(signedData);
			// remove both checks and consumes the nonce, so a replayed message is dropped. A
			// missing nonce reads as 0.
			if (!knownNonces.remove(data.optLong("nonce"))) {
				return null;
			}
			ArrayList<JSONObject> orders = new ArrayList<>();
			JSONArray list = data.optJSONArray("orders");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject order = list.getJSONObject(i);
				// Unsigned data can only cancel or refund. An order without purchaseState throws,
				// and the whole data is dropped.
				if (verified || order.getInt("purchaseState") != Constants.PURCHASED) {
					orders.add(order);
				}
			}
			return orders;
		} catch (JSONException e) {
			return null;
		}
	}

	private static boolean verify(String signedData, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(BillingService.publicKey, Base64.DEFAULT))));
			// Uses the default charset, which is UTF-8 on Android; these bytes must be the ones
			// that were signed.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}
}
