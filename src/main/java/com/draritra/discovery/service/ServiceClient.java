/*
 * Talks to a remote credential service over HTTPS for a resolver. It posts JSON queries or
 * credential requests, parses the replies, and keeps a properties file in the working directory as
 * a local cache of encrypted passwords and encoded host names. The public entry points
 * doServerQuery, SendRequest and SendRequestSSH all go through InnerSendRequest. That method
 * builds the request body from the destination path, adds the bearer token from the
 * AccessTokenManager, and returns the raw JSON or null. Each reply then goes to a per-destination
 * Validate method that turns failures into null. Retry count, retry interval, the cache switch and
 * the certificate policy come from static fields of PASCredentialResolver.
 */
package com.draritra.discovery.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draritra.discovery.PASCredentialResolver;
import com.draritra.discovery.domain.CheckInResponse;
import com.draritra.discovery.domain.CredentialRequest;
import com.draritra.discovery.domain.Crypt;
import com.draritra.discovery.domain.Logging;
import com.draritra.discovery.domain.QueryRequest;
import com.draritra.discovery.domain.QueryRequestArgs;
import com.draritra.discovery.domain.QueryResponse;
import com.draritra.discovery.domain.QueryResponseSSH;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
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

public class ServiceClient {
    
    /**
     * Built once per instance from the resolver's static log level and flag as they stand when the
     * client is constructed; setLogs can replace it.
     */
    Logging logs = new Logging(PASCredentialResolver.logLevel,PASCredentialResolver.logFlag);

    private final AccessTokenManager tokenManager;
    /**
     * Self-typed reference that this class only stores and exposes through its accessors, equals,
     * hashCode and toString.
     */
    ServiceClient serviceClient;
    private final String hostUrl;
    private final String proxyHost;
    /**
     * Holds 0 when no port string was given; it is read only when proxyHost is non-empty.
     */
    private final int proxyPort;
    /**
     * Guards every read-modify-write of the cache file in WritePasswordInCache, WriteFQDNInCache
     * and ClearCache. By default each instance has its own lock, so only clients given the same
     * object through setLock serialize their file writes with each other.
     */
    private Object lock = new Object();

    public ServiceClient(AccessTokenManager tm, String hostUrl, String proxyHost, String proxyPort) {
        logs.LogDebug("In the constructor of ServiceClient");
        this.tokenManager = tm;
        this.hostUrl = hostUrl;
        this.proxyHost = proxyHost;
        // The port is parsed eagerly. "8080" gives 8080, null or "" gives 0, and a non-numeric
        // string throws NumberFormatException out of the constructor.
        this.proxyPort = StringUtils.isNotEmpty(proxyPort) ? Integer.parseInt(proxyPort) : 0;
    }

