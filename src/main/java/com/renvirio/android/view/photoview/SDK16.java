/*
 * Forwards to View.postOnAnimation so the action runs on the next animation frame.
 */
package com.renvirio.android.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
