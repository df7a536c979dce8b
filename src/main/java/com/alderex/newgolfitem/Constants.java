package com.alderex.newgolfitem;

/**
 * Names and codes of the Market's in-app billing protocol.
 */
final class Constants {
	/**
	 * Stands for a reply with no REQUEST_ID. Being negative, no sent request is ever kept under
	 * it.
	 */
	static final long DEFAULT_REQUEST_ID = -1;

	static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	static final String MARKET_PACKAGE = "com.android.vending";

	// The Market's broadcasts, handed on to BillingService with the same action and extras
	static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	// Response codes
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	/**
	 * Also used when a reply or a broadcast carries no response code.
	 */
	static final int RESULT_ERROR = 6;

	// Purchase states
	static final int PURCHASED = 0;
	/**
	 * CANCELED and REFUNDED both end a purchase with levelState 2.
	 */
	static final int CANCELED = 1;
	static final int REFUNDED = 2;
}
