/*
 * Drives the launched TinyFreekick activity under Robolectric and checks what reaches the native
 * game through the "cocos2dcpp" log, in order. It covers the view layout, the wake lock and
 * lock-screen handling on pause and resume, the answers to the exit dialogs, banner and
 * interstitial ad timing, purchase recording and opening the store search. Most tests launch
 * afresh, so each game log starts with the single "cocosResume 0" from setup.
 */
package com.seltenia.TinyFreekick;

import static com.seltenia.TinyFreekick.Launch.gameLog;
import static com.seltenia.TinyFreekick.Launch.idle;
import static com.seltenia.TinyFreekick.Launch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.vending.billing.BillingService;
import com.google.android.gms.ads.AdView;
import com.seltenia.TinyFreekick.data.PurchaseData;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class TinyFreekickTest {
	private static AdView banner(Activity activity) {
		// Index 0 is the frame holding the game view, so the banner added over it is child 1.
		return (AdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
	}

	@Test
	public void launchShowsTheGameWithTheBannerOverItAndResumesTheGame() throws Exception {
		Activity activity = launch().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner(activity).getLayoutParams()).gravity);
		assertEquals(List.of("cocosResume 0"), gameLog());
	}

	@Test
	public void keepScreenOnSetsTheWindowFlag() throws Exception {
		Activity activity = launch().get();
		TinyFreekick.keepScreenOn(activity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void pauseAndResumeReachTheGameAndALockedResumeWaitsForOneUnlock() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		// The wake lock is held while resumed and released on pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		Activity activity = controller.get();
		// A locked keyguard at resume is expected to hold the game back, so no second resume is
		// logged yet.
		shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		controller.resume();
		assertEquals(List.of("cocosResume 0", "cocosPause 0"), gameLog());
		// Only the first unlock resumes the game; the second broadcast must add nothing to the
		// log.
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals(List.of("cocosResume 0", "cocosPause 0", "cocosResume 0"), gameLog());
	}

	@Test
	public void dialogAnswersReachTheGame() throws Exception {
		TinyFreekick activity = (TinyFreekick) launch().get();
		activity.doExitPopup();
		// On the exit popup the negative button gives exitNo; on the back-key dialog positive
		// gives exitGameOk and negative gives exitGameNo.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		activity.doGameBackKeyExit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.doGameBackKeyExit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(List.of("cocosResume 0", "exitNo 0", "exitGameOk 0", "exitGameNo 0"), gameLog());
	}

	@Test
	public void bannerStaysHiddenUntilItsAdLoads() throws Exception {
		TinyFreekick activity = (TinyFreekick) launch().get();
		activity.addAdView();
		// Runs a single queued task, so the banner is expected still GONE until idle delivers the
		// onAdLoaded that AdView.loadAd posts.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.GONE, banner(activity).getVisibility());
		idle();
		assertEquals(View.VISIBLE, banner(activity).getVisibility());
	}

	@Test
	public void interstitialShowsOnlyOnceLoadedAndLoadsAfreshAfterClosing() throws Exception {
		TinyFreekick activity = (TinyFreekick) launch().get();
		// No ad is loaded yet, so showing must open no dialog.
		activity.addAllView();
		idle();
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		// InterstitialAd.loadAd sets loaded only in a posted task, so idle is needed before the
		// show.
		activity.addAllHas();
		idle();
		activity.addAllView();
		idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// Dismissing clears loaded and calls onAdClosed, so the next show adds no dialog until
		// addAllHas loads again; the shown count goes 1 and then 2.
		ad.dismiss();
		idle();
		activity.addAllView();
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		activity.addAllHas();
		idle();
		activity.addAllView();
		idle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void purchaseIsRecordedOnlyWhenTheStoreAnswersPaid() throws Exception {
		TinyFreekick activity = (TinyFreekick) launch().get();
		// The billing service answers RESULT_USER_CANCELED until setPaid(true), and PurchaseData
		// records a purchase only on RESULT_OK.
		activity.doConPurchase();
		assertFalse(PurchaseData.purchased);
		BillingService.setPaid(true);
		try {
			activity.doConPurchase();
			assertTrue(PurchaseData.purchased);
		} finally {
			// Both flags are static and outlive the test, so they are reset even when an assertion
			// fails.
			BillingService.setPaid(false);
			PurchaseData.purchased = false;
		}
	}

	@Test
	public void makersGamesOpenTheStoreSearch() throws Exception {
		TinyFreekick activity = (TinyFreekick) launch().get();
		activity.doNepopleGame1();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		// The expected URI is the store search by publisher name that callShop.shopSearchGoogle
		// builds.
		assertEquals("market://search?q=pub:Npeoplegame", shop.getDataString());
	}
}
