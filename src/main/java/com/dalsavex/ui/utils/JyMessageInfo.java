/*
 * Holds parsed message-centre entries. Each entry nests a content object, which nests a body with
 * a title, an action and key-value lines, so reading a title means following three getters.
 */
package com.dalsavex.ui.utils;

import java.util.ArrayList;
import java.util.List;

/** 消息中心 */
public class JyMessageInfo
{
	public List<JyMessageEntity> data = new ArrayList<JyMessageEntity>();

	public List<JyMessageEntity> getData() {
		return data;
	}

	public static class JyMessageEntity
	{
		private String add_time;
		/**
		 * Starts null, so callers check each level before following the chain to the body.
		 */
		private JyMessageContentEntity message_content;
		public String getAdd_time() {
			return add_time;
		}
		public JyMessageContentEntity getMessage_content() {
			return message_content;
		}
	}

	public static class JyMessageContentEntity
	{
		private JyMessageBodyEntity message_body;
		public JyMessageBodyEntity getMessage_body() {
			return message_body;
		}
	}

	public static class JyMessageBodyEntity
	{
		private String title;
		private String action;//打开的页面地址
		/**
		 * Each pair is one key-value line of the message body; the list starts empty rather than
		 * null.
		 */
		private List<JyMessageKeyEntity> list = new ArrayList<JyMessageKeyEntity>();
		public String getTitle() {
			return title;
		}
		public String getAction() {
			return action;
		}
		public List<JyMessageKeyEntity> getList() {
			return list;
		}
	}

	public static class JyMessageKeyEntity
	{
		private String key;
		private String val;
		public String getKey() {
			return key;
		}
		public String getVal() {
			return val;
		}
	}
}
