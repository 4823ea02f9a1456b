// Stand-in for the app's server, which can't be had here: a loopback HTTP server for the API
// (index.php, see Store), the pictures and uploads it hands out, share pages and the Taobao
// sign-in page. Start: java -cp target/server standin.server.StandInServer [port] from the project
// root (seed: stubs/server/seed.txt, or the system property "standin.seed").
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
	private static final Pattern NAME = Pattern.compile("(?i)[\\s;]name=\"([^\"]*)\"");
	private final HttpServer http;
	private final Store store;

	private StandInServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
	}

	/** Starts on 127.0.0.1:port (0: a free port) with state fresh from the seed. */
	public static StandInServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StandInServer s = new StandInServer(http, new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/",
				Paths.get(System.getProperty("standin.seed", "stubs/server/seed.txt"))));
		http.createContext("/", s::handle);
		http.start();
		return s;
	}

	public String getAddress() {
		return store.address;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress());
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			URI u = x.getRequestURI();
			// A path starting "//" parses as an authority; put it back, then collapse the slashes.
			String path = ((u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() : "") + u.getRawPath())
					.replaceAll("/{2,}", "/");
			Map<String, String> p = new HashMap<>();
			List<byte[]> files = new ArrayList<>();
			form(u.getRawQuery(), p);
			byte[] body = x.getRequestBody().readAllBytes();
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/"))
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
			else
				form(new String(body, UTF_8), p);
			if (path.equals("/index.php"))
				send(x, 200, "application/json; charset=utf-8", store.api(p, files).getBytes(UTF_8));
			else if (path.equals("/taobao/authorize"))
				taobao(x, p);
			else if (path.matches("/share-\\d{1,9}\\.html"))
				share(x, store.goods.get(Integer.valueOf(path.replaceAll("\\D", ""))));
			else if (store.uploads.containsKey(path.substring(1)))
				send(x, 200, mime(path), Files.readAllBytes(store.uploads.get(path.substring(1))));
			else if (store.pictures.contains(path.substring(1)))
				send(x, 200, mime(path), picture(path));
			else
				send(x, 404, "text/plain; charset=utf-8", "Not found".getBytes(UTF_8));
		} finally {
			x.close();
		}
	}

	/** Urlencoded pairs (bodies may start with "&"; empty pairs are skipped). */
	private static void form(String s, Map<String, String> p) {
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
				}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * multipart/form-data: a part with a filename, or with a content type other than text/*, is a
	 * file (any part name: "file" from setting/avatar, any names from creative/upload); other parts
	 * are text fields by their names (userid, name, content).
	 */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, List<byte[]> files) {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !part.endsWith("\r\n"))
				continue;
			String head = part.substring(0, h);
			byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
			Matcher m = NAME.matcher(head);
			if (head.contains("filename=") || head.matches("(?is).*content-type:\\s*+(?!text/).*"))
				files.add(data);
			else if (m.find())
				p.put(m.group(1), new String(data, UTF_8));
		}
	}

	/** Without nick: the sign-in form. With nick: back to redirect_uri with a token fixed by the nick. */
	private void taobao(HttpExchange x, Map<String, String> p) throws IOException {
		String nick = p.getOrDefault("nick", "").trim(), back = p.getOrDefault("redirect_uri", "");
		if (nick.isEmpty()) {
			send(x, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>淘宝登录</title></head><body>"
					+ "<form method=\"get\" action=\"/taobao/authorize\"><input type=\"hidden\" name=\"redirect_uri\" value=\""
					+ esc(back) + "\">淘宝昵称 <input name=\"nick\"> <input type=\"submit\" value=\"授权并登录\"></form></body></html>")
					.getBytes(UTF_8));
			return;
		}
		x.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + "access_token="
				+ (nick.hashCode() & 0x7fffffff) + "&taobao_user_nick=" + URLEncoder.encode(nick, UTF_8));
		x.sendResponseHeaders(302, -1);
	}

	private void share(HttpExchange x, Map<String, Object> g) throws IOException {
		if (g == null) {
			send(x, 404, "text/plain; charset=utf-8", "商品不存在".getBytes(UTF_8));
			return;
		}
		String name = esc((String) g.get("name"));
		send(x, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
				+ name + "</h1><p>" + esc((String) g.get("description")) + "</p><img src=\"/"
				+ esc(((String) g.get("pic")).split(",")[0]) + "\"></body></html>").getBytes(UTF_8));
	}

	/** A solid placeholder, its colour taken from the path. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(Store.W, Store.H, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[Store.W * Store.H];
		Arrays.fill(px, path.hashCode() | 0x404040);
		img.setRGB(0, 0, Store.W, Store.H, px, 0, Store.W);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	private static String mime(String path) {
		return path.endsWith(".png") ? "image/png" : "image/jpeg";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange x, int code, String type, byte[] data) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, data.length);
		x.getResponseBody().write(data);
	}
}
