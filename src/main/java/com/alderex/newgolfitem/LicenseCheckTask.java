/*
 * Runs one license check as a Runnable. It builds a LicenseChecker, checks the stored device ID,
 * signed data, nonce and signature against the policy, and closes the checker. It then hands the
 * result to the current BillingManager instance. The hand-off runs under the BillingManager class
 * lock and is dropped when no instance exists.
 */
package com.alderex.newgolfitem;

import android.content.Context;

/**
 * A class managing the execution of new LicenseChecker(...).checkLicense(...)
 *
 */
final class LicenseCheckTask implements Runnable {
	private final Context context;
	private final String deviceId;
	private final String signedData;
	private final Policy validator;
	private final long nonce;
	private final String signature;

	LicenseCheckTask(Context context, String deviceId, String signedData, Policy validator,
		long nonce, String signature) {
		this.context = context;
		this.deviceId = deviceId;
		this.signedData = signedData;
		this.validator = validator;
		this.nonce = nonce;
		this.signature = signature;
	}

	@Override
	public final void run() {
		LicenseChecker checker = new LicenseChecker(context);
		int checkResult = checker.checkLicense(deviceId, signedData, validator, nonce, signature);
		checker.close();

		synchronized (BillingManager.class) {
			if (BillingManager.instance != null) {
				BillingManager.instance.handleResult(validator, signedData, checkResult, nonce,
					signature);
			}
		}
	}
}