    /**
     * Sends query as a query string to destinationUrl through SendRequest and flattens the first
     * result row into a map. For type "Domain" (any case) the map holds type and domainId.
     * Otherwise it holds the type of the first entity plus serverId, credentialID, credentialType
     * and user. Any failure, including a null reply from SendRequest or an empty results list, is
     * caught and returns null instead of a map.
     */
    public Map<String, String> doServerQuery(String query, String destinationUrl, String type) {
        logs.LogDebug("In the block doServerQuery");
        QueryResponse response = null;
        HashMap<String, String> map = null;
        try {
            response = SendRequest(query, destinationUrl, null, null, null);

            map = new HashMap<String, String>();
            if (response.getResult().getCount() == 0) {
                map.put("serverId", null);

            } else if (type.equalsIgnoreCase("Domain")) {
                logs.LogDebug("In block of type.equalsIgnoreCase(Constants.DOMAIN) ");
                map.put("type", "Domain");
                if (map.get("domainId") == null) {
                    map.put("domainId", response.getResult().getResults().get(0).getRow().getDomainId());
                    logs.LogDebug("Retrieving DomainID from the response by using getDomainId method");

                }
                // Falls back to getDomainUserId only when getDomainId gave null.
                if (map.get("domainId") == null) {
                    map.put("domainId", response.getResult().getResults().get(0).getRow().getDomainUserId());
                    logs.LogDebug("Retrieving DomainID from the resposne by using getDomainUserId method");

                }
            } else {
                // The type comes from the first entity of the first result. An empty entity list
                // throws here and ends in the catch below.
                map.put("type", response.getResult().getResults().get(0).getEntities().get(0).getType());

                if (map.get("serverId") == null) {
                    map.put("serverId", response.getResult().getResults().get(0).getRow().getId());
                    logs.LogDebug("Retrieving ServerID from the response by using getId method.");

                }
                // Falls back to getServerID only when getId gave null.
                if (map.get("serverId") == null) {
                    map.put("serverId", response.getResult().getResults().get(0).getRow().getServerID());
                    logs.LogDebug("Retrieving ServerID from the response by using getServerID method.");

                }
                // These row values are stored exactly as returned, nulls included, since HashMap
                // accepts null values.
                map.put("credentialID", response.getResult().getResults().get(0).getRow().getCredentialID());
                map.put("credentialType", response.getResult().getResults().get(0).getRow().getCredType());
                map.put("user", response.getResult().getResults().get(0).getRow().getUser());
                logs.LogDebug("Retrieving CredentialID , CredentialType and user information from the response");

            }

        } catch (Exception e) {
            // Drops any partly filled map, so callers see null rather than a map that lacks some
            // keys.
            map = null;
            if (type.equalsIgnoreCase("Domain")) {
                logs.LogError("Unable to get domain ID");

            } else {
                logs.LogError("Unable to get server ID");

            }
        }
        return map;
    }

    /**
     * Fetches a private key for accountId, retrying on failure. A request is sent only when
     * destinationUrl is the very String instance (==) of the RetrieveSshKey literal; any other
     * value returns null without contacting the server.
     */
    public QueryResponseSSH SendRequestSSH(String accountId, String destinationUrl) {
        logs.LogDebug("In the block SendRequestSSH ");
        String jsonOutput;
        QueryResponseSSH queryResponseSSH = null;
        if (destinationUrl == "ServerManage/RetrieveSshKey") {
            try {

                jsonOutput = InnerSendRequest(destinationUrl, accountId);

                queryResponseSSH = ValidateRetrieveSSHResponse(jsonOutput);

            } catch (Exception e) {
                queryResponseSSH = null;

            }

            // A reply counts as success only when it parsed and its result is non-null; otherwise
            // the retry loop runs.
            if (queryResponseSSH == null || queryResponseSSH.getResult() == null) {
                // retryCounter is a static field shared by all callers. It is decremented here and
                // never reset by this method, so retries one call uses up are gone for the next.
                // Example with retryCounter 3 and every attempt failing: three more requests are
                // made, retryInterval is slept after the first two, "Max retries reached" is
                // logged, and null is returned after four requests in all.
                while (PASCredentialResolver.retryCounter > 0) {
                    logs.LogInfo("Attempting to send request again retry count :" + PASCredentialResolver.retryCounter);
                    if (queryResponseSSH != null && queryResponseSSH.getResult() != null) {
                        return queryResponseSSH;
                    }
                    
                    try {

                        jsonOutput = InnerSendRequest(destinationUrl, accountId);

                        queryResponseSSH = ValidateRetrieveSSHResponse(jsonOutput);

                    } catch (Exception e) {
                        queryResponseSSH = null;

                    }

                    if (queryResponseSSH != null && queryResponseSSH.getResult() != null) {
                        return queryResponseSSH;
                    } 

                    PASCredentialResolver.retryCounter--;
                    // Sleeps only while retries remain, so no delay follows the last attempt.
                    if (PASCredentialResolver.retryCounter != 0) {
                        logs.LogDebug("Attempting to send request after " + PASCredentialResolver.retryInterval);
                        try {
                            Thread.sleep(PASCredentialResolver.retryInterval);

                        } catch (InterruptedException e) {
                            logs.LogDebug("Error while thread sleep");
                            // Restores the interrupt flag and stops retrying; the last failed
                            // response is returned.
                            Thread.currentThread().interrupt();
                            break;

                        }
                    } else {
                        logs.LogInfo("Max retries reached");

                    }

                }
            }

        }

        return queryResponseSSH;

    }

