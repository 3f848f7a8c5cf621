package com.midadex.model;

import com.google.gson.annotations.Expose;

public class WalletProvider extends BaseModel {

	@Expose
	public String sessionId;
	@Expose
	public String platform;
	@Expose
	public String token;
	@Expose
	public String deviceId;

	public String getSessionId() { return sessionId; }
	public String getDeviceId() { return deviceId; }

	public void setToken(String token) { this.token = token; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public void setPlatform(String platform) { this.platform = platform; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}
