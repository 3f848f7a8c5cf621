package com.midadex.model;

public class PaymentMode extends BaseModel {
	public String attribute;
	public String attributeValue;

	public String getAttribute() { return attribute; }
	public String getAttributeValue() { return attributeValue; }

	public void setAttribute(String attribute) { this.attribute = attribute; }
	public void setAttributeValue(String attributeValue) { this.attributeValue = attributeValue; }
}
