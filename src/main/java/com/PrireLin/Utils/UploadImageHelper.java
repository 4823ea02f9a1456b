/*
 * Writes a multipart body by hand to an HttpURLConnection from HttpUtil.open: every text part,
 * then every file part, then the closing boundary. It then closes the stream and reads the reply
 * through HttpUtil.readResponse. post and post2 differ only in how the file parts and their file
 * names reach send.
 */
package com.PrireLin.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * multipart/form-data POSTs: the text fields by their map keys, then the JPEG file parts.
 * Blocking; returns the body as UTF-8 text and throws on failure.
 */
public class UploadImageHelper
{
	/**
	 * Fixed delimiter: any part whose content contains this text would split the body there.
	 */
	private static final String BOUNDARY = "----PrireLinFormBoundary";

	// one image in a part named "file"
	public static String post(String url, Map<String, String> params, String fileName, byte[] data) throws IOException
	{
		return send(url, params, Collections.singletonMap("file", data), fileName);
	}

	// several images, each in a part named by its key
	public static String post2(String url, Map<String, String> params, Map<String, byte[]> files) throws IOException
	{
		return send(url, params, files, null);
	}

	// fileName null: each file is named after its part
	private static String send(String url, Map<String, String> params, Map<String, byte[]> files, String fileName) throws IOException
	{
		HttpURLConnection conn = HttpUtil.open(url);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> param : params.entrySet())
		{
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, byte[]> file : files.entrySet())
		{
			// For example, post(url, params, "avatar", data) sends the part "file" with the
			// filename avatar.jpg, and post2 with the key "img1" sends the part "img1" named
			// img1.jpg.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
					+ (fileName != null ? fileName : file.getKey()) + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			out.write(file.getValue());
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The boundary followed by -- ends the body, and closing the stream ends the request
		// before the reply is read.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return new String(HttpUtil.readResponse(conn), "UTF-8");
	}
}
