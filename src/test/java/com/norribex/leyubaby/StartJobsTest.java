/*
 * Drives the app through Host from launch and checks which screen it reaches. With nothing stored,
 * it stops at EntranceActivity. After registering, logging in, fetching all info and adding a
 * baby, reopening LoadingActivity lands on MainActivity. By then the host has seen the login, info
 * and sync requests. Each test sets host through Host.launch(), and tearDown stops it after every
 * test.
 */
package com.norribex.leyubaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.norribex.addbaby.LeyuAdd;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.ToolUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.host.Host;
import standin.host.HostContextImpl;

/** The start: the splash leads by the stored account, and the main screen logs in again with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = HostContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
	private Host host;

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aFreshStartLeadsToTheEntrance() throws Exception {
		host = Host.launch();
		assertEquals(EntranceActivity.class, host.top().getClass());
		assertTrue(host.saw("login_btn: "));
	}

	@Test
	public void aStoredAccountWithABabyLeadsToTheMainScreenAndLogsInAgain() throws Exception {
		host = Host.launch();
		LeYuLogin login = LeYuLogin.getInstance();
		login.InitLoginClass(host.top());
		// One listener that ignores its result serves registering, user info and adding the baby.
		// Whether those jobs worked is judged later, by the screen reached and the requests the
		// host saw.
		NetInfoHandle.OnUserNetWorkListener none = new NetInfoHandle.OnUserNetWorkListener() {
			public <T> void handleResult(boolean ok, T data) {
			}
		};
		login.setOnRegisterListener(none);
		login.registeLeYu("ann@example.com", "Ann", "secret1");
		// Each network job is followed by a wait so its answer is in place before the next job.
		// Each job relies on the account or session the previous one set up.
		host.perform("wait 0");
		login.setMultiNetWorkListener(new NetInfoHandle.OnMultiNetWorkListener() {
			public <T> void handleResult(T ok, T type, T data) {
			}
		});
		login.setUserInfoListener(none);
		// Login is given the MD5 of the same password that registeLeYu got in plain form.
		login.Login(1, "ann@example.com", ToolUtil.md5Encode("secret1"));
		host.perform("wait 0");
		login.getAllInfo();
		host.perform("wait 0");
		LeyuAdd add = LeyuAdd.getInstance();
		add.initAddClass(host.top());
		add.setOnAddListener(none);
		// The stored account needs a baby for the start to choose MainActivity over the entrance.
		add.addBaby(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "Bo", "2024-01-15", 1, 1);
		host.perform("wait 0");

		// Reopening the splash must now lead to MainActivity. The main screen then logs in again,
		// fetches info and syncs, which the three recorded requests show.
		host.perform("open com.norribex.leyubaby.LoadingActivity");
		assertEquals(MainActivity.class, host.top().getClass());
		assertTrue(host.saw("/users/login"));
		assertTrue(host.saw("/users/get_info"));
		assertTrue(host.saw("/simple_syncs"));

		// the main screen opens anew for an account stored without its password
		GlobalUserInfo.getInstance().getUserInfo().setPassword(null);
		// Two backs leave the open screens before the splash is opened again with the password
		// cleared.
		host.perform("back", "back", "open com.norribex.leyubaby.LoadingActivity");
		assertEquals(MainActivity.class, host.top().getClass());
	}
}
