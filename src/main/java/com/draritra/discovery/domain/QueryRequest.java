package com.draritra.discovery.domain;

import com.google.gson.annotations.SerializedName;

/* Body of RedRock/Query: the query text and its arguments. */
public class QueryRequest {

	@SerializedName("Script")
	private String queryString;
	@SerializedName("Args")
	private QueryRequestArgs args;

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public QueryRequestArgs getArgs() {
		return args;
	}

	public void setArgs(QueryRequestArgs args) {
		this.args = args;
	}
}
