/*
 * Adapts Volley's HttpStack to OkHttp: performRequest turns each Volley Request into an OkHttp
 * request, runs it synchronously on the calling thread and wraps the OkHttp Response as an Apache
 * HttpResponse for Volley. Per call it clones the client to apply the request's timeout, copies
 * headers, lets setConnectionParametersForRequest choose the method and body through createBody,
 * then builds the status line with parseProtocol, the entity with entityFromConnection and the
 * response headers. The body stream is passed on unread, so whoever consumes the entity reads and
 * closes it.
 */
package com.norribex.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttpStack implements HttpStack{
	private OkHttpClient mClient;

	/**
	 * A client is required; every request starts from a clone of it.
	 */
	public OkHttpStack(OkHttpClient client){
		if(client==null)
			throw new IllegalArgumentException("okhttpclient can't be null");
		this.mClient = client;
	}
	
	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		OkHttpClient client = mClient.clone();
		// Volley's timeout in milliseconds is used for connecting, reading and writing alike, e.g.
		// 2500 becomes three separate 2500 ms limits.
		int timeOut = request.getTimeoutMs();
		// These setters change a per-request copy of the client passed to the constructor, so the
		// value applies only to this request's call.
		client.setConnectTimeout(timeOut, TimeUnit.MILLISECONDS);
		client.setReadTimeout(timeOut, TimeUnit.MILLISECONDS);
		client.setWriteTimeout(timeOut, TimeUnit.MILLISECONDS);
		com.squareup.okhttp.Request.Builder okhttpRequestBuilder = new com.squareup.okhttp.Request.Builder();
		okhttpRequestBuilder.url(request.getUrl());

		// getHeaders may throw AuthFailureError, which propagates to the caller before any network
		// call is made.
		Map<String,String> headers = request.getHeaders();
		Iterator<String> headerIterator =  headers.keySet().iterator();
		while(headerIterator.hasNext()){
			String name = headerIterator.next();
			String value = headers.get(name);
			okhttpRequestBuilder.addHeader(name, value);
		}
		// header replaces, so a name present in both maps takes the additional value.
		Iterator<String> stringIterator =  additionalHeaders.keySet().iterator();
		while(stringIterator.hasNext()){
			String name = stringIterator.next();
			String value = additionalHeaders.get(name);
			okhttpRequestBuilder.header(name, value);
		}
		setConnectionParametersForRequest(okhttpRequestBuilder, request);
		com.squareup.okhttp.Request okhttpRequest = okhttpRequestBuilder.build();
		Call okhttpCall = client.newCall(okhttpRequest);
		// execute blocks until the response headers arrive or an IOException is thrown, which
		// propagates to the caller.
		Response okhttpResponse = okhttpCall.execute();
		StatusLine responseStatus=	new BasicStatusLine(parseProtocol(okhttpResponse.protocol()),okhttpResponse.code(), okhttpResponse.message());
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(entityFromConnection(okhttpResponse));
		Headers responseHeaders = okhttpResponse.headers();
		// Headers are copied by index rather than by name, so repeated names such as several
		// Set-Cookie lines each become a separate Apache header.
		for(int i = 0,len=responseHeaders.size();i<len;i++){
			final String name = responseHeaders.name(i),
			          value = responseHeaders.value(i);
			if(name!=null){
				response.addHeader(new BasicHeader(name, value));
			}
		}
		return response;
	}


	private  HttpEntity entityFromConnection(Response okhttpResponse) throws IOException {
		BasicHttpEntity entity = new BasicHttpEntity();
		ResponseBody body = okhttpResponse.body();
		// contentLength is -1 when the server sent no length, and Content-Encoding is null when
		// absent; both are passed through unchanged so the caller can decide how to read and
		// decode the stream.
		entity.setContent(body.byteStream());
		entity.setContentLength(body.contentLength());
		entity.setContentEncoding(okhttpResponse.header("Content-Encoding"));
		
		if(body.contentType()!=null){
			// toString() keeps the full value, such as "application/json; charset=utf-8".
			entity.setContentType(body.contentType().toString());
		}
		return entity;
	}
	
	
	/**
	 * Maps OkHttp's protocol enum to an Apache ProtocolVersion; SPDY_3 is reported as SPDY/3.1,
	 * and any value without a case throws IllegalAccessError.
	 */
	private ProtocolVersion parseProtocol(final Protocol protocol){
		ProtocolVersion protocolVersion;
		switch(protocol){
			case HTTP_1_0:
				protocolVersion = new ProtocolVersion("HTTP", 1, 0); 
				break;
			case HTTP_1_1:
				protocolVersion = new ProtocolVersion("HTTP", 1, 1); 
				break;
			case SPDY_3:
				protocolVersion = new ProtocolVersion("SPDY", 3, 1); 
				break;
			case HTTP_2:
				protocolVersion = new ProtocolVersion("HTTP", 2, 0);
				break;
			default:
				throw new IllegalAccessError("Unkwown protocol");				
		}
		return protocolVersion;
	}
	
	@SuppressWarnings("deprecation")
	private void setConnectionParametersForRequest(com.squareup.okhttp.Request.Builder builder,	Request<?> request) throws IOException,	AuthFailureError {
	    // Only POST and PUT get a body from createBody; GET and DELETE set no body.
	    switch (request.getMethod()) {
	        case Method.DEPRECATED_GET_OR_POST:
	            // This is the deprecated way that needs to be handled for backwards compatibility.
	            // If the request's post body is null, then the assumption is that the request is
	            // GET.  Otherwise, it is assumed that the request is a POST.
	            byte[] postBody = request.getPostBody();
	            // With no post body no method is set, leaving the builder's default of GET.
	            if (postBody != null) {
	            	RequestBody body = RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody);
	            	builder.post(body);
	            }
	            break;
	        case Method.GET:
	        	builder.get();
	            break;
	        case Method.POST:
	        	builder.post(createBody(request));
	            break;
	        case Method.PUT:
	        	builder.put(createBody(request));
	            break;
	        case Method.DELETE:
	        	builder.delete();
	        	break;
	        // Volley methods without a case here, such as HEAD or PATCH, are rejected.
	        default:
	            throw new IllegalStateException("Unknown method type.");
	    }
	}
	
	private RequestBody createBody(Request<?> r) throws AuthFailureError {
        byte[] body = r.getBody();
        // An empty body is used when the request has none.
        if (body == null) body = new byte[0];
        // The content type comes from getBodyContentType, so the body is sent with the type the
        // Volley request declares.
        return RequestBody.create(MediaType.parse(r.getBodyContentType()),body);
	}
}
