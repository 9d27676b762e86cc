/*
 * Stand-in for org.litepal.LitePalApplication (LitePal ORM, not served by a registry): an Application
 * that keeps its context for the database stand-in (Connector).
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
