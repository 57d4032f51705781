package licensing;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;

/**
 * Stand-in for the license server, which cannot be had: it serves the public key
 * of a key pair made at start to every GET and refuses every license request.
 * It never issues a license. Start it with {@code java stubs/licensing/LicenseServer.java}.
 */
public final class LicenseServer {

	/**
	 * Port on localhost that the program's server address names.
	 */
	public static final int PORT = 8765;

	/**
	 * Answer to every license request.
	 */
	public static final String REFUSAL = "License refused by the license server stand-in.";

	/**
	 * Hidden constructor.
	 */
	private LicenseServer() {
	}

	/**
	 * Starts the server on localhost.
	 * @param args not used
	 * @throws Exception when the key pair cannot be made or the port is taken
	 */
	public static void main(final String[] args) throws Exception {
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		final byte[] publicKey = Base64.getEncoder()
				.encode(generator.generateKeyPair().getPublic().getEncoded());
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			final boolean keyRequest = "GET".equals(exchange.getRequestMethod());
			final byte[] body = keyRequest ? publicKey : REFUSAL.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(keyRequest ? 200 : 403, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("License server stand-in on http://localhost:" + PORT + "/");
	}

}
