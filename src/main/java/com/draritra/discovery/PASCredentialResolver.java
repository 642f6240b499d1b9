package com.draritra.discovery;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.draritra.discovery.domain.Logging;
import com.draritra.discovery.domain.QueryResponse;
import com.draritra.discovery.domain.QueryResponseSSH;
import com.draritra.discovery.service.AccessTokenManager;
import com.draritra.discovery.service.ServiceClient;

/* The class that the discovery host loads: resolves a target's account to its user name with its password
 * or SSH private key, read at that moment from the vault.
 */
public class PASCredentialResolver {

	public static String logLevel = "INFO";
	public static boolean logFlag = true;
	public static boolean allowSelfSignedCertificates;
	public static int retryCounter;
	public static int retryInterval;
	public static boolean isCacheEnabled;
	public static String aesKey;

	private static final String SERVER_QUERY = "SELECT s.ID, a.ID AS CredentialID, a.CredentialType AS CredType, a.User"
			+ " FROM Server s JOIN VaultAccount a ON a.Host = s.ID WHERE (s.FQDN = %s OR s.FQDN = %s) AND a.User = %s";
	private static final String DOMAIN_QUERY = "SELECT a.ID AS DomainId FROM VaultAccount a"
			+ " JOIN VaultDomain d ON a.DomainID = d.ID WHERE d.Name = %s AND a.User = %s";

	private final int retries;
	private final Logging logs;
	final ServiceClient client;

	public PASCredentialResolver() throws IOException, GeneralSecurityException {
		this(load("PASCredentialResolver.properties"));
	}

	public PASCredentialResolver(Properties settings) throws IOException, GeneralSecurityException {
		logLevel = settings.getProperty("logLevel", "INFO");
		logFlag = Boolean.parseBoolean(settings.getProperty("logFlag", "true"));
		allowSelfSignedCertificates = Boolean.parseBoolean(settings.getProperty("allowSelfSignedCertificates"));
		retries = Integer.parseInt(settings.getProperty("retryCounter", "3"));
		retryInterval = Integer.parseInt(settings.getProperty("retryInterval", "1000"));
		isCacheEnabled = Boolean.parseBoolean(settings.getProperty("isCacheEnabled"));
		aesKey = settings.getProperty("aesKey");
		logs = new Logging(logLevel, logFlag);
		String host = settings.getProperty("host");
		String proxyHost = settings.getProperty("proxyHost");
		String proxyPort = settings.getProperty("proxyPort");
		AccessTokenManager tokenManager = new AccessTokenManager(host, settings.getProperty("appId"),
				settings.getProperty("clientCredential"), settings.getProperty("scope"), proxyHost, proxyPort,
				settings.getProperty("grantType", "client_credentials"));
		client = new ServiceClient(tokenManager, host, proxyHost, proxyPort);
	}

	static Properties load(String file) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		return settings;
	}

	/* in: ip, type, id (user, or DOMAIN\\user); out: user with pswd or pkey, or an empty map. */
	public Map<String, String> resolve(Map<String, String> args) {
		retryCounter = retries;
		String ip = args.get("ip");
		String id = args.get("id");
		int slash = id.indexOf('\\');
		if (slash >= 0) {
			Map<String, String> account = client.doServerQuery(String.format(DOMAIN_QUERY,
					quote(id.substring(0, slash)), quote(id.substring(slash + 1))), "RedRock/Query", "Domain");
			if (account == null || account.get("domainId") == null) {
				logs.LogInfo("No domain account " + id + " found in PAS");
				return new HashMap<>();
			}
			return checkout(account.get("domainId"), ip, id);
		}
		String fqdn = fqdn(ip);
		if (isCacheEnabled) {
			client.WriteFQDNInCache(ip, fqdn);
		}
		Map<String, String> account = client.doServerQuery(String.format(SERVER_QUERY, quote(ip), quote(fqdn),
				quote(id)), "RedRock/Query", args.get("type"));
		if (account == null || account.get("credentialID") == null) {
			logs.LogInfo("No account " + id + " found in PAS for server " + ip);
			return new HashMap<>();
		}
		if (!"SshKey".equalsIgnoreCase(account.get("credentialType"))) {
			return checkout(account.get("credentialID"), ip, account.get("user"));
		}
		QueryResponseSSH key = client.SendRequestSSH(account.get("credentialID"), "ServerManage/RetrieveSshKey");
		Map<String, String> credential = new HashMap<>();
		if (key == null || key.getResult() == null) {
			logs.LogInfo("No SSH private key for account " + id + " on server " + ip);
			return credential;
		}
		credential.put("user", account.get("user"));
		credential.put("pkey", key.getResult());
		return credential;
	}

	private Map<String, String> checkout(String accountId, String server, String user) {
		Map<String, String> credential = new HashMap<>();
		QueryResponse checkout = client.SendRequest(accountId, "ServerManage/CheckoutPassword", server, null, user);
		if (checkout == null) {
			logs.LogInfo("No password checked out for account " + user + " on server " + server);
			return credential;
		}
		credential.put("user", user);
		credential.put("pswd", checkout.getResult().getPassword());
		client.SendRequest(checkout.getResult().getCoid(), "ServerManage/CheckinPassword", server, accountId, user);
		return credential;
	}

	private String fqdn(String ip) {
		try {
			return InetAddress.getByName(ip).getCanonicalHostName();
		} catch (IOException e) {
			logs.LogInfo("No FQDN for " + ip);
			return ip;
		}
	}

	/* The query's values go in as quoted literals with their single quotes doubled. */
	private static String quote(String value) {
		return "'" + value.replace("'", "''") + "'";
	}
}
