/*
 * Stand-in for a third-party SDK's start-up call, which can't be had here. It does nothing, so
 * that Main runs.
 */
package com.thirdparty.sdk.startup;

import android.content.Context;

public class Starter {
	public static void start(Context context) {
	}
}
