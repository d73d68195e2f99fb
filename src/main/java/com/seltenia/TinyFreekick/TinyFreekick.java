/*
 * Hosts the Cocos2d-x game and wires platform services around it: notification alarms, a bottom
 * banner ad, an interstitial ad, exit and update dialogs, and a wake lock. onCreate sets up the
 * static handler and Util, schedules the alarms and adds the banner over the GL view. It then
 * starts a background fetch of notice text, which CheckNoticeVersion compares with the installed
 * version name before posting an update dialog to the UI thread. Several public methods move their
 * work onto the UI thread, and dialog choices go back to the engine through JniObject. onPause and
 * onResume pair up the wake lock and the engine's pause and resume, holding resume back until the
 * screen is unlocked.
 */
package com.seltenia.TinyFreekick;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltenia.TinyFreekick.data.PurchaseData;
import com.seltenia.TinyFreekick.util.JniObject;
import com.seltenia.TinyFreekick.util.Util;
import com.seltenia.TinyFreekick.util.callShop;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TinyFreekick extends Cocos2dxActivity {
	public static final int NOTICE = 0;
	/**
	 * Created in onCreate on the main thread, so anything posted to it runs on the UI thread; each
	 * onCreate replaces it.
	 */
	protected static Handler handler;
	/**
	 * Filled by the sendNotice worker thread; each sendNotice call starts a fresh buffer.
	 */
	StringBuilder html;
		static {
		    // Runs once when the class is initialized, before any onCreate.
		    System.loadLibrary("cocos2dcpp");
		}
	//광고
	private AdView adView;
	
	//전면광고
	private InterstitialAd interstitial;
	/**
	 * acquireWakeLock makes a new lock each time, so releaseWakeLock can only release the most
	 * recent one.
	 */
	private PowerManager.WakeLock mWakeLock;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
    
	/**
	 * True from the interstitial's onAdLoaded until its onAdClosed; it gates both reloading in
	 * addAllHas and showing in addAllViewShow.
	 */
	private boolean m_allViewLoad=false;
	public int httpType;
	/**
	 * Built by getNotice and read by the sendNotice thread.
	 */
	public String addr = "";
	/**
	 * Sent as the ver query parameter; it stays 0 here.
	 */
	int noticeVer =  0;
	int maxVer = 0;
	/**
	 * Non-null only while registered and waiting for an unlock; onPause and the receiver itself
	 * both clear it after unregistering.
	 */
	UnlockReceiver unlockReceiver = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
		Util.newUtil(this);
		// Runs on every onCreate. The PendingIntents use FLAG_UPDATE_CURRENT with the same
		// intents, so AlarmManager replaces the earlier alarms instead of adding more.
		setAlarm();
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.BANNER);
		    
		    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		   
		    // Add the AdView to the view hierarchy. The view will have no size
		    // until the ad is loaded.
		    
		   
		    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		    adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		    // addContentView puts the banner on top of the GL view, anchored bottom-centre.
		    this.addContentView(adView, adParams);
			
			interstitial = new InterstitialAd(this);
			//인터 스테이셜
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

			// Returns at once; the request runs on its own thread.
			getNotice();
		
	}
	
    
	
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface with no
		// alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	@Override
	protected void onPause() {
		// The lock and a waiting unlock receiver are released before the engine pauses; onResume
		// takes them again.
		releaseWakeLock();
		if(unlockReceiver!=null){
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		JniObject.cocosPause(NOTICE);
		super.onPause();
		if(adView !=null){
			adView.pause();
		}
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Paired with releaseWakeLock in onPause.
		acquireWakeLock();

		KeyguardManager kgm = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);  
		boolean nowLocked = kgm.inKeyguardRestrictedInputMode(); // 현재 lock 되어있는지 검사 함

		// While the keyguard is up, the engine resume waits until UnlockReceiver sees
		// ACTION_USER_PRESENT.
		if ( nowLocked) {
			// Create new filter for the intent
			IntentFilter unlockReceiverfilter = new IntentFilter();
			unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
			// Set up the receiver
			unlockReceiver = new UnlockReceiver();

			// Register the receiver
			registerReceiver(unlockReceiver, unlockReceiverfilter);
		}
		else{
			// Not locked, so the engine resumes immediately.
			resumeMethod();
		}
		if(adView !=null){
			adView.resume();
		}
		
	}
	private void resumeMethod () {
		JniObject.cocosResume(NOTICE);
	}
	private void acquireWakeLock() {
		final PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen bright; ON_AFTER_RELEASE restarts the user-activity
		// timer when the lock is released, so the screen stays on a little longer.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "AndEngine");
		// A SecurityException, for example from a missing WAKE_LOCK permission, is swallowed. The
		// lock then stays unheld, which releaseWakeLock's isHeld check allows for.
		try {
			this.mWakeLock.acquire();
		} catch (final SecurityException e) { }
	}
	private void releaseWakeLock() {
		if(this.mWakeLock != null && this.mWakeLock.isHeld()) {
			this.mWakeLock.release();
		}
	}
	/**
	 * The flag keeps the screen on only while the given activity's window is visible.
	 */
	public static void keepScreenOn (Activity pActivity) {
		pActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Sets a daily alarm at 21:00 that repeats every day, plus a one-shot alarm for the next Saturday
	 * 10:00.
	 */
	private void setAlarm() {
		Calendar cal = Calendar.getInstance();
    	int mPushHour=21;
    	// Same rule as the reboot receiver: at 20:59 this gives today 21:00, and at 21:00 or later
    	// it gives tomorrow 21:00.
    	if(cal.get(Calendar.HOUR_OF_DAY) < mPushHour)
    		cal.set(Calendar.HOUR_OF_DAY, mPushHour);
    	else{
    		cal.set(Calendar.HOUR_OF_DAY, mPushHour);
    		cal.add(Calendar.DAY_OF_MONTH, 1);
    	}
		cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    
	    Intent myintent = new Intent(this, AlarmBroadCast.class);
	    myintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    // Request code 0 is shared with the weekly PendingIntent, but the two target different
	    // receivers, so neither alarm cancels the other.
	    PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, myintent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	Log.d("TEST","time = "+cal.getTimeInMillis());
	Log.d("TEST","now time = "+System.currentTimeMillis());
	    // Repeats every INTERVAL_DAY from the first 21:00.
	    am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY  , sender);
	    
	 
	    Calendar calWeek = Calendar.getInstance();
		// DAY_OF_WEEK moves within the current calendar week, whose first day depends on the
		// locale; a time already past moves on a week.
		calWeek.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); 
		calWeek.set(Calendar.HOUR_OF_DAY, 10);
	    calWeek.set(Calendar.MINUTE, 0);
	    calWeek.set(Calendar.SECOND, 0);
	    if(calWeek.before(Calendar.getInstance()))
	    	calWeek.add(Calendar.WEEK_OF_YEAR, 1);
	    
	    Intent weekintent = new Intent(this, AlarmWeekBroadCast.class);
	    weekintent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    PendingIntent senderWeek = PendingIntent.getBroadcast(getApplicationContext(), 0, weekintent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager amWeek = (AlarmManager) getSystemService(ALARM_SERVICE);
	    // One-shot: the next Saturday is set only when this method or the reboot receiver runs
	    // again.
	    amWeek.set(AlarmManager.RTC_WAKEUP, calWeek.getTimeInMillis(), senderWeek);
	    

	}
	
	public void doConPurchase() {
		PurchaseData.purchaseAct(this);
	}
	
	/**
	 * The interstitial is touched only on the UI thread via the handler. The listener is set again
	 * on each call, and a load starts only while no loaded ad is waiting.
	 */
	public void addAllHas(){
		Log.d("TEST","loadAd");
		 handler.post(new Runnable() {
				
				@Override
				public void run() {
		    interstitial.setAdListener(new AdListener() {
		    	  @Override
		    	  public void onAdLoaded() {
		    		  m_allViewLoad=true;
		    		  
		    	  }
		    	  @Override
		    	  public void onAdClosed() {
		    		    // Code to be executed when the interstitial ad is closed.
		    		 m_allViewLoad=false;
		    		  }
		    	});
		if(!m_allViewLoad)
		{
			interstitial.loadAd(new AdRequest.Builder().build());
		}
				}});
	}
	/**
	 * Shows only when the listener reported a load and the ad still says it is loaded. After the
	 * ad closes, the flag drops so the next addAllHas reloads it.
	 */
	public void addAllViewShow() {
		if(m_allViewLoad){
			  if (interstitial.isLoaded()) {
					interstitial.show();
				  } else {
				    Log.d("TEST", "Interstitial ad was not ready to be shown.");
				  }
		}
		
	}
	
	/**
	 * Runs addAllViewShow on the UI thread for callers on other threads.
	 */
	public void addAllView() {  
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addAllViewShow();
			}
			});
	}
	
	//애드 몹
	public void addAdView(){
		// Checked here and again inside the posted runnable, which runs later on the UI thread.
		if(adView !=null){
		 handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(adView !=null){
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.setAdListener(new AdListener() {
					           @Override
					           public void onAdLoaded() {
					        	   adView.setVisibility(View.VISIBLE);
					               super.onAdLoaded();
					           }
					       });
						adView.loadAd(adRequest);
						// Hidden right after loadAd returns; the listener's onAdLoaded makes it
						// visible again once an ad arrives.
						adView.setVisibility(View.GONE);
					}
				}
		         
		  });
		}
	}
 
	
	
	
	public void doGameBackKeyExit() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popupGameExit();
			}
		});
	}
	
	public void doExitPopup(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popupExit();
			}
		});
	}
	
	/**
	 * Dialog is not cancelable, so the user must choose. YES ends the process with System.exit(0),
	 * which does not return, and NO reports back through JniObject.exitNo.
	 */
	public void popupExit(){
		if (Locale.getDefault().getLanguage().equals("ko")){
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle("타이니 프리킥")
			.setMessage("게임을 종료하시겠습니까?")
			.setCancelable(false)
			.setPositiveButton("YES", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					System.exit(0);
					dialog.cancel();
				}
			})
			.setNegativeButton("NO", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					JniObject.exitNo(NOTICE);
					dialog.cancel();
				}
			}).create().show();	
		}else{
	new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle("TinyFreekick")
			.setMessage("Thank you for playing with us!! Would you like to leave now?")
			.setCancelable(false)
			.setPositiveButton("YES", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					System.exit(0);
					dialog.cancel();
				}
			})
			.setNegativeButton("NO", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					JniObject.exitNo(NOTICE);
					dialog.cancel();
				}
			}).create().show();
		}

	}
	
	/**
	 * Unlike popupExit, neither button ends the process; YES and NO are both passed to the engine,
	 * through exitGameOk and exitGameNo.
	 */
	public void popupGameExit() {
		if (Locale.getDefault().getLanguage().equals("ko")){
			 new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle("타이니 프리킥")
			.setMessage("게임을 종료하시고 메인화면으로 이동하시겠습니까?")
			.setCancelable(false)
			.setPositiveButton("YES", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					JniObject.exitGameOk(NOTICE);
					dialog.cancel();
				}
			})
			.setNegativeButton("NO", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					JniObject.exitGameNo(NOTICE);
					dialog.cancel();
				}
			}).create().show();
		}else{
		 new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle("TinyFreekick")
		.setMessage("Are you sure you want to leave?")
		.setCancelable(false)
		.setPositiveButton("YES", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				JniObject.exitGameOk(NOTICE);
				dialog.cancel();
			}
		})
		.setNegativeButton("NO", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				JniObject.exitGameNo(NOTICE);
				dialog.cancel();
			}
		}).create().show();
		}
	}
	

	
	public void doNepopleGame1()
	{
		startActivity(callShop.shopSearchGoogle("Npeoplegame"));
	}
	
	/**
	 * Example: with noticeVer 0, "gamecode=0008&ver=0" is appended to the address, which must
	 * already end with "?" or "&". The system property "notice.addr", when set, replaces the
	 * built-in address.
	 */
	private void getNotice(){
		httpType = NOTICE;
		
		addr = System.getProperty("notice.addr", "http://203.0.113.10:5509/notice.asp?");
		addr += "gamecode=0008&ver=" + Integer.toString(noticeVer);
		sendNotice();
	}
	
	public void sendNotice(){
		// Reset here on the calling thread before the worker starts appending to it.
		html = new StringBuilder();
		// A worker thread is used because Android does not allow network I/O on the main thread.
		new Thread(new Runnable(){
			public void run(){
					try{
						URL url = new URL(addr);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						
					 	if(conn != null){   
					 		
					 		try{
					 		// Only the connect step has a timeout; reads use the connection's
					 		// default.
					 		conn.setConnectTimeout(10000);
							conn.setUseCaches(false);
							
							// Any status other than 200 is dropped without parsing or logging.
							if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
								try(BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))){
								
								for(;;){
									String line = br.readLine();
									if(line == null){
										break;
									}
									// Lines are joined with no separator, so the parser sees one
									// unbroken string.
									html.append(line);
								}
								}
								
								// Runs inside the try, so a parse failure in CheckNoticeVersion is
								// caught and logged below like a network error.
								CheckNoticeVersion(html.toString());
							
							}
						
							}finally{
							// Runs whether the read succeeds or throws.
							conn.disconnect();
							}
						}
					 	
					}catch(Exception ex){
						Log.d("DEBUG","conn : "+ex.toString());
						Log.d("TEST","conn : "+ex.toString());
					}
			}
			
		}).start();
	}

	/**
	 * Returns null when the package lookup fails; CheckNoticeVersion then throws on split, and
	 * sendNotice's catch logs it.
	 */
	public String getVersionName(Context context){
	String version = null;
	try {
	    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	    version = pi.versionName;
	} catch (PackageManager.NameNotFoundException e) {
	}
	return version;
	}
	/**
	 * Runs on the sendNotice worker thread, so the dialog it triggers is posted to the UI thread
	 * through popupUpdateMessage.
	 */
	private void CheckNoticeVersion(String html){
		int htmlLength = html.length();
	// The first character must be a digit n. The version starts at index n+4 and the last four
	// characters are dropped. Example: "0xyz1.2.3abcd" (length 13) gives substring(4, 9) =
	// "1.2.3".
	String sHtml = html.substring(Integer.parseInt(html.substring(0, 1))+1+3, htmlLength-4);
	Log.d("TEST","sHtml = "+sHtml);
	// The dot is escaped because split takes a regular expression.
	String strVersion[] = sHtml.split("\\.");
	String strMainVersion[] = getVersionName(this).split("\\.");
	// Indexing part [2] of each version needs at least three parts; fewer throw
	// ArrayIndexOutOfBoundsException, which sendNotice catches. Example: server "1.3.0" against
	// app "1.2.9" prompts, while "1.2.5" against "1.2.0" does not.
	Log.d("TEST","strVersion = "+strVersion[0]+" "+strVersion[1]+" "+strVersion[2]);
	Log.d("TEST","strMainVersion = "+strMainVersion[0]+" "+strMainVersion[1]+" "+strMainVersion[2]);
	// Prompts when the server major is greater, or when the majors match and the server minor is
	// greater. The third part is only logged.
	if(Integer.parseInt(strVersion[0])>Integer.parseInt(strMainVersion[0]))
		popupUpdateMessage();
	else if(Integer.parseInt(strVersion[0])==Integer.parseInt(strMainVersion[0]) && Integer.parseInt(strVersion[1])> Integer.parseInt(strMainVersion[1]))
		popupUpdateMessage();
	}

