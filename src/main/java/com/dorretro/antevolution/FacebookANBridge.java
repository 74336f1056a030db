/*
 * Connects the runner to the com.facebook.ads SDK for interstitial, rewarded video, banner and
 * in-stream video ads, and reports each SDK callback back to the runner as an asynchronous event.
 * Every public method except the network queries posts its work to the UI thread of
 * RunnerActivity.CurrentActivity. Init methods create and load an ad object kept in a field, and
 * the matching show method uses that field, so init must run first. Each callback builds a ds map
 * with a numeric "type" code, plus "error" and "description" on failures, and posts it with event
 * id 70. Banners and video are shown by inflating a layout into the window's content frame and
 * adding the ad view to a container found by id.
 */
package com.dorretro.antevolution;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.yoyogames.runner.RunnerJNILib;

public class FacebookANBridge extends Activity {

	/**
	 * Values written into the "type" key of each posted event map; 501 to 506 are interstitial
	 * events.
	 */
	final int FANDidDisplayInterstitial = 501;
	final int FANDidCacheInterstitial = 502;
	final int FANDidFailToLoadInterstitial = 503;
	final int FANWillCloseInterstitial = 504;
	final int FANDidCloseInterstitial = 505;
	final int FANDidClickInterstitial = 506;

	/**
	 * Banner event codes 507 to 512.
	 */
	final int FANDidFailToLoadBanner = 507;
	final int FANDidCacheBanner = 508;
	final int FANDidDisplayBanner = 509;
	final int FANDidClickBanner = 510;
	final int FANDidFinishHandlingClickBanner = 511;
	final int FANDidRemoveBanner = 512;

	/**
	 * In-stream video event codes 513 to 517.
	 */
	final int FANDidDisplayVideo = 513;
	final int FANDidCacheVideo = 514;
	final int FANDidFailToLoadVideo = 515;
	final int FANDidEndVideo = 516;
	final int FANDidClickVideo = 517;

	/**
	 * Posted by checkInternetConnection as the "type" when no network is active.
	 */
	final int FANDidFailToConnect = 521;

	/**
	 * Rewarded video event codes 522 to 526.
	 */
	final int FANDidCompletedRewardedVideo = 522;
	final int FANDidCloseRewardedVideo = 523;
	final int FANDidFailToLoadRewardedVideo = 524;
	final int FANDidCacheRewardedVideo = 525;
	final int FANDidClickRewardedVideo = 526;

	/**
	 * Event id passed to CreateAsynEventWithDSMap for every event this class posts.
	 */
	final int EVENT_OTHER_SOCIAL = 70;

	/**
	 * Ad objects live between an init call and its show call; each stays null until its init
	 * Runnable runs, and a later init replaces it.
	 */
	private InterstitialAd interstitialAd;
	private RewardedVideoAd rewardedvideoAd;
	private AdView bannerAd;
	private InstreamVideoAdView videoAd;
	private boolean isInterstitialAdReady = false;
	private boolean isBannerAdReady = false;
	/**
	 * Set true when the in-stream video loads, and false on error or when playback completes;
	 * showVideo adds and shows the video only while it is true.
	 */
	private boolean isVideoAdReady = false;

