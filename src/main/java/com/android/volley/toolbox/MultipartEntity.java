package com.android.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The body of a MultiRequest: standard multipart/form-data (boundary lines, CRLF, one
 * Content-Disposition per part). Text parts are UTF-8; a picture part carries a filename so the
 * server takes it as a file.
 */
public class MultipartEntity {
	private final String boundary = "----LeyuBoundary" + Long.toHexString(System.nanoTime());
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** 添加文本参数，值为null的跳过 */
	public void addMap(Map<String, String> map) {
		if (map == null)
			return;
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getValue() != null)
				addPart("form-data; name=\"" + e.getKey() + "\"\r\n", e.getValue().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 添加图片（或打包的图片、数据）文件 */
	public void addBitmapPart(String name, byte[] data) {
		addPart("form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\nContent-Type: application/octet-stream\r\n", data);
	}

	private void addPart(String disposition, byte[] data) {
		write("--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\n");
		out.write(data, 0, data.length);
		write("\r\n");
	}

	private void write(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.write(b, 0, b.length);
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	/** The parts written so far and the closing boundary. */
	public byte[] getBody() {
		byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		byte[] body = out.toByteArray();
		byte[] all = new byte[body.length + end.length];
		System.arraycopy(body, 0, all, 0, body.length);
		System.arraycopy(end, 0, all, body.length, end.length);
		return all;
	}
}
