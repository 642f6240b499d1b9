package com.draritra.discovery.domain;

import com.google.gson.annotations.SerializedName;

/* Answer of RetrieveSshKey: the private key text. */
public class QueryResponseSSH {

	@SerializedName("Result")
	private String result;

	public String getResult() {
		return result;
	}
}
