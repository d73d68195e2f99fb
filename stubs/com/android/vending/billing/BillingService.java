// Stand-in for the store's billing service, which is not rebuilt: every purchase answers unpaid
// (RESULT_USER_CANCELED). Only a test's own call to setPaid makes it answer RESULT_OK.
package com.android.vending.billing;

import android.app.Activity;

public final class BillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static int purchase(Activity activity, String item) {
		return paid ? RESULT_OK : RESULT_USER_CANCELED;
	}
}
