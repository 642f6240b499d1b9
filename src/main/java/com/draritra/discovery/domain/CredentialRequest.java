package com.draritra.discovery.domain;

import com.google.gson.annotations.SerializedName;

/* Body of the ServerManage calls: check-out, check-in and SSH key retrieval. */
public class CredentialRequest {

	@SerializedName("ID")
	private String id;
	@SerializedName("Lifetime")
	private int lifeTime;
	@SerializedName("Description")
	private String description;
	@SerializedName("KeyPairType")
	private String keypairtype;
	@SerializedName("GetAsFile")
	private String getAsFile;

	public void setId(String id) {
		this.id = id;
	}

	public void setLifeTime(int lifeTime) {
		this.lifeTime = lifeTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKeypairtype(String keypairtype) {
		this.keypairtype = keypairtype;
	}

	public void setGetAsFile(String getAsFile) {
		this.getAsFile = getAsFile;
	}
}
