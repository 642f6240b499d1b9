/* Stand-in for the vault, the privileged access service that the resolver signs in to: it can't be had here.
 * HTTPS on 127.0.0.1 with a self-signed certificate for that address alone, made at start (the JDK's keytool),
 * serving the five calls that the resolver makes, on the data of stubs/vault.sql in an embedded H2 database.
 * Start: mvn -q test-compile exec:java@vault [-Dexec.args=PORT]   (8443 by default)
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Vault {

	private static final int EXPIRES_IN = 3600;
	private final Connection db;
	private final HttpsServer server;
	private final Map<String, Long> tokens = new HashMap<>();
	private final Map<String, String> checkedOut = new HashMap<>();

	public static void main(String[] args) throws Exception {
		Vault vault = new Vault(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("Vault stand-in listening on https://127.0.0.1:" + vault.port());
	}

	public Vault(int port) throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:;DATABASE_TO_UPPER=FALSE;NON_KEYWORDS=USER");
		db.createStatement().execute("RUNSCRIPT FROM 'stubs/vault.sql'");
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static SSLContext selfSigned() throws Exception {
		Path store = Files.createTempDirectory("vault").resolve("vault.p12");
		char[] password = UUID.randomUUID().toString().toCharArray();
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "vault", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
				"-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.toString(),
				"-storepass", new String(password)).redirectOutput(Redirect.DISCARD).redirectError(Redirect.INHERIT)
				.start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, password);
		}
		Files.delete(store);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		return ssl;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, Object> answer;
		try {
			if (path.startsWith("/oauth2/token/")) {
				answer = token(path.substring("/oauth2/token/".length()), form(body));
			} else if (!signedIn(exchange.getRequestHeaders().getFirst("Authorization"))) {
				answer = null;
			} else {
				String id = JsonParser.parseString(body).getAsJsonObject().get(path.equals("/RedRock/Query") ? "Script" : "ID").getAsString();
				switch (path) {
				case "/RedRock/Query" -> answer = query(id);
				case "/ServerManage/CheckoutPassword" -> answer = checkout(id);
				case "/ServerManage/CheckinPassword" -> answer = result(true, checkedOut.remove(id) != null);
				case "/ServerManage/RetrieveSshKey" -> answer = secret("SELECT SshKey FROM VaultAccount WHERE ID = ?", id);
				default -> {
					send(exchange, 404, null);
					return;
				}
				}
			}
		} catch (SQLException | RuntimeException e) {
			answer = Map.of("success", false, "Message", String.valueOf(e.getMessage()));
		}
		send(exchange, answer == null ? 401 : 200, answer);
	}

	private static void send(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
		byte[] json = (answer == null ? "" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, json.length == 0 ? -1 : json.length);
		exchange.getResponseBody().write(json);
		exchange.close();
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String field : body.split("&")) {
			String[] pair = field.split("=", 2);
			fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
					pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		return fields;
	}

	private Map<String, Object> token(String appId, Map<String, String> form) throws SQLException {
		PreparedStatement client = db.prepareStatement(
				"SELECT 1 FROM OAuthClient WHERE AppId = ? AND ClientId = ? AND Secret = ? AND Scope = ?");
		client.setString(1, appId);
		client.setString(2, form.get("client_id"));
		client.setString(3, form.get("client_secret"));
		client.setString(4, form.get("scope"));
		if (!"client_credentials".equals(form.get("grant_type")) || !client.executeQuery().next()) {
			return null;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000L);
		return Map.of("access_token", token, "token_type", "Bearer", "expires_in", EXPIRES_IN);
	}

	private boolean signedIn(String authorization) {
		Long expires = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
		return expires != null && expires > System.currentTimeMillis();
	}

	/* Runs the query text as given, read-only: executeQuery refuses any statement that is not a query. */
	private Map<String, Object> query(String script) throws SQLException {
		ResultSet rows = db.createStatement().executeQuery(script);
		ResultSetMetaData columns = rows.getMetaData();
		List<Map<String, Object>> results = new ArrayList<>();
		while (rows.next()) {
			Map<String, Object> row = new LinkedHashMap<>();
			for (int i = 1; i <= columns.getColumnCount(); i++) {
				row.put(columns.getColumnLabel(i), rows.getObject(i));
			}
			Map<String, Object> entity = new HashMap<>();
			entity.put("Type", columns.getTableName(1));
			entity.put("Key", rows.getObject(1));
			results.add(Map.of("Entities", List.of(entity), "Row", row));
		}
		return result(true, Map.of("Count", results.size(), "Results", results));
	}

	private Map<String, Object> checkout(String account) throws SQLException {
		Map<String, Object> password = secret("SELECT Password FROM VaultAccount WHERE ID = ?", account);
		if (password.get("Result") == null) {
			return password;
		}
		String coid = UUID.randomUUID().toString();
		checkedOut.put(coid, account);
		return result(true, Map.of("Password", password.get("Result"), "COID", coid));
	}

	/* The account's one secret column, or success false when it has none. */
	private Map<String, Object> secret(String sql, String account) throws SQLException {
		PreparedStatement select = db.prepareStatement(sql);
		select.setString(1, account);
		ResultSet row = select.executeQuery();
		String secret = row.next() ? row.getString(1) : null;
		return secret == null ? Map.of("success", false, "Message", "No such secret for account " + account)
				: result(true, secret);
	}

	private static Map<String, Object> result(boolean success, Object result) {
		return Map.of("success", success, "Result", result);
	}
}
