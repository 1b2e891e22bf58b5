/*
 * Hosts the libGDX game inside an Android activity and implements the AdService calls the game
 * uses to control ads. onCreate stacks the game view and a bottom-centred banner in one
 * RelativeLayout, and creates an interstitial that reloads itself each time it is closed. Calls
 * from the game thread reach the UI thread in two ways: banner visibility goes through a Handler,
 * and the interstitial query and show go through runOnUiThread.
 */
package com.symetec.plinc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetec.plinc.Utils.AdService;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AndroidLauncher extends AndroidApplication implements AdService {
	private static final String TAG = "AndroidLauncher";
	private static final String INTERSTITIAL_AD_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String BANNER_AD_ID="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

	/**
	 * Message codes the handler switches on; showBanner picks one of the two.
	 */
	private final int SHOW_BANNER=1;
	private final int HIDE_BANNER=0;

	private InterstitialAd interstitialAd;

	protected AdView adView;
	Handler handler;
	Controller game;

	public AndroidLauncher(){
		game=new Controller(this);
		// A Handler built without a Looper binds to the constructing thread, and Android
		// constructs activities on the main thread, so handleMessage can change views; adView must
		// already be set by onCreate when a message arrives.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case SHOW_BANNER:
						adView.setVisibility(View.VISIBLE);
						break;
					case HIDE_BANNER:
						adView.setVisibility(View.GONE);
						break;
				}
			}
		};
	}


	@Override
	protected void onCreate (Bundle savedInstanceState) {
		System.out.println("HERE");
		super.onCreate(savedInstanceState);
		// The purchase manager is placed on the game before initializeForView creates the game
		// view.
		game.purchaseManager=new PurchaseManagerGoogleBilling(this);
		RelativeLayout layout=new RelativeLayout(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Immersive mode hides the system bars while the game runs.
		config.useImmersiveMode=true;
		View gameView=initializeForView(game,config);
		// The game view is added first, so the banner added later is drawn on top of it.
		layout.addView(gameView);

		//Create new interstitial
		interstitialAd=new InterstitialAd(this);
		interstitialAd.setAdUnitId(INTERSTITIAL_AD_ID);
		interstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed(){
				// Reloading on close means the next showInterstitial normally finds a loaded ad.
				loadInterstitialAd();
			}
		});

		//Load an ad into interstitial
		loadInterstitialAd();

		//Create the adview
		adView = new AdView(this);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i(TAG, "Ad Loaded...");
			}
		});

		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(BANNER_AD_ID);

		AdRequest.Builder builder = new AdRequest.Builder();

		// The banner wraps its content and is pinned to the bottom edge, centred horizontally.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		layout.addView(adView, adParams);
		adView.loadAd(builder.build());
		// The layout becomes the content view only after both children are in it.
		setContentView(layout);
	}
	private void loadInterstitialAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public boolean isInterstitialAdLoaded(){
		// Called from the game thread. The ad is asked on the UI thread, and the answer waited for.
		FutureTask<Boolean> loaded = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return interstitialAd.isLoaded();
			}
		});
		runOnUiThread(loaded);
		try {
			// get blocks until the UI thread has run the callable; any failure is rethrown
			// unchecked.
			return loaded.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void showInterstitial() {
		// If no ad is loaded yet, this call only starts a load and shows nothing.
		AndroidLauncher.this.runOnUiThread(new Runnable() {
			@Override
			public void run(){
				if(interstitialAd.isLoaded())
					interstitialAd.show();
				else
					loadInterstitialAd();
			}
		});
	}

	@Override
	public void showBanner(boolean visible) {
		// true maps to SHOW_BANNER and false to HIDE_BANNER; the change happens later, on the UI
		// thread.
		handler.sendEmptyMessage(visible ? SHOW_BANNER : HIDE_BANNER);
	}
}
