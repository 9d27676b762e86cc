/*
 * Checks that Robolectric starts the manifest's LeYuApplication and that its onCreate sets up the
 * shared services: its own and LitePal's context, the request queue, the image loader and the
 * preferences.
 */
package com.norribex.leyubaby;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.norribex.network.RequestManager;
import com.norribex.setting.LeYuPrefsClass;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeYuApplicationTest {

	/** The manifest's Application starts and its onCreate sets up every shared service. */
	@Test
	public void applicationFromManifestInitialisesServices() {
		// The cast fails if the manifest names another Application class.
		LeYuApplication app = (LeYuApplication) RuntimeEnvironment.getApplication();
		assertSame(app, LeYuApplication.getContext());
		assertSame(app, LitePalApplication.getContext());
		assertNotNull(RequestManager.getRequestQueue());
		assertTrue(ImageLoader.getInstance().isInited());
		// No preference has been saved in this test, so 5 is the milk maximum the preferences hold
		// right after start-up.
		assertEquals(5, LeYuPrefsClass.getInstance().getMilkMax());
	}
}
