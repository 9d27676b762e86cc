package com.norribex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norribex.leyuobject.MomentPicBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.leyuobject.UserBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GsonUtilsTest {

	@Test
	public void unparsableRepliesGiveNull() {
		assertNull(GsonUtils.gsonToBean(null, SuccuceBean.class));
		assertNull(GsonUtils.gsonToBean("", SuccuceBean.class));
		assertNull(GsonUtils.gsonToBean("<html>502</html>", SuccuceBean.class));
		assertNull(GsonUtils.gsonToBean("{\"res_code\": [", SuccuceBean.class));
		assertEquals("E_0000", GsonUtils.gsonToBean("{\"res_code\":\"E_0000\",\"x\":1}", SuccuceBean.class).getRes_code());
		assertEquals("1", GsonUtils.gsonToBean("[{\"e_id\":\"1\"}]", TempBean[].class)[0].getE_id());
	}

	@Test
	public void listsAreModifiableAndEmptyOnBadInput() {
		List<TempBean> bad = GsonUtils.gsonToList("oops", TempBean.class);
		assertTrue(bad.isEmpty());
		bad.add(new TempBean());
		assertTrue(GsonUtils.gsonToList(null, TempBean.class).isEmpty());
		List<TempBean> list = GsonUtils.gsonToList("[{\"e_id\":\"b\"},{\"e_id\":\"a\"}]", TempBean.class);
		list.remove(0);
		assertEquals("a", list.get(0).getE_id());
	}

	@Test
	public void picturesFollowNumericKeys() {
		MomentPicBean bean = GsonUtils.gsonToBean(
				"{\"moment_id\":\"m\",\"pic_url\":{\"10\":\"c\",\"2\":\"b\",\"1\":\"a\"}}", MomentPicBean.class);
		assertEquals(Arrays.asList("a", "b", "c"), GsonUtils.handlePicMap(bean.getPic_url()));
		assertTrue(GsonUtils.handlePicMap(bean.getPic_url_small()).isEmpty());
	}

	/** A user kept in the database round-trips as the JSON copy moments store (user_content). */
	@Test
	public void storedUserRoundTrips() {
		UserBean user = GsonUtils.gsonToBean("{\"user_id\":\"u1\",\"nickname\":\"Ann\"}", UserBean.class);
		assertEquals("Ann", GsonUtils.gsonToBean(GsonUtils.gsonString(user), UserBean.class).getNickname());
		assertNull(GsonUtils.gsonToBean(GsonUtils.gsonString(null), UserBean.class));
	}
}
