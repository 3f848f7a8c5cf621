/*
 * Serializable model holding one public, mutable defaultValue string, initialized to "1".
 */
package com.midadex.model;

public class DefaultValueModel extends BaseModel{

	public String defaultValue = "1";
}
