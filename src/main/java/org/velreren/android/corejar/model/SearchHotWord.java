package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A search hot word; the list is kept in the database serialized (DBTaskUpdateSearchHotKeys).
 */
public class SearchHotWord implements Serializable {
	private static final long serialVersionUID = 6216735380912741523L;

	private String mKeyword;
	private int mCategory_id;

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	public int getCategory_id() {
		return mCategory_id;
	}

	public void setCategory_id(int category_id) {
		mCategory_id = category_id;
	}
}
