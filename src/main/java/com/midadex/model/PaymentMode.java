/*
 * Maps a pair: getId and setId use attribute, getPaymentMode and setPaymentMode use
 * attributeValue; both start null.
 */
package com.midadex.model;

public class PaymentMode extends BaseModel {
	public String attribute;
	public String attributeValue;

	public String getId() { return attribute; }
	public String getPaymentMode() { return attributeValue; }

	public void setId(String attribute) { this.attribute = attribute; }
	public void setPaymentMode(String attributeValue) { this.attributeValue = attributeValue; }
}
