package org.velreren.android.corejar.model;

public class SearchHotWord {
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
