/*
 * Common serializable parent for the model classes, with serialVersionUID fixed at 1.
 */
package com.midadex.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
