package com.yq.mmya.dao.domain;

import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * A feed item: the message (dynamic) with its author, or, in a comment list, one comment with its
 * author. Travels in an Intent ("MessageWrap").
 */
public class MessageWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A feed item fills message and a comment row fills comment; check which one is set before
	 * reading it.
	 */
	MessageDo message;
	CommentDo comment;
	/**
	 * The author of whichever of message or comment is set.
	 */
	UserDo user;

	public MessageDo getMessage() {
		return message;
	}
	public void setMessage(MessageDo message) {
		this.message = message;
	}
	public CommentDo getComment() {
		return comment;
	}
	public void setComment(CommentDo comment) {
		this.comment = comment;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}

	/**
	 * A posted feed message: content is the JSON of MessageContentDo (/feed/post content,type).
	 */
	public static class MessageDo implements Serializable {
		private static final long serialVersionUID = 1L;
		int id; // mid
		int uid;
		int type;
		/**
		 * Parse this as MessageContentDo to get the text and photos; type goes with it when
		 * posting.
		 */
		String content; // MessageContentDo 的 JSON
		long ctime; // 分页游标

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public long getCtime() {
			return ctime;
		}
		public void setCtime(long ctime) {
			this.ctime = ctime;
		}
	}
}
