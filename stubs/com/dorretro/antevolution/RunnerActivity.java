// Stand-in for the game runner's activity: the runner that loads this extension is a whole engine
// and is not part of the project. It keeps the current activity and hands gamepad input on.
package com.dorretro.antevolution;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class RunnerActivity extends Activity {

	public static RunnerActivity CurrentActivity;

	private final GamepadHandler gamepadHandler = new GamepadHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CurrentActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		gamepadHandler.PollInputDevices();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return gamepadHandler.HandleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return gamepadHandler.HandleMotionEvent(event) || super.onGenericMotionEvent(event);
	}
}
