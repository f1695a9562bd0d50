/*
 * Holds a parsed notice list. Each notice has a title, a body and an add time, all kept as
 * strings, and the list starts empty rather than null.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 公告 */
public class JyNoticeInfo
{
	public List<JyNoticeEntity> data = new ArrayList<JyNoticeEntity>();

	public List<JyNoticeEntity> getData() {
		return data;
	}

	public static class JyNoticeEntity
	{
		private String notice_title;
		private String notice_body;
		private String add_time;
		public String getNotice_title() {
			return notice_title;
		}
		public String getNotice_body() {
			return notice_body;
		}
		public String getAdd_time() {
			return add_time;
		}
	}
}
