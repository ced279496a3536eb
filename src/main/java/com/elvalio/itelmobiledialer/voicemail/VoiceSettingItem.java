/*
 * Gson model for a voicemail-settings reply. The outer object holds an integer status code and a
 * nested VoiceMailSettings object, and each field is filled from its JSON key. @SerializedName
 * ties each field to its key, and @Expose keeps the field when Gson is set to skip unexposed
 * fields. The accessors only read and assign the references.
 */
package com.elvalio.itelmobiledialer.voicemail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoiceSettingItem {

	/**
	 * The wire key is capitalised while the field name is not; Gson matches keys case-sensitively,
	 * so a reply keyed "voiceMailSettings" would leave this field null.
	 */
	@SerializedName("VoiceMailSettings")
	@Expose
	private VoiceSettingItem.VoiceMailSettings voiceMailSettings;
	@SerializedName("statusCode")
	@Expose
	private Integer statusCode;

	public VoiceMailSettings getVoiceMailSettings() {
		return voiceMailSettings;
	}

	public void setVoiceMailSettings(VoiceMailSettings voiceMailSettings) {
		this.voiceMailSettings = voiceMailSettings;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Static, so Gson can build it without an outer instance; each field is a boxed Integer or a
	 * String and stays null when its key is absent from the JSON.
	 */
	public static class VoiceMailSettings {
		@SerializedName("status")
		@Expose
		private Integer status;
		@SerializedName("voiceMailCondition")
		@Expose
		private String voiceMailCondition;
		@SerializedName("voiceEmail")
		@Expose
		private String voiceEmail;
		@SerializedName("forwardVoiceMailToEmail")
		@Expose
		private String forwardVoiceMailToEmail;

		public Integer getStatus() {
			return status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public String getVoiceMailCondition() {
			return voiceMailCondition;
		}

		public void setVoiceMailCondition(String voiceMailCondition) {
			this.voiceMailCondition = voiceMailCondition;
		}

		public String getVoiceEmail() {
			return voiceEmail;
		}

		public void setVoiceEmail(String voiceEmail) {
			this.voiceEmail = voiceEmail;
		}

		public String getForwardVoiceMailToEmail() {
			return forwardVoiceMailToEmail;
		}

		public void setForwardVoiceMailToEmail(String forwardVoiceMailToEmail) {
			this.forwardVoiceMailToEmail = forwardVoiceMailToEmail;
		}
	}
}
