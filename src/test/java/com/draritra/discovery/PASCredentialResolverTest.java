package com.draritra.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.draritra.discovery.domain.Crypt;
import com.draritra.discovery.domain.QueryResponse;
import com.draritra.discovery.service.ServiceClient;
import com.sun.management.UnixOperatingSystemMXBean;

import stubs.Vault;

/* Each job of the resolver, as the host calls it, against the vault stand-in on a free port. */
class PASCredentialResolverTest {

	private static Vault vault;

	@BeforeAll
	static void startVault() throws Exception {
		vault = new Vault(0);
	}

	@AfterAll
	static void stopVault() {
		vault.stop();
	}

	private static Properties settings() throws IOException {
		Properties settings = PASCredentialResolver.load("PASCredentialResolver.properties");
		settings.setProperty("host", "127.0.0.1:" + vault.port());
		settings.setProperty("retryInterval", "10");
		return settings;
	}

	private static SecretKey key(Properties settings) {
		return new SecretKeySpec(Base64.getDecoder().decode(settings.getProperty("aesKey")), "AES");
	}

	private static Properties cache() throws IOException {
		return PASCredentialResolver.load("DelineaCredCache.properties");
	}

	private static Map<String, String> resolve(Properties settings, String ip, String type, String id)
			throws Exception {
		return new PASCredentialResolver(settings).resolve(Map.of("ip", ip, "type", type, "id", id));
	}

	@Test
	void signsInAndKeepsTheToken() throws Exception {
		PASCredentialResolver resolver = new PASCredentialResolver(settings());
		String token = resolver.client.getTokenManager().getBearerHeader();
		assertNotNull(token);
		assertEquals(token, resolver.client.getTokenManager().getBearerHeader());
	}

	@Test
	void serverAccountPasswordIsCheckedOutAndInLeavingNoConnectionOpen() throws Exception {
		Map<String, String> alice = Map.of("user", "alice", "pswd", "alice-S3cret!");
		assertEquals(alice, resolve(settings(), "127.0.0.1", "ssh_password", "alice"));
		assertFalse(cache().containsKey("acc-alice"));
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 3; i++) {
			assertEquals(alice, resolve(settings(), "127.0.0.1", "ssh_password", "alice"));
		}
		assertTrue(os.getOpenFileDescriptorCount() < open + 3, "connections left open");
	}

	@Test
	void sshKeyAccountGivesPrivateKey() throws Exception {
		Map<String, String> credential = resolve(settings(), "127.0.0.1", "ssh_private_key", "deploy");
		assertEquals("deploy", credential.get("user"));
		assertTrue(credential.get("pkey").startsWith("-----BEGIN OPENSSH PRIVATE KEY-----"));
	}

	@Test
	void domainAccountPassword() throws Exception {
		assertEquals(Map.of("user", "CORP\\bob", "pswd", "bob-D0main!"),
				resolve(settings(), "127.0.0.1", "windows", "CORP\\bob"));
	}

	@Test
	void cacheHoldsEncryptedPasswordUntilCheckinAndRecordsFqdn() throws Exception {
		Properties settings = settings();
		PASCredentialResolver resolver = new PASCredentialResolver(settings);
		resolver.resolve(Map.of("ip", "127.0.0.1", "type", "ssh_password", "id", "alice"));
		assertEquals("localhost", new String(Base64.getDecoder().decode(cache().getProperty("127.0.0.1"))));

		QueryResponse checkout = resolver.client.SendRequest("acc-alice", "ServerManage/CheckoutPassword",
				"127.0.0.1", null, "alice");
		String cached = cache().getProperty("acc-alice");
		assertFalse(cached.contains("alice-S3cret!"));
		assertEquals("alice-S3cret!", Crypt.decrypt(key(settings), cached));
		resolver.client.SendRequest(checkout.getResult().getCoid(), "ServerManage/CheckinPassword", "127.0.0.1",
				"acc-alice", "alice");
		assertFalse(cache().containsKey("acc-alice"));
	}

	@Test
	void wrongClientSecretGivesNoCredential() throws Exception {
		Properties settings = settings();
		SecretKey key = key(settings);
		String wrong = Crypt.decrypt(key, settings.getProperty("clientCredential")).replace("resolver-secret", "wrong");
		settings.setProperty("clientCredential", Base64.getEncoder().encodeToString(Crypt.Encrypt(wrong, key)));
		assertEquals(Map.of(), resolve(settings, "127.0.0.1", "ssh_password", "alice"));
	}

	@Test
	void selfSignedCertificateRefusedWhenNotAllowedOrMadeForAnotherHost() throws Exception {
		Properties settings = settings();
		settings.setProperty("allowSelfSignedCertificates", "false");
		assertEquals(Map.of(), resolve(settings, "127.0.0.1", "ssh_password", "alice"));
		settings = settings();
		settings.setProperty("host", "localhost:" + vault.port());
		assertNull(new PASCredentialResolver(settings).client.getTokenManager().getBearerHeader());
		ServiceClient byName = new ServiceClient(new PASCredentialResolver(settings()).client.getTokenManager(),
				"localhost:" + vault.port(), null, null);
		assertNull(byName.SendRequest("SELECT ID FROM Server", "RedRock/Query", null, null, null));
	}

	@Test
	void unknownAccountGivesNoCredential() throws Exception {
		assertEquals(Map.of(), resolve(settings(), "127.0.0.1", "ssh_password", "nobody"));
	}

	@Test
	void sshRetriesAreSpentOnAccountWithoutKey() throws Exception {
		assertEquals(Map.of(), resolve(settings(), "127.0.0.2", "ssh_private_key", "backup"));
		assertEquals(0, PASCredentialResolver.retryCounter);
	}

	@Test
	void cryptGivesBackWhatItEncryptedAndNothingWithAnotherKey() {
		SecretKey key = new SecretKeySpec(new byte[32], "AES");
		String sealed = Base64.getEncoder().encodeToString(Crypt.Encrypt("id:secret", key));
		assertEquals("id:secret", Crypt.decrypt(key, sealed));
		byte[] other = new byte[32];
		other[0] = 1;
		assertNull(Crypt.decrypt(new SecretKeySpec(other, "AES"), sealed));
	}
}
