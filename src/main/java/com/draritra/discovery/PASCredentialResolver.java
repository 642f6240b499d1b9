package com.draritra.discovery;

/* The class that the discovery host loads; it holds the settings that the service classes read. */
public class PASCredentialResolver {

	public static String logLevel = "INFO";
	public static boolean logFlag = true;
	public static boolean allowSelfSignedCertificates;
	public static int retryCounter;
	public static int retryInterval;
	public static boolean isCacheEnabled;
	public static String aesKey;
}
