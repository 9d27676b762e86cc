package com.norribex.leyubaby;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norribex.tool.ToolUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.host.Host;

/** Another phone on the same server stand-in, through its API: one session, kept by its cookie. */
class Phone {
	private final String base;
	private String cookie;
	String userId, babyId;

	Phone(Host host) {
		base = host.server().baseUrl();
	}

	/** A new account (password secret1) with a baby. */
	Phone(Host host, String mail, String nick) throws Exception {
		this(host);
		userId = call("/mCloud_User/v1/users/register", "login_name", mail, "nickname", nick,
				"password", ToolUtil.md5Encode("secret1"), "type", "1").get("user_id").getAsString();
		babyId = call("/mCloud_User/v1/users/add_baby", "user_id", userId, "nickname", nick + " baby",
				"birth", "2024-01-15", "gender", "1").get("baby_id").getAsString();
	}

	/** A multipart POST in this phone's session; the server must answer E_0000. */
	JsonObject call(String path, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append("--b0\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n")
					.append(kv[i + 1]).append("\r\n");
		}
		c.getOutputStream().write(body.append("--b0--\r\n").toString().getBytes(StandardCharsets.UTF_8));
		if (c.getHeaderField("Set-Cookie") != null) {
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		JsonObject o = JsonParser.parseString(new String(c.getInputStream().readAllBytes(),
				StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(path + " " + o, "E_0000", o.get("res_code").getAsString());
		return o;
	}

	/** A public text moment of this phone's baby; answers its id. */
	String moment(String text) throws Exception {
		return call("/mCloud_Social/v1/moments/moment_words_publish", "user_id", userId, "baby_id", babyId,
				"privacy", "0", "text", text, "type", "0").get("moment_id").getAsString();
	}
}
