// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (QQ, QZone, Wechat, WechatMoments).
// No platform client is reachable here: a share is reported to the listener as done
// (ACTION_SHARE); a sign-in (authorize/showUser) hands back a platform user id derived from the
// platform name and this install (a random id kept in memory), so the same platform gives the same
// id for the life of the process.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final String INSTALL_ID = UUID.randomUUID().toString();

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		this.listener = l;
	}

	public void share(final ShareParams sp) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("title", sp.getTitle());
		res.put("text", sp.getText());
		report(ACTION_SHARE, res);
	}

	/** Signs in: fills getDb() with this platform's user id. */
	public void authorize() {
		signIn();
		report(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	/** Signs in if needed and reports the user's info (id, nickname, icon). */
	public void showUser(String account) {
		signIn();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("icon", db.getUserIcon());
		report(ACTION_USER_INFOR, res);
	}

	private void signIn() {
		String id = md5Hex(name + ":" + INSTALL_ID);
		db.set(id, name + "用户" + id.substring(0, 4), "");
	}

	private void report(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		}, "ShareSDK-" + name).start();
	}

	private static String md5Hex(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a share carries. */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private String imageUrl;
		private Bitmap imageData;
		private int shareType;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getTitleUrl() { return titleUrl; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public String getImageUrl() { return imageUrl; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public Bitmap getImageData() { return imageData; }
		public void setImageData(Bitmap imageData) { this.imageData = imageData; }
		public int getShareType() { return shareType; }
		public void setShareType(int shareType) { this.shareType = shareType; }
	}
}
