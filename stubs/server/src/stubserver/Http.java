/*
 * Stand-in for the app's HTTP backend (see StubServer): the HTTP/1.1 plumbing. A small server on
 * plain and TLS sockets, one request per connection. It takes the request line as sent, since the
 * app puts a raw "{...}" in the upload URL, which com.sun.net.httpserver refuses as a bad URI.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class Http {

	interface Handler {
		Reply handle(Request request) throws Exception;
	}

	static class Request {
		String method, path, query;
		Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];
		/** Whether the request came over TLS (port 443). */
		boolean secure;

		/** The fields of the query string and of a url-encoded body. */
		Map<String, String> form() {
			Map<String, String> form = new HashMap<String, String>();
			String type = headers.getOrDefault("content-type", "");
			String text = query + (type.startsWith("multipart/") ? "" : "&" + latin1(body));
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without an equals sign are dropped here, and a repeated name keeps only
				// its last value. The URL Standard's form-urlencoded parser instead keeps a bare
				// name with an empty value and keeps every duplicate pair in order.
				if (eq > 0) {
					form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				}
			}
			return form;
		}

		/** The bytes of the multipart field {@code name}, its file name in {@code fileName}. */
		byte[] part(String name, String[] fileName) {
			String type = headers.getOrDefault("content-type", "");
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			String text = latin1(body);
			for (int at = text.indexOf(boundary); at >= 0; at = text.indexOf(boundary, at + 1)) {
				int head = text.indexOf("\r\n\r\n", at), end = text.indexOf("\r\n" + boundary, head);
				if (head < 0 || end < 0) {
					break;
				}
				String headers = text.substring(at, head);
				if (headers.contains("name=\"" + name + "\"")) {
					int f = headers.indexOf("filename=\"");
					fileName[0] = f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10));
					return text.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
				}
			}
			return null;
		}
	}

	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String json) {
			this(status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});

	/** Binds 127.0.0.1:port, waiting a while for another run to free it. */
	static ServerSocket bind(ServerSocket socket, int port) throws Exception {
		socket.setReuseAddress(true);
		for (int tries = 0;; tries++) {
			try {
				socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
				return socket;
			} catch (BindException e) {
				if (tries == 120) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	/** Serves each connection of {@code socket} on a worker thread. */
	static void serve(final ServerSocket socket, final Handler handler) {
		workers.execute(() -> {
			while (!socket.isClosed()) {
				try {
					final Socket connection = socket.accept();
					workers.execute(() -> exchange(connection, handler));
				} catch (IOException e) {
					System.err.println("[stub-server] " + e);
				}
			}
		});
	}

	private static void exchange(Socket connection, Handler handler) {
		try (Socket c = connection) {
			c.setSoTimeout(30000);
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			Request request = read(in, out);
			if (request == null) {
				return;
			}
			request.secure = c instanceof SSLSocket;
			Reply reply;
			try {
				reply = handler.handle(request);
			} catch (Exception e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			// Every status other than 200 is sent with the reason phrase "Error", whereas HTTP/1.1
			// pairs each code with its own phrase, such as "Not Found" or "Internal Server Error".
			// Clients that read only the status code see no difference.
			out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error")
					+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply.body);
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private static Request read(InputStream in, OutputStream out) throws IOException {
		String line = line(in);
		if (line == null || line.isEmpty()) {
			return null;
		}
		Request r = new Request();
		String[] parts = line.split(" ");
		r.method = parts[0];
		int q = parts[1].indexOf('?');
		r.path = q < 0 ? parts[1] : parts[1].substring(0, q);
		r.query = q < 0 ? "" : parts[1].substring(q + 1);
		while ((line = line(in)) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			r.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
				body.write(in.readNBytes(size));
			}
			while ((line = line(in)) != null && !line.isEmpty()) {
				// trailer
			}
			r.body = body.toByteArray();
		} else if (r.headers.containsKey("content-length")) {
			r.body = in.readNBytes(Integer.parseInt(r.headers.get("content-length")));
		}
		return r;
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != '\n'; line.write(b)) {
			if (b < 0) {
				return line.size() == 0 ? null : latin1(line.toByteArray());
			}
		}
		String s = latin1(line.toByteArray());
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * The TLS context of a self-signed key for {@code hosts}, made with keytool in {@code dir} on the
	 * first start (and again when the hosts file is newer), beside a trust store that holds its
	 * certificate (truststore.jks, password changeit).
	 */
	static SSLContext tls(File dir, File hostsFile, List<String> hosts) throws Exception {
		File keys = new File(dir, "keystore.p12"), trust = new File(dir, "truststore.jks"), cert = new File(dir, "server.pem");
		if (!trust.exists() || trust.lastModified() < hostsFile.lastModified()) {
			dir.mkdirs();
			keys.delete();
			trust.delete();
			StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
			for (String host : hosts) {
				san.append(",dns:").append(host);
			}
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=stub-server", "-ext", san.toString(), "-storetype", "PKCS12",
					"-keystore", keys.getPath(), "-storepass", "changeit");
			keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", "changeit",
					"-file", cert.getPath());
			keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-storetype", "JKS",
					"-keystore", trust.getPath(), "-storepass", "changeit");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = latin1(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + output);
		}
	}

	static String latin1(byte[] bytes) {
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
