/*
 * Stand-in for com.tjy.Tools.log, a small logging helper the app calls (no registry serves it):
 * it writes to android.util.Log under the tag "log".
 */
package com.tjy.Tools;

import android.util.Log;

public class log {
	public static void e(String msg) {
		Log.e("log", String.valueOf(msg));
	}
}