	public FacebookANBridge() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The toast is shown on the runner's activity rather than on this instance, through that
		// activity's UI thread.
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(RunnerActivity.CurrentActivity, "On Create event", Toast.LENGTH_LONG).show();
			}
		});
	}

	public boolean isNetworkAvailable() {
		// Returns true whenever any network is active; it does not check that the network can
		// reach the internet.
		ConnectivityManager connectivityManager = (ConnectivityManager) RunnerActivity.CurrentActivity.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Returns true with no side effect when a network is active. Otherwise it posts an event with
	 * type 521, "error" set to the given code and a fixed message, and returns false. Every call
	 * here passes FANDidFailToConnect, so "error" is 521 as well.
	 */
	public boolean checkInternetConnection(int event) {
		boolean result = true;

		if (!isNetworkAvailable()) {
			int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
			RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidFailToConnect);
			RunnerJNILib.DsMapAddDouble(dsMap, "error", event);
			RunnerJNILib.DsMapAddString(dsMap, "message", "No internet connection available");
			RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
			result = false;
		}

		return result;
	}

	private AdSize getSizeForBanner(double sizeCode) {
		// Exact double comparison: 2.0 gives the 90-high banner and 3.0 the 250-high rectangle,
		// while 1.0, 0.0 or 2.5 all fall through to the 50-high banner.
		if (sizeCode == 2.0) {
			return AdSize.BANNER_HEIGHT_90;
		} else if (sizeCode == 3.0) {
			return AdSize.RECTANGLE_HEIGHT_250;
		} else {
			return AdSize.BANNER_HEIGHT_50;
		}
	}

	// ========================================================================= //
	//                                Interstitial                               //
	// ========================================================================= //
	public void initInterstitial(final String placement_) {
		// Creates a fresh interstitial for the placement, starts loading it and attaches a
		// listener that turns callbacks into events. Loading goes ahead even when the network
		// check fails; that failure only adds a connect-failure event.
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				checkInternetConnection(FANDidFailToConnect);

				interstitialAd = new InterstitialAd(RunnerActivity.CurrentActivity, placement_);
				interstitialAd.loadAd();
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidDisplayInterstitial);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidCloseInterstitial);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onError(Ad ad, com.facebook.ads.AdError adError) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidFailToLoadInterstitial);
						RunnerJNILib.DsMapAddDouble(dsMap, "error", adError.getErrorCode());
						RunnerJNILib.DsMapAddString(dsMap, "description", adError.getErrorMessage());
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onAdLoaded(Ad ad) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidCacheInterstitial);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onAdClicked(Ad ad) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidClickInterstitial);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});
			}
		});
	}

	public void initRewardedVideo(final String placement_) {
		// Follows the same pattern as initInterstitial. Completion posts 522, close 523, load
		// error 524 with code and message, load 525 and click 526.
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				checkInternetConnection(FANDidFailToConnect);

				rewardedvideoAd = new RewardedVideoAd(RunnerActivity.CurrentActivity, placement_);
				rewardedvideoAd.loadAd();
				rewardedvideoAd.setAdListener(new RewardedVideoAdListener() {
					@Override
					public void onRewardedVideoCompleted() {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidCompletedRewardedVideo);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onRewardedVideoClosed() {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidCloseRewardedVideo);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onError(Ad ad, com.facebook.ads.AdError adError) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidFailToLoadRewardedVideo);
						RunnerJNILib.DsMapAddDouble(dsMap, "error", adError.getErrorCode());
						RunnerJNILib.DsMapAddString(dsMap, "description", adError.getErrorMessage());
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onAdLoaded(Ad ad) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidCacheRewardedVideo);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onAdClicked(Ad ad) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidClickRewardedVideo);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});
			}
		});
	}


	/**
	 * rewardedvideoAd must already have been set by initRewardedVideo's Runnable. With no network
	 * it only posts the connect-failure event and does not show the ad.
	 */
	public void showRewardedVideo() {
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(checkInternetConnection(FANDidFailToConnect)) {
					rewardedvideoAd.show();
				}
			}
		});
	}

	/**
	 * Same rule as showRewardedVideo: needs a prior initInterstitial and is skipped, with a 521
	 * event, when no network is active.
	 */
	public void showInterstitial() {
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (checkInternetConnection(FANDidFailToConnect)) {
					interstitialAd.show();
				}
			}
		});
	}

	// ========================================================================= //
	//                                   Banner                                  //
	// ========================================================================= //
	public void initBanner(final String placement_, final double sizeCode_) {
		// The size code is mapped on the calling thread, before the work is posted.
		final AdSize adSize = getSizeForBanner(sizeCode_);
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Each call destroys the previous view before replacing bannerAd.
				if (bannerAd != null) {
					bannerAd.destroy();
				}
				bannerAd = new AdView(RunnerActivity.CurrentActivity, placement_, adSize);
				// Load error posts 507 with code and message, load posts 508 and click posts 510.
				// Loading does not place the banner; one of the showBanner methods must add it to
				// the screen.
				bannerAd.setAdListener(new com.facebook.ads.AdListener() {
					@Override
					public void onError(Ad ad, com.facebook.ads.AdError adError) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidFailToLoadBanner);
						RunnerJNILib.DsMapAddDouble(dsMap, "error", adError.getErrorCode());
						RunnerJNILib.DsMapAddString(dsMap, "description", adError.getErrorMessage());
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onAdLoaded(Ad ad) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidCacheBanner);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onAdClicked(Ad ad) {
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidClickBanner);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});
				// Request an ad
				bannerAd.loadAd();
			}
		});
	}

	/**
	 * With a network, inflates the top-banner layout into the window's content frame, finds its
	 * container, empties every banner container and adds bannerAd. Without a network it only posts
	 * a 521 event. bannerAd must come from an earlier initBanner.
	 */
	public void showBannerAtTop() {
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (checkInternetConnection(FANDidFailToConnect)) {
					FrameLayout layout = RunnerActivity.CurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
					View.inflate(RunnerActivity.CurrentActivity, R.layout.banner_top, layout);
					LinearLayout container = RunnerActivity.CurrentActivity.findViewById(R.id.banner_top_container);
					// On the UI thread removeBanner() runs at once, so the containers are emptied
					// before the banner is added.
					removeBanner();
					container.addView(bannerAd);
				}
			}
		});
	}

	/**
	 * Same steps as showBannerAtTop, using the status-bar top layout and its container.
	 */
	public void showBannerAtTopUnderStatusBar() {
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (checkInternetConnection(FANDidFailToConnect)) {
					FrameLayout layout = RunnerActivity.CurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
					View.inflate(RunnerActivity.CurrentActivity, R.layout.banner_top_statusbar, layout);
					LinearLayout container = RunnerActivity.CurrentActivity.findViewById(R.id.banner_top_statusbar_container);
					removeBanner();
					container.addView(bannerAd);
				}
			}
		});
	}

	/**
	 * Same steps as showBannerAtTop, using the bottom layout and its container.
	 */
	public void showBannerAtBottom() {
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (checkInternetConnection(FANDidFailToConnect)) {
					FrameLayout layout = RunnerActivity.CurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
					View.inflate(RunnerActivity.CurrentActivity, R.layout.banner_bottom, layout);
					LinearLayout container = RunnerActivity.CurrentActivity.findViewById(R.id.banner_bottom_container);
					removeBanner();
					container.addView(bannerAd);
				}
			}
		});
	}

	/**
	 * Empties all three banner containers that exist; the containers themselves stay in the view
	 * tree. They are emptied with no network too.
	 */
	public void removeBanner() {
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// With no network a connect-failure event is posted, and the banner is still removed.
				checkInternetConnection(FANDidFailToConnect);

				// Each lookup may return null when that layout was never inflated, so each
				// container is emptied only when found.
				LinearLayout container = RunnerActivity.CurrentActivity.findViewById(R.id.banner_bottom_container);
				if(container != null) {
					container.removeAllViews();
				}

				container = RunnerActivity.CurrentActivity.findViewById(R.id.banner_top_container);
				if(container != null) {
					container.removeAllViews();
				}

				container = RunnerActivity.CurrentActivity.findViewById(R.id.banner_top_statusbar_container);
				if(container != null) {
					container.removeAllViews();
				}
			}
		});
	}

	// ========================================================================= //
	//                                    Video                                  //
	// ========================================================================= //
	public void initVideo(final String placement_) {
		// Builds the ad size in density-independent units from the content frame's measured pixel
		// size. For example, 1080 by 1920 pixels at density 3.0 gives AdSize(360, 640); the int
		// cast drops any fraction.
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				FrameLayout layout = RunnerActivity.CurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
				videoAd = new InstreamVideoAdView(RunnerActivity.CurrentActivity, placement_,
					new AdSize((int)(layout.getMeasuredWidth() / RunnerActivity.CurrentActivity.getResources().getDisplayMetrics().density),
						(int)(layout.getMeasuredHeight() / RunnerActivity.CurrentActivity.getResources().getDisplayMetrics().density))
					);

				videoAd.setAdListener(new InstreamVideoAdListener() {
					@Override
					public void onError(Ad ad, com.facebook.ads.AdError adError) {
						// A load error posts 515 with code and message and clears the ready flag,
						// so showVideo will not add this view.
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidFailToLoadVideo);
						RunnerJNILib.DsMapAddDouble(dsMap, "error", adError.getErrorCode());
						RunnerJNILib.DsMapAddString(dsMap, "description", adError.getErrorMessage());
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
						isVideoAdReady = false;
					}

					@Override
					public void onAdLoaded(Ad ad) {
						// A successful load posts 514 and marks the video ready for showVideo.
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidCacheVideo);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
						isVideoAdReady = true;
					}

					@Override
					public void onAdClicked(Ad ad) {
						// Clicks post 517.
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidClickVideo);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
					}

					@Override
					public void onAdVideoComplete(Ad ad) {
						// Completion posts 516, takes the background layout off the screen and
						// clears the ready flag. A further showVideo then does nothing until
						// another initVideo loads a new ad.
						int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
						RunnerJNILib.DsMapAddDouble(dsMap, "type", FANDidEndVideo);
						RunnerJNILib.CreateAsynEventWithDSMap(dsMap, EVENT_OTHER_SOCIAL);
						removeVideo();
						isVideoAdReady = false;
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});
				videoAd.loadAd();
			}
		});
	}

	/**
	 * No network check is done here. When no video is ready, the call only removes an existing
	 * background.
	 */
	public void showVideo() {
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// On the UI thread removeVideo() runs at once, so any previous background is
				// removed before a new one is inflated below.
				removeVideo();
				if(isVideoAdReady) {
					FrameLayout layout = RunnerActivity.CurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
					// Inflates the background layout into the content frame, then places videoAd
					// in its container and starts playback.
					View.inflate(RunnerActivity.CurrentActivity, R.layout.video_bg, layout);
					LinearLayout container = RunnerActivity.CurrentActivity.findViewById(R.id.video_container);
					container.addView(videoAd);
					videoAd.show();
				}
			}
		});
	}

	public void removeVideo() {
		RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Like removeBanner, the background is removed with no network too, after a
				// connect-failure event.
				checkInternetConnection(FANDidFailToConnect);

				// The background layout is emptied and then detached from its parent, which the
				// cast treats as a ViewManager. This way the next showVideo inflates a new one,
				// and at most one background is attached after each removal.
				RelativeLayout container = RunnerActivity.CurrentActivity.findViewById(R.id.video_background);
				if(container != null) {
					container.removeAllViews();
					((ViewManager) container.getParent()).removeView(container);
				}
			}
		});
	}

	public String getVersion() {
		// Returns a fixed version string held in code.
		return "4.28.0";
	}

	public double hasInternetConnection() {
		// Reports isNetworkAvailable as the number 1.0 or 0.0.
		return isNetworkAvailable() ? 1.0 : 0.0;
	}

	@Override
	protected void onDestroy() {
        // Releases the interstitial and banner when they were created, before the superclass
        // teardown.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
		super.onDestroy();
	}
}