    /**
     * Posts to destinationUrl and routes the JSON reply by destination, matched with == against
     * the literals. CheckoutPassword is validated and, when caching is enabled, its password is
     * cached under accountId. RedRock/Query is parsed into a QueryResponse. CheckinPassword is
     * validated, clears the cache entry for checkinAccountID, and always returns null. A null
     * body, an unmatched destination or any exception gives null. The success flag stops later
     * branches from parsing the same reply again once one has matched.
     */
    public QueryResponse SendRequest(String accountId, String destinationUrl, String server, String checkinAccountID,
            String accountName) {
        logs.LogDebug("In the block SendRequest");
        String jsonOutput;
        boolean success = false;
        QueryResponse qr = null;
        try {
            jsonOutput = InnerSendRequest(destinationUrl, accountId);

            if (jsonOutput != null) {
                if (destinationUrl == "ServerManage/CheckoutPassword") {
                    qr = ValidateCheckoutPasswordResponse(jsonOutput, server);

                    if (qr != null) {
                        if (PASCredentialResolver.isCacheEnabled) {
                            WritePasswordInCache(accountId, qr, accountName);
                        }
                    }
                    success = true;
                }

                if (destinationUrl == "RedRock/Query" && false == success) {
                    qr = ValidateRedRockQueryResponse(jsonOutput);
                    success = true;

                }

                if (destinationUrl == "ServerManage/CheckinPassword" && false == success) {
                    ValidateCheckinPasswordResponse(jsonOutput, server, checkinAccountID, accountName);

                    qr = null;
                    success = true;
                }
            }

        } catch (Exception ex) {
            qr = null;
            logs.LogError("Failed to send request " + destinationUrl);

        }

        return qr;
    }

