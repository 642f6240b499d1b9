/*
 * Obtains an OAuth2 access token from a token endpoint and caches it for reuse. getBearerHeader
 * calls getToken, which fetches a new token only when none is cached or the cached one has passed
 * its expiry time. getNewToken first decrypts the stored credential string into a client id and
 * secret, then posts a form-encoded request and stores the returned token and a computed expiry.
 * The token and expires fields are the shared state between these steps, and any failure is logged
 * and ends with a null token.
 */
package com.draritra.discovery.service;

import com.google.gson.Gson;
import com.draritra.discovery.PASCredentialResolver;
import com.draritra.discovery.domain.AccessTokenResponse;
import com.draritra.discovery.domain.Crypt;
import com.draritra.discovery.domain.Logging;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/*This class is responsible for handling the access token communication with the delinea api for getting the access token, and simple store it for future usage.
 * Also taken care of expired token if the token is expired because of its validity, then it will be genereated initially
 */
public class AccessTokenManager {

	/**
	 * Log level and flag are read from static PASCredentialResolver settings when the instance is
	 * created.
	 */
	Logging logs = new Logging(PASCredentialResolver.logLevel, PASCredentialResolver.logFlag);
	private String token;
	/**
	 * Epoch milliseconds after which the cached token counts as stale; it starts at 0, so a first
	 * call always treats the token as expired.
	 */
	private long expires;
	private String tokenUrl;
	private String basicAuthStr;
	private String clientId;
	private String clientSecret;
	private String scope;
	private String grantType;
	private String proxyHost;
	private int proxyPort;

	public AccessTokenManager(String host, String appid, String basicAuthStr, String scope, String proxyHost,
			String proxyPort, String grantType)
			throws KeyManagementException, ClientProtocolException, NoSuchAlgorithmException, KeyStoreException,
			IOException {
		logs.LogDebug("In the block of  AccessTokenManager");
		this.tokenUrl = String.format("https://%s/oauth2/token/%s", host, appid);
		this.basicAuthStr = basicAuthStr;
		this.scope = scope;
		this.proxyHost = proxyHost;
		// An empty or null port becomes 0; a non-numeric value makes the constructor throw
		// NumberFormatException.
		this.proxyPort = StringUtils.isNotEmpty(proxyPort) ? Integer.parseInt(proxyPort) : 0;
		this.grantType = grantType;
	}

	/**
	 * Returns the bare token string with no "Bearer " prefix, or null when an exception occurs or
	 * the request fails without throwing.
	 */
	public String getBearerHeader() {
		String token = null;
		try {
			token = this.getToken();
		} catch (Exception e) {
			logs.LogError("Failed to generated token: " + e.getMessage());
			token = null;
		}

		return token;
	}

	private String getToken()
			throws KeyManagementException, ClientProtocolException, NoSuchAlgorithmException, KeyStoreException,
			IOException {
		if (this.token == null || this.isExpired()) {
			// The token is cleared before refreshing so that a failed refresh yields null rather
			// than the stale token.
			this.token = null;
			this.getNewToken();
		}

		return this.token;
	}

	private void getNewToken() throws ClientProtocolException, IOException, KeyManagementException,
			NoSuchAlgorithmException, KeyStoreException {
		logs.LogDebug("In  the block of get new token");
		try (CloseableHttpClient client = this.createHttpclient()) {
		HttpPost httpPost = new HttpPost(this.tokenUrl);
		// The request is sent only after the credential decrypts; otherwise the token stays null.
		if (decryptBasicAuthStr()) {
			// Each value is URL-encoded so characters such as & or = in the secret cannot break
			// the form body.
			String encodedGrantType = URLEncoder.encode(grantType, StandardCharsets.UTF_8);
			String encodedScope = URLEncoder.encode(scope, StandardCharsets.UTF_8);
			String encodedClientId = URLEncoder.encode(clientId, StandardCharsets.UTF_8);
			String encodedClientSecret = URLEncoder.encode(clientSecret, StandardCharsets.UTF_8);
			String requestBody = "grant_type=" + encodedGrantType + "&scope=" + encodedScope + "&client_id="
					+ encodedClientId + "&client_secret=" + encodedClientSecret;

			StringEntity entity = new StringEntity(requestBody);
			httpPost.setEntity(entity);
			// The proxy is set per request and only when a host is configured; the port is then
			// whatever the constructor parsed.
			if (StringUtils.isNotEmpty(proxyHost)) {
				HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
				RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
				httpPost.setConfig(config);
			}

			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			CloseableHttpResponse httpResponse = client.execute(httpPost);
			// Only status 200 is parsed; any other status leaves the token null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				AccessTokenResponse response = new Gson()
						.fromJson(IOUtils.toString(httpResponse.getEntity().getContent(), StandardCharsets.UTF_8.name()),
								AccessTokenResponse.class);
				this.token = response.getAccessToken();
				// Expiry is moved 30 seconds earlier than the server's lifetime: an expiresIn of
				// 3600 gives now plus 3,570,000 ms, so refresh happens before the server rejects
				// the token.
				this.expires = (new Date()).getTime() + (response.getExpiresIn() - 30) * 1000;
				if (this.token != null) {
					logs.LogInfo("Authentication successful. Token generated successfully");
				} else {

					logs.LogInfo("Authentication failed. Not able to generate the Token");
				}

			} else {
				logs.LogInfo("Failed to generated Token. Check the configuration parameter again");
			}
		} else {

			logs.LogInfo("Failed to generated Token. Check the configuration parameter again");
		}
		}

	}

	private boolean isExpired() {
		return (new Date()).getTime() > this.expires;
	}

	private CloseableHttpClient createHttpclient()
			throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		// With the flag set, self-signed certificates are trusted, but host names are still
		// checked by DefaultHostnameVerifier.
		if (PASCredentialResolver.allowSelfSignedCertificates) {
			logs.LogDebug("AllowedCertificate flag is true, ignoring the certificate error.");
			SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(
					SSLContexts.custom().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build(),
					new DefaultHostnameVerifier());
			return HttpClients.custom().setSSLSocketFactory(sslConnectionSocketFactory).build();
		} else {
			logs.LogDebug("Creating HttpClient by using CreateDefault");
			return HttpClients.createDefault();
		}
	}

	/**
	 * Decrypts basicAuthStr with the AES key from Crypt and splits it into a client id and secret.
	 * Returns false when the string is null or blank or when no key bytes are returned.
	 */
	private boolean decryptBasicAuthStr() {
		boolean decodeSuccessful = false;
		if (this.basicAuthStr == null || this.basicAuthStr.isBlank()) {
			return decodeSuccessful;
		}
		byte[] keyBytes = Crypt.getPasswordForAES();
		if (keyBytes != null) {
			SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
			String output = Crypt.decrypt(secretKey, this.basicAuthStr);
			// Only the first two parts are used; any further parts are ignored.
			String[] split = output.split(Crypt.CREDENTIAL_SEPARATOR);
			this.clientId = split[0];
			this.clientSecret = split[1];

			if (this.clientId != null && this.clientSecret != null) {
				logs.LogInfo("PAS credential decrypted successfully");

				decodeSuccessful = true;
			}
		} else {
			logs.LogInfo("DelineaDriverHelper: Not able to get password for encryption algorithm");
		}

		return decodeSuccessful;
	}

}
