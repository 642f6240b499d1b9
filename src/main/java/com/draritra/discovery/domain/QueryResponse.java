package com.draritra.discovery.domain;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/* Answer of RedRock/Query (Count, Results) and of CheckoutPassword (Password, COID). */
public class QueryResponse {

	@SerializedName("Result")
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		@SerializedName("Count")
		private int count;
		@SerializedName("Results")
		private List<ResultRow> results;
		@SerializedName("Password")
		private String password;
		@SerializedName("COID")
		private String coid;

		public int getCount() {
			return count;
		}

		public List<ResultRow> getResults() {
			return results;
		}

		public String getPassword() {
			return password;
		}

		public String getCoid() {
			return coid;
		}
	}

	public static class ResultRow {
		@SerializedName("Entities")
		private List<Entity> entities;
		@SerializedName("Row")
		private Row row;

		public List<Entity> getEntities() {
			return entities;
		}

		public Row getRow() {
			return row;
		}
	}

	public static class Entity {
		@SerializedName("Type")
		private String type;

		public String getType() {
			return type;
		}
	}

	public static class Row {
		@SerializedName("ID")
		private String id;
		@SerializedName("ServerID")
		private String serverID;
		@SerializedName("CredentialID")
		private String credentialID;
		@SerializedName("CredType")
		private String credType;
		@SerializedName("User")
		private String user;
		@SerializedName("DomainId")
		private String domainId;
		@SerializedName("DomainUserId")
		private String domainUserId;

		public String getId() {
			return id;
		}

		public String getServerID() {
			return serverID;
		}

		public String getCredentialID() {
			return credentialID;
		}

		public String getCredType() {
			return credType;
		}

		public String getUser() {
			return user;
		}

		public String getDomainId() {
			return domainId;
		}

		public String getDomainUserId() {
			return domainUserId;
		}
	}
}
