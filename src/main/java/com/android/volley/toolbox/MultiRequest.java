package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's request: a POST whose body is a MultipartEntity, answered as a String. Headers added
 * with addHeader go out with it; the response headers (NetworkResponse.headers, looked up without
 * regard to case) are there for a subclass's parseNetworkResponse, e.g. to read Set-Cookie.
 */
public class MultiRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private final MultipartEntity mEntity = new MultipartEntity();

	public MultiRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
	}

	/** A null or empty value (e.g. no Cookie before login) is not sent. */
	public void addHeader(String name, String value) {
		if (value != null && !value.isEmpty())
			mHeaders.put(name, value);
	}

	public MultipartEntity getMultipartEntity() {
		return mEntity;
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	@Override
	public String getBodyContentType() {
		return mEntity.getContentType();
	}

	@Override
	public byte[] getBody() {
		return mEntity.getBody();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null)
			mListener.onResponse(response);
	}
}
