/*
 * Each call opens a connection with 10-second timeouts, writes a form body if one is given, reads
 * the whole response body and disconnects. The String and byte[] variants share open and
 * readResponse. read also serves file streams, which is how ImageCacheHandler loads its cached
 * files.
 */
package com.PrireLin.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls for the service actions (run them off the UI thread). Each throws on a
 * connection failure or an HTTP error status.
 */
public class HttpUtil
{
	// GET; the body as UTF-8 text
	public static String getResponseStream(String url) throws IOException
	{
		return getResponseStream(url, null);
	}

	// POST of a form string as the screens build it ("&userid=5&goodsid=12...")
	public static String getResponseStream(String url, String postData) throws IOException
	{
		HttpURLConnection conn = open(url);
		// A non-null body makes this a POST, because setDoOutput turns HttpURLConnection's default
		// GET into POST.
		if (postData != null)
		{
			conn.setDoOutput(true);
			// The declared UTF-8 matches the URLEncoder charset the screens use for the values.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(postData.getBytes("UTF-8"));
			// The body must be written and closed before getInputStream, which sends the request
			// and waits for the answer.
			out.close();
		}
		return new String(readResponse(conn), "UTF-8");
	}

	// GET; the raw body (images)
	public static byte[] getResponseBytes(String url) throws IOException
	{
		return readResponse(open(url));
	}

	static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each wait 10000 ms; after that a SocketTimeoutException, which is an
		// IOException, reaches the caller.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	static byte[] readResponse(HttpURLConnection conn) throws IOException
	{
		try
		{
			// getInputStream throws for an HTTP error status, which is why callers see failures as
			// exceptions.
			return read(conn.getInputStream());
		}
		finally
		{
			// Disconnects on both success and failure.
			conn.disconnect();
		}
	}

	// reads the stream to its end and closes it
	static byte[] read(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Each read takes at most 8192 bytes and may return fewer. Example: a 20000-byte body
			// arrives as reads of 8192, 8192 and 3616, and then -1 ends the loop.
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
		finally
		{
			// The stream is closed even when a read throws.
			in.close();
		}
	}
}
