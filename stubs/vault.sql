-- Data of the vault stand-in (stubs/Vault.java): servers, a domain, accounts and the OAuth client.
CREATE TABLE Server (ID VARCHAR PRIMARY KEY, Name VARCHAR, FQDN VARCHAR);
CREATE TABLE VaultDomain (ID VARCHAR PRIMARY KEY, Name VARCHAR);
CREATE TABLE VaultAccount (ID VARCHAR PRIMARY KEY, User VARCHAR, Host VARCHAR, DomainID VARCHAR,
	CredentialType VARCHAR, Password VARCHAR, SshKey VARCHAR);
CREATE TABLE OAuthClient (AppId VARCHAR, ClientId VARCHAR, Secret VARCHAR, Scope VARCHAR);

INSERT INTO Server VALUES ('srv-local', 'localhost', 'localhost'), ('srv-web', 'web', '127.0.0.2');
INSERT INTO VaultDomain VALUES ('dom-corp', 'CORP');
INSERT INTO VaultAccount VALUES
	('acc-alice', 'alice', 'srv-local', NULL, 'Password', 'alice-S3cret!', NULL),
	('acc-deploy', 'deploy', 'srv-local', NULL, 'SshKey', NULL,
		'-----BEGIN OPENSSH PRIVATE KEY-----
b3BlbnNzaC1rZXktdjEAAAAABG5vbmUAAAAEbm9uZQ
-----END OPENSSH PRIVATE KEY-----'),
	('acc-backup', 'backup', 'srv-web', NULL, 'SshKey', NULL, NULL),
	('acc-bob', 'bob', NULL, 'dom-corp', 'Password', 'bob-D0main!', NULL);
INSERT INTO OAuthClient VALUES ('discovery', 'resolver-client', 'resolver-secret', 'discovery');
