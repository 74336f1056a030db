/*
 * Gamepad hooks that do nothing: both handlers always return false, and polling is empty.
 */
package com.dorretro.antevolution;

import android.view.KeyEvent;
import android.view.MotionEvent;

class GamepadHandler {

	public boolean HandleMotionEvent (MotionEvent _event) {
		return false;
	}


	public boolean HandleKeyEvent (int _id, KeyEvent _event) {
		return false;
	}


	public void PollInputDevices () {
	}
}
