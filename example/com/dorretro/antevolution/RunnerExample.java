package com.dorretro.antevolution;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the game runner's part, with Robolectric as the Android host: starts the runner's activity,
 * creates the extension and calls it as a game would, printing each async event it posts.
 * mvn -q test -Dtest=RunnerExample [-Dplacement=...] [-Dsize=...]
 */
@RunWith(RobolectricTestRunner.class)
public class RunnerExample {

	@Test
	public void run() {
		// Sends Log output to the console, so the "yoyo" event lines written by RunnerJNILib are
		// printed.
		ShadowLog.stream = System.out;
		// Built first, because its onCreate sets RunnerActivity.CurrentActivity.
		Robolectric.buildActivity(RunnerActivity.class).setup();
		String placement = System.getProperty("placement", "YOUR_PLACEMENT_ID");
		double size = Double.parseDouble(System.getProperty("size", "1"));

		FacebookANBridge bridge = new FacebookANBridge();
		System.out.println("getVersion: " + bridge.getVersion());
		System.out.println("hasInternetConnection: " + bridge.hasInternetConnection());

		bridge.initBanner(placement, size);
		idle();
		bridge.showBannerAtBottom();
		idle();
		bridge.initInterstitial(placement);
		idle();
		bridge.showInterstitial();
		idle();
		bridge.initRewardedVideo(placement);
		idle();
		bridge.showRewardedVideo();
		idle();
		bridge.initVideo(placement);
		idle();
		bridge.showVideo();
		idle();
	}

	/**
	 * Runs what was posted to the main looper, so each call's events print before the next call.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
