package com.draritra.discovery.domain;

import com.google.gson.annotations.SerializedName;

/* Answer of CheckinPassword: "true" on success. */
public class CheckInResponse {

	@SerializedName("Result")
	private String result;

	public String getResult() {
		return result;
	}
}
