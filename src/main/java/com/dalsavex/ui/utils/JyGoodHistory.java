/*
 * One stored search term; id has no accessor here, and only history is read and written.
 */
package com.dalsavex.ui.utils;

/** 搜索历史(KJDB表) */
public class JyGoodHistory
{
	private int id;
	private String history;

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}
}
