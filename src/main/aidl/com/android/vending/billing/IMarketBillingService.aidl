package com.android.vending.billing;

import android.os.Bundle;

interface IMarketBillingService {
	/** Sends a billing request to the Market and returns its synchronous reply. */
	Bundle sendRequest(in Bundle bundle);
}
