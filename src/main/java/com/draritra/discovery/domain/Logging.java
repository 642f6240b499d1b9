package com.draritra.discovery.domain;

import java.util.List;

/* Prints a message with its level when logging is on and the level is at or above the configured one. */
public class Logging {

	private static final List<String> LEVELS = List.of("DEBUG", "INFO", "ERROR");
	private final int logLevel;
	private final boolean logFlag;

	public Logging(String logLevel, boolean logFlag) {
		this.logLevel = LEVELS.indexOf(String.valueOf(logLevel).toUpperCase());
		this.logFlag = logFlag;
	}

	private void log(String level, String message) {
		if (logFlag && LEVELS.indexOf(level) >= logLevel) {
			System.out.println("[" + level + "] " + message);
		}
	}

	public void LogDebug(String message) {
		log("DEBUG", message);
	}

	public void LogInfo(String message) {
		log("INFO", message);
	}

	public void LogError(String message) {
		log("ERROR", message);
	}
}
