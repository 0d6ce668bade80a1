package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * Base of the records the memory caches hold.
 */
public class BaseData implements Serializable {
	private static final long serialVersionUID = 1L;
}