    /**
     * Encrypts the checked-out password with AES, using the key from Crypt.getPasswordForAES, and
     * stores it Base64 encoded under accountId in the cache file. Nothing is written when the key
     * is null or the password is null or empty. The file is created if it is absent; otherwise it
     * is loaded first so existing entries survive the rewrite.
     */
    private void WritePasswordInCache(String accountId, QueryResponse credentialResponse, String accountName) throws IOException {

        synchronized (lock) {
            logs.LogDebug("In block of writeConfigFile");
            Properties ConfigProperty = new Properties();
            String filepath = null;
            FileOutputStream out = null;
            FileInputStream in = null;
            try {
                byte[] keyBytes = Crypt.getPasswordForAES();
                if (keyBytes != null) {
                    String accountPassword = Optional.ofNullable(credentialResponse).map(QueryResponse::getResult)
                            .map(QueryResponse.Result::getPassword).orElse(null);
                    // Resolves to the process's current working directory, so the cache location
                    // depends on where the JVM was started.
                    filepath = Paths.get("").toAbsolutePath().toString();
                    filepath = new File(filepath, "DelineaCredCache.properties").toString();
                    File f = new File(filepath);
                    //check if custom properties file is available . if not availble , create it.
                    if (!f.exists()) {
                        f.createNewFile();
                    } else {
                        in = new FileInputStream(filepath);
                        // Loading has to happen before the output stream below is opened, because
                        // opening a FileOutputStream truncates the file.
                        ConfigProperty.load(in);

                    }
                    if (accountPassword != null && !accountPassword.isEmpty()) {

                        SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");

                        byte[] cipherMessage = Crypt.Encrypt(accountPassword, secretKey);

                        // Properties holds text, so the binary ciphertext is Base64 encoded. A
                        // reader must decode it and then decrypt with the same key.
                        accountPassword = Base64.getEncoder().encodeToString(cipherMessage);

                        out = new FileOutputStream(filepath);

                        ConfigProperty.setProperty(accountId, accountPassword);

                        // store rewrites the whole file from the in-memory set, which holds every
                        // loaded entry plus this one.
                        ConfigProperty.store(out, null);
                    } else {
                        logs.LogInfo("Unable to write credential in cache,either account password is null ");
                    }
                } else {
                    logs.LogInfo("Unable to fetch the secret key for the encryption");
                }
            } catch (FileNotFoundException e) {
                // File failures are printed to standard output rather than logged, and they are
                // not rethrown.
                System.out.println("Not found any DelineaCredCache.properties file in this path" + filepath);
            } catch (IOException e) {
                System.out.println("Failed to write in DelineaCredCache.properties file");
            } finally {
                // An IOException from closing a stream escapes the finally block, which is why the
                // method declares IOException.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        }

    }

    
    
    
    /**
     * Records a host name for an IP address in the same cache file, keyed by IP. The name is
     * Base64 encoded in the platform default charset; for example "db1" is stored as "ZGIx". It
     * shares the lock with the password writes, so on one instance the load-modify-store cycles
     * cannot interleave. Every failure, including a null FQDN, is reported to standard output and
     * is not thrown.
     */
    public void WriteFQDNInCache(String IP, String FQDN) {

        synchronized (lock) {
            logs.LogDebug("In block of WriteFQDNInCache");
            Properties ConfigProperty = new Properties();
            String filepath = null;
            FileOutputStream out = null;
            FileInputStream in = null;
            try {

                filepath = Paths.get("").toAbsolutePath().toString();
                filepath = new File(filepath, "DelineaCredCache.properties").toString();
                File f = new File(filepath);
                //check if custom properties file is available . if not availble , create it.
                if (!f.exists()) {
                    // A new file is left empty in memory, so the store below writes only this one
                    // entry.
                    f.createNewFile();
                } 
                // to load existing properties file
                else {
                    in = new FileInputStream(filepath);
                    ConfigProperty.load(in);
                }
                                            
                FQDN = Base64.getEncoder().encodeToString(FQDN.getBytes());
                out = new FileOutputStream(filepath);
                ConfigProperty.setProperty(IP, FQDN);
                ConfigProperty.store(out, null);
                

                

            } catch (FileNotFoundException e) {
                System.out.println("Not found any DelineaCredCache.properties file in this path" + filepath);
            } catch (Exception e) {
                 System.out.println("Failed to write in DelineaCredCache.properties file");

}

            finally {
                // Close failures are only logged at debug level, so nothing leaves this method as
                // an exception.
                if (out != null || in != null) {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        logs.LogDebug("Failed to close the input and output stream");
                    }
                }
            }

        }

    }
    
    

    /**
     * Parses a key reply. Malformed JSON, or a null or empty body, leads to null; a reply without
     * a result comes back as is. SendRequestSSH treats both outcomes as failure.
     */
    private QueryResponseSSH ValidateRetrieveSSHResponse(String jsonOutput) {
        logs.LogDebug("In the block ValidateRetrieveSSHResponse");
        QueryResponseSSH responseSSH = null;

        try {

            responseSSH = new Gson().fromJson(jsonOutput, QueryResponseSSH.class);

            if (responseSSH.getResult() != null) {

                logs.LogInfo("Private key fetched successfully from from PAS ");
                logs.LogDebug("Received the Private key from from PAS ");
            }
        } catch (Exception e) {

            logs.LogDebug("not able to fetch SSH private key");
        }

        if (responseSSH == null || responseSSH.getResult() == null) {
            logs.LogDebug("Unable to fetch SSH private key");
        }
        return responseSSH;
    }

    /**
     * Parses a query reply and maps a zero count, malformed JSON or a missing result to null.
     * Callers therefore only receive responses whose count is non-zero.
     */
    private QueryResponse ValidateRedRockQueryResponse(String jsonOutput) {
        logs.LogDebug("In the block ValidateRedRockQueryResponse");

        QueryResponse response = null;

        try {
            response = new Gson().fromJson(jsonOutput, QueryResponse.class);

            if (response.getResult().getCount() == 0) {
                logs.LogDebug("Response does not contain the ID");
                response = null;
            } 
        } catch (Exception e) {
            logs.LogInfo("Unable to get ID for account");
            logs.LogDebug("ValidateRedRockQueryResponse :" + e.getMessage());
            response = null;
        }
        return response;
    }

    /**
     * Success means the reply's result equals the string "true"; anything else, including a null
     * reply, is logged as a failed check-in. Only on success, and only with caching enabled, is
     * the cached entry for accountId removed. Nothing is returned, so callers learn the outcome
     * only from the log.
     */
    private void ValidateCheckinPasswordResponse(String jsonOutput, String server, String accountId, String accountName) {
        logs.LogDebug("In the block ValidateCheckinPasswordResponse");
        CheckInResponse checkInresponse = null;
        String success = null;
        try {

            checkInresponse = new Gson().fromJson(jsonOutput, CheckInResponse.class);
            success = Optional.ofNullable(checkInresponse).map(CheckInResponse::getResult).orElse(null);
            if ("true".equals(success)) {
                logs.LogInfo("Checkin successful for server " + server);
                if (PASCredentialResolver.isCacheEnabled) {
                    ClearCache(accountId, server, accountName);
                }
            } else {
                logs.LogInfo("Failed to check-in the password for server " + server);
                checkInresponse = null;
            }

        } catch (Exception e) {
            logs.LogInfo("Failed to check-in the password for server " + server);
            logs.LogDebug("ValidateCheckinPasswordResponse :" + e.getMessage());
            checkInresponse = null;
        }

    }

    /**
     * Removes accountId from the cache file and rewrites the file only when that key was present,
     * so a missing entry leaves the file untouched. A missing file is logged as an error and not
     * created. accountName and server appear only in the log message.
     */
    private void ClearCache(String accountId, String server, String accountName) throws IOException {

        synchronized (lock) {
            Properties ConfigProperty = new Properties();
            FileOutputStream out = null;
            FileInputStream in = null;
            String filepath = Paths.get("").toAbsolutePath().toString();
            filepath = new File(filepath, "DelineaCredCache.properties").toString();

            try {
                in = new FileInputStream(filepath);
                ConfigProperty.load(in);
                Object password = ConfigProperty.remove(accountId);
                if (password != null) {
                    logs.LogInfo(String.format("Clearing cache for account name %s and  server %s ",
                            accountName, server));
                    // Opened only after load, because opening the stream truncates the file.
                    out = new FileOutputStream(filepath);
                    ConfigProperty.store(out, null);
                }
            } catch (FileNotFoundException e) {
                logs.LogError("Not able to read the cache file");
            } catch (Exception e) {
                logs.LogError(e.getMessage());
            } finally {
                if (in != null) {

                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }

    }

    /**
     * Treats a reply as a successful checkout only when its result carries a non-null Coid. A
     * missing result throws inside the try and, like an absent Coid or bad JSON, yields null.
     */
    private QueryResponse ValidateCheckoutPasswordResponse(String jsonOutput, String server) {
        logs.LogDebug("In the block ValidateCheckoutPasswordResponse");
        QueryResponse response = null;
        try {

            response = new Gson().fromJson(jsonOutput, QueryResponse.class);

            if (response.getResult().getCoid() != null) {
                logs.LogInfo("Checkout successful for server " + server);
            } else {
                logs.LogInfo("Unable to checkout the password for server " + server);
                response = null;
            }
        } catch (Exception e) {
            logs.LogInfo("Unable to checkout the password for server " + server);
            logs.LogDebug("ValidateCheckoutPasswordResponse :" + e.getMessage());
            response = null;

        }

        return response;
    }

    /**
     * Builds and posts one request. It returns the body text of a 200 reply, or null for any other
     * status or when the token manager gives no bearer header. RedRock/Query sends a QueryRequest
     * whose query string is accountId; every other destination sends a CredentialRequest whose id
     * is accountId. Network and TLS errors are not caught here and propagate to the caller.
     */
    public String InnerSendRequest(String destinationUrl, String accountId) throws Exception {

        logs.LogDebug("In the block  InnerSendRequest ");
        CloseableHttpResponse httpResponse = null;
        String jsonOutput = null;
        QueryRequest queryRequest = null;
        CredentialRequest credentialrequest = null;

        if (destinationUrl == "RedRock/Query") {
            logs.LogDebug("In REDROCK_QUERY");
            queryRequest = new QueryRequest();
            queryRequest.setArgs(new QueryRequestArgs());
            queryRequest.setQueryString(accountId);
            queryRequest.getArgs().setCaching(-1);

        } else {
            credentialrequest = new CredentialRequest();
            credentialrequest.setId(accountId);
            credentialrequest.setLifeTime(10000);
            credentialrequest.setDescription("ServiceNow wants it");
        }

         // credentialrequest is always built by this point, since this destination never takes the
         // query branch above. Keypair type PrivateKey and GetAsFile "false" are added only for
         // this path.
         if (destinationUrl == "ServerManage/RetrieveSshKey") {
                credentialrequest.setKeypairtype("PrivateKey");
                credentialrequest.setGetAsFile("false");
        }
         
         // The token is fetched before any client is created, so a null token skips the network
         // entirely and returns null.
         String token = this.tokenManager.getBearerHeader();

        if (token != null) {

            // try-with-resources closes the client and its connections after each request, so a
            // new client is built on every call.
            try (CloseableHttpClient client = createHttpclient()) {

            HttpPost httpPost = new HttpPost(String.format("https://%s/%s", this.hostUrl, destinationUrl));

            logs.LogDebug("httpPost Request sending to PAS " + httpPost);
             // The proxy is applied only when proxyHost is non-empty. It is reached over plain
             // http on proxyPort, which is 0 if no port was configured.
             if (StringUtils.isNotEmpty(proxyHost)) {
             HttpHost proxy = new HttpHost(this.proxyHost, this.proxyPort, "http");
             RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
             httpPost.setConfig(config);
            
             }
             
             
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
             httpPost.setHeader("Authorization", "Bearer " + token);
             httpPost.setHeader("Content-Type", "application/json");
             httpPost.setHeader("X-CENTRIFY-NATIVE-CLIENT", "true");
             if (destinationUrl == "RedRock/Query") {
                 httpPost.setEntity(new StringEntity(gson.toJson(queryRequest), StandardCharsets.UTF_8));
            } else {
                 httpPost.setEntity(new StringEntity(gson.toJson(credentialrequest), StandardCharsets.UTF_8));
            }
            httpResponse = client.execute(httpPost);

            // Only exactly 200 counts as success; any other status, 2xx included, returns null.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                logs.LogDebug("In the status code 200 ");
                jsonOutput = IOUtils.toString(httpResponse.getEntity().getContent(),
                        StandardCharsets.UTF_8.name());

            } else {
                logs.LogInfo("Failed to fetched response from PAS. Check the input parameters at ServiceNow instance ");
                jsonOutput = null;
            }
            }
        }

        return jsonOutput;
    }

    /**
     * With allowSelfSignedCertificates set, the client accepts certificate chains of length one
     * (self-signed) in addition to the JVM's default trust material, while DefaultHostnameVerifier
     * still checks host names. Otherwise it returns HttpClients.createDefault.
     */
    private CloseableHttpClient createHttpclient() throws KeyManagementException, NoSuchAlgorithmException,
            KeyStoreException {
        if (PASCredentialResolver.allowSelfSignedCertificates) {
            logs.LogDebug("AllowedCertificate flag is true, ignoring the certificate error");
            SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(
                    SSLContexts.custom().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build(),
                    new DefaultHostnameVerifier());
            return HttpClients.custom().setSSLSocketFactory(sslConnectionSocketFactory).build();
        } 
            logs.LogDebug("Creating HttpClient by using CreateDefault");
        return HttpClients.createDefault();
    }

    public Logging getLogs() {
        return this.logs;
    }

    public AccessTokenManager getTokenManager() {
        return this.tokenManager;
    }

    public ServiceClient getServiceClient() {
        return this.serviceClient;
    }

    public String getHostUrl() {
        return this.hostUrl;
    }

    public String getProxyHost() {
        return this.proxyHost;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public Object getLock() {
        return this.lock;
    }

    public void setLogs(Logging logs) {
        this.logs = logs;
    }

    public void setServiceClient(ServiceClient serviceClient) {
        this.serviceClient = serviceClient;
    }

    public void setLock(Object lock) {
        this.lock = lock;
    }

    /**
     * Compares every field, including logs, serviceClient and lock. With the default lock, which
     * is a plain Object compared by reference, two distinct clients are equal only if they share
     * the same lock object.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ServiceClient)) {
            return false;
        }
        ServiceClient other = (ServiceClient) o;
        // Asking other.canEqual(this) lets a subclass that overrides canEqual refuse equality with
        // a plain ServiceClient, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (getProxyPort() != other.getProxyPort()) {
            return false;
        }
        Object this$logs = getLogs();
        Object other$logs = other.getLogs();
        if (this$logs == null ? other$logs != null : !this$logs.equals(other$logs)) {
            return false;
        }
        Object this$tokenManager = getTokenManager();
        Object other$tokenManager = other.getTokenManager();
        if (this$tokenManager == null ? other$tokenManager != null : !this$tokenManager.equals(other$tokenManager)) {
            return false;
        }
        Object this$serviceClient = getServiceClient();
        Object other$serviceClient = other.getServiceClient();
        if (this$serviceClient == null ? other$serviceClient != null : !this$serviceClient.equals(other$serviceClient)) {
            return false;
        }
        Object this$hostUrl = getHostUrl();
        Object other$hostUrl = other.getHostUrl();
        if (this$hostUrl == null ? other$hostUrl != null : !this$hostUrl.equals(other$hostUrl)) {
            return false;
        }
        Object this$proxyHost = getProxyHost();
        Object other$proxyHost = other.getProxyHost();
        if (this$proxyHost == null ? other$proxyHost != null : !this$proxyHost.equals(other$proxyHost)) {
            return false;
        }
        Object this$lock = getLock();
        Object other$lock = other.getLock();
        if (this$lock == null ? other$lock != null : !this$lock.equals(other$lock)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ServiceClient;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals, in the same order, with multiplier 59 and 43 for a null
        // field, so equal clients get equal hashes. For example, the first step with proxyPort
        // 8080 gives 1 * 59 + 8080 = 8139.
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + getProxyPort();
        Object $logs = getLogs();
        result = result * PRIME + ($logs == null ? 43 : $logs.hashCode());
        Object $tokenManager = getTokenManager();
        result = result * PRIME + ($tokenManager == null ? 43 : $tokenManager.hashCode());
        Object $serviceClient = getServiceClient();
        result = result * PRIME + ($serviceClient == null ? 43 : $serviceClient.hashCode());
        Object $hostUrl = getHostUrl();
        result = result * PRIME + ($hostUrl == null ? 43 : $hostUrl.hashCode());
        Object $proxyHost = getProxyHost();
        result = result * PRIME + ($proxyHost == null ? 43 : $proxyHost.hashCode());
        Object $lock = getLock();
        result = result * PRIME + ($lock == null ? 43 : $lock.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Calls toString on each field, so a nested serviceClient is printed in full and the token
        // manager's own text appears in the output.
        return "ServiceClient(logs=" + getLogs() + ", tokenManager=" + getTokenManager() + ", serviceClient=" +
                getServiceClient() + ", hostUrl=" + getHostUrl() + ", proxyHost=" + getProxyHost() + ", proxyPort=" +
                getProxyPort() + ", lock=" + getLock() + ")";
    }
}
