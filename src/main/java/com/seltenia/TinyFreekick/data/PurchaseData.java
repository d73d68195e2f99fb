package com.seltenia.TinyFreekick.data;

import android.app.Activity;
import android.util.Log;

import com.android.vending.billing.BillingService;

/**
 * Buys the game's consumable item through the store's billing service and records whether it was
 * bought.
 */
public class PurchaseData {
	public static final String ITEM = "com.seltenia.tinyfreekick.item";
	public static boolean purchased = false;

	public static void purchaseAct(Activity activity) {
		int response = BillingService.purchase(activity, ITEM);
		Log.d("TEST", "purchase " + ITEM + " = " + response);
		if (response == BillingService.RESULT_OK) {
			purchased = true;
		}
	}
}
