/*
 * Subclass of AsyncHttpClient that changes only the context each request is sent with.
 */
package com.PrireLin.Utils;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * AsyncHttpClient for pages with several requests in flight at once: httpclient keeps each
 * request's connection in its context, so each request gets a context of its own (falling back
 * to the client's shared one, which holds the cookie store) instead of reading another's.
 */
public class PDAsyncHttpClient extends AsyncHttpClient {
	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType,
			ResponseHandlerInterface responseHandler, Context context) {
		// A BasicHttpContext with a parent reads through to the shared context for attributes it
		// lacks, such as the cookie store, but keeps the attributes set during this request to
		// itself.
		return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest,
				contentType, responseHandler, context);
	}
}
