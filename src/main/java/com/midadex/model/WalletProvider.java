/*
 * Holds a wallet provider choice as four @Expose text fields for Gson. id and timestamp have only
 * setters and are read through the public fields.
 */
package com.midadex.model;

import com.google.gson.annotations.Expose;

public class WalletProvider extends BaseModel {

	@Expose
	public String providerType;
	@Expose
	public String timestamp;
	@Expose
	public String id;
	@Expose
	public String useMainWallet;

	public String getProviderType() { return providerType; }
	/**
	 * Returns the flag as the stored text, with no parsing.
	 */
	public String getUseMainWallet() { return useMainWallet; }

	public void setId(String id) { this.id = id; }
	public void setProviderType(String providerType) { this.providerType = providerType; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
	public void setUseMainWallet(String useMainWallet) { this.useMainWallet = useMainWallet; }
}
