package org.velreren.android.corejar.model;

import java.util.List;

public class Prefecture {
	public int id;
	public String name;
	/**
	 * Nested entry of the same type. It is null until assigned.
	 */
	public Prefecture mPrefecture;
	public List<String> albumIdList;
}