/**
 * Called from the network thread, so it moves the dialog onto the UI thread.
 */
public void popupUpdateMessage (){
	runOnUiThread(new Runnable() {
		@Override
		public void run() {
			popupUpdateMessageAlert();
		}
	});
}

/**
 * The dialog is cancelable, so the back key dismisses it without going to the store.
 */
public void popupUpdateMessageAlert (){
	if (Locale.getDefault().getLanguage().equals("ko")){
	new AlertDialog.Builder(this)
	.setIcon(R.drawable.icon)
	.setTitle("Tiny Freekick")
	.setMessage("새로운 버전이 업데이트 되었습니다. 업데이트 해주세요~~!!")
	.setNegativeButton("OK", new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int whichButton)
		{
			updateGoogle();
			dialog.cancel();
		}
	}).create().show();
	}else{
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle("Tiny Freekick")
		.setMessage("The latest version has been updated. Please update~~!!")
	.setNegativeButton("OK", new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int whichButton)
		{
			updateGoogle();
			dialog.cancel();
		}
	}).create().show();
	}
}

public void updateGoogle(){

	// The market: scheme asks an installed store app to open this package's page.
	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.seltenia.TinyFreekick"));
	startActivity(intent);
	// Ends the process right after handing over the store intent.
	System.exit(0);
}


/**
 * Inner class, so it can reach the activity's resumeMethod and unlockReceiver field.
 */
private class UnlockReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Registered only for ACTION_USER_PRESENT, so this check matches every broadcast it
		// receives.
		if ( intent.getAction().equals(Intent.ACTION_USER_PRESENT) ) {
			resumeMethod();
			// Clearing the field means onPause will not unregister the receiver a second time.
			if(unlockReceiver!=null){
				unregisterReceiver(unlockReceiver);
				unlockReceiver = null;
			}
		}

	}
}

}
