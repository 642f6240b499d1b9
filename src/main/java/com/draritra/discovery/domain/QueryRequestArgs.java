package com.draritra.discovery.domain;

import com.google.gson.annotations.SerializedName;

public class QueryRequestArgs {

	@SerializedName("Caching")
	private int caching;

	public void setCaching(int caching) {
		this.caching = caching;
	}
}
