package com.draritra.discovery.domain;

import com.google.gson.annotations.SerializedName;

/* The vault's OAuth 2.0 token answer. */
public class AccessTokenResponse {

	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("expires_in")
	private int expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public int getExpiresIn() {
		return expiresIn;
	}
}
