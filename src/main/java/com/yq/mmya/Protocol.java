/*
 * Converts chat traffic between wire form and the app's local records, and holds shared helpers
 * for the chat screens. Outgoing text or bytes are framed with a 4-byte big-endian length prefix,
 * and incoming frames are read back from an InputStream; the one-byte heartbeat and exit packets
 * bypass this framing. Received one-to-one, group and family messages are first validated, then
 * their JSON content is normalised per message type, with media downloaded when present. Other
 * helpers pick VIP colours and bubble drawables, and persist anonymous nicknames and like flags as
 * JSON lists under keys prefixed with F.user's uid, so F.user must be set before those calls.
 */
package com.yq.mmya;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.PPApplication;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.GroupSync;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.anonymous.AnonyLike;
import com.yq.mmya.dao.domain.anonymous.AnonyNick;
import com.yq.mmya.dao.domain.chat.ChatAnonymousDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.chat.ChatMessageDo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.chat.ChatPhotoDo;
import com.yq.mmya.dao.domain.chat.ChatRichDo;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.dao.domain.family.FamilyChatDo;
import com.yq.mmya.dao.domain.family.TransFamilySo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.morra.MorraEnum;
import com.yq.mmya.dao.domain.prop.ColorEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.socket.domain.TransChatDo;
import com.yq.mmya.socket.domain.TransChatSo;
import com.yq.mmya.socket.domain.TransGroupSo;
import com.yq.mmya.util.HttpUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.VipUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Protocol {
	
	/**
	 * Every byte and string conversion here uses this charset, so a length prefix counts UTF-8
	 * bytes, not characters.
	 */
	public static final String CHARSET = "UTF-8";
	/**文本消息*/
	public static final int TEXT = 1;
	/**图片消息*/
	public static final int IMAGE = 2;
	/**语音消息*/
	public static final int RADIO = 3;
	public static final int RICH_TEXT = 4;
	public static final int VIDEO = 5;
	/**礼物*/
	public static final int GIFT = 6;
	/**提到我的*/
	public static final int ATME = 7;
	/**猜拳*/
	public static final int MORRA = 8;
	public static final int MOTIFY = 9;
	/**匿名*/
	public static final int ANONY = 10;
	/**亲人区*/
	public static final int FAMILY = 21;
	/**新消息类型*/
	public static final int NEW_MSG = 11111;
	
	/**红包*/
	public static final int REDBAG = 88;
	/**拉黑消息类型*/
	public static final int BLACK = 100;
	/**喜欢消息类型*/
	public static final int LIKE = 101;
	public static final int RECOMMENT = 102;
	/**匿名喜欢*/
	public static final int ANONYMOUS_LIKE =1314;
	/**group chat item*/
	public static final int GROUP = 103;
	
	/**
	 * Each mask sets one distinct odd bit, from 1 through 21, so any combination of them fits in a
	 * single long without overlap.
	 */
	public static final long M_DOUBI = 1 << 7;
	public static final long M_HAMSTER = 1 << 1;
	public static final long M_Z = 1 << 3;
	public static final long M_STRBR = 1 << 5;
	public static final long M_SUPER = 1 << 11;
	public static final long M_WM = 1 << 9;
	public static final long M_KING = 1 << 15;
	public static final long M_PRINCESS = 1 << 13;
	public static final long M_MONKEY = 1 << 17;
	public static final long M_FAT = 1 << 19;
	public static final long M_FATCAT = 1 << 21;
	
	public static final String AUTH_SUCCESS = "s";
	public static final String AUTH_FAILED = "e";

	/**
	 * Only the listed type codes return true; ANONYMOUS_LIKE (1314) and any unknown code return
	 * false.
	 */
	public static boolean isNormalMessage(int type) {
		switch (type) {
		case TEXT:
		case IMAGE:
		case RADIO:
		case RICH_TEXT:
		case VIDEO:
		case GIFT:
		case ATME:
		case MORRA:
		case MOTIFY:
		case ANONY:
		case BLACK:
		case LIKE:
		case FAMILY:
		case REDBAG:
		case RECOMMENT:
		case GROUP:
		case NEW_MSG:
			return true;
		default:
			return false;
		}
	}
	
	public static boolean isSysMessage(int fuid){
		return fuid < F.MAX_SYS_UID;
	}

	// 心跳包
	private static final byte[] HEART = new byte[] { (byte) 0x82 };

	/**
	 * Returns the same shared array on every call, so callers must not modify it; isHeart compares
	 * contents, so an equal freshly built one-byte array is also recognised.
	 */
	public static byte[] createHeart() {
		return HEART;
	}

	public static boolean isHeart(byte[] bytes) {
		return bytes != null && bytes.length == 1 && bytes[0] == (byte) 0x82;
	}

	// 下线包
	private static final byte[] EXIT = new byte[] { (byte) 0xA8 };

	/**
	 * Same sharing rule as createHeart: the returned array is one static instance.
	 */
	public static byte[] createExit() {
		return EXIT;
	}

	public static boolean isExit(byte[] bytes) {
		return bytes != null && bytes.length == 1 && bytes[0] == (byte) 0xA8;
	}

	/**
	 * Writes the int big-endian, most significant byte first; for example 258 becomes 00 00 01 02,
	 * and a negative value keeps its two's-complement bytes.
	 */
	public static byte[] intToByteArray1(int i) {
		byte[] result = new byte[4];
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);
		return result;
	}

	public static int byteArray2Int(byte[] bytes) {
		// Each byte is masked with 0xFF before shifting so that a byte such as 0x80 adds 128
		// instead of sign-extending to -128; the array needs at least 4 bytes and only the first
		// four are read.
		return ((bytes[0] & 0xFF) << 24) + ((bytes[1] & 0xFF) << 16) + ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
	}

	/**
	 * Null comes back only if UTF-8 were unsupported, which the Java platform rules out, so for
	 * non-null input this decodes directly.
	 */
	public static String byteArray2String(byte[] bytes) {
		String res = null;
		try {
			res = new String(bytes, CHARSET);
		} catch (UnsupportedEncodingException e) {
		}
		return res;
	}

	// 字符串转 包协议字符串
	public static byte[] stringToProtocol(String message) {
		// Builds a frame of a 4-byte length header followed by the UTF-8 bytes; "hi" gives 00 00
		// 00 02 68 69, while "你" gets a header of 3 because it encodes to three bytes. The message
		// must be non-null.
		byte[] src = null;
		try {
			src = new byte[4 + message.getBytes(CHARSET).length];
			byte[] len = intToByteArray1(message.getBytes(CHARSET).length);
			System.arraycopy(len, 0, src, 0, 4);
			System.arraycopy(message.getBytes(CHARSET), 0, src, 4, message.getBytes(CHARSET).length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return src;
	}

	/**
	 * Same framing as stringToProtocol for raw bytes; an empty array yields just the four zero
	 * header bytes.
	 */
	public static byte[] byteToProtocol(byte[] datas) {
		byte[] src = null;
		src = new byte[4 + datas.length];
		byte[] len = intToByteArray1(datas.length);
		System.arraycopy(len, 0, src, 0, 4);
		System.arraycopy(datas, 0, src, 4, datas.length);
		return src;
	}

	/**
	 * Reads one frame in the form stringToProtocol writes. The header must arrive in a single
	 * read: if read returns anything other than 4 the method returns null. The body is then pulled
	 * in chunks of at most 1024 bytes until the declared size is consumed; end of stream stops the
	 * loop early and whatever arrived is decoded. A negative declared size skips the loop and
	 * yields an empty string.
	 */
	public static String getStringByProtocol(InputStream is) throws IOException {
		int offsize = 0;
		byte[] len = new byte[4];
		byte[] buf = new byte[1024];
		if (is.read(len) != 4) {
			return null;
		} else {
			int msgsize = byteArray2Int(len);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (msgsize > 0) {
				// offsize stays 0, so each chunk lands at the start of buf and is copied out
				// before the next read overwrites it.
				int n = is.read(buf, offsize, msgsize > 1024 ? 1024 : msgsize);
				if (n < 0) {
					break;
				}
				out.write(buf, offsize, n);
				msgsize -= n;
			}
			return new String(out.toByteArray(), CHARSET);
		}
	}

	/**
	 * Byte counterpart of getStringByProtocol with the same single-read header rule, but a
	 * negative declared size returns null instead of an empty result.
	 */
	public static byte[] getByteByProtocol(InputStream is) throws IOException {
		byte[] len = new byte[4];
		byte[] buf = new byte[1024];
		if (is.read(len) != 4) {
			return null;
		} else {
			int msgsize = byteArray2Int(len);
			if (msgsize < 0) {
				return null;
			}
			// The initial capacity is capped at 1024 so a huge declared size allocates nothing up
			// front; the buffer grows only as data actually arrives.
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(msgsize, buf.length));
			int remaining = msgsize;
			while (remaining > 0) {
				int n = is.read(buf, 0, Math.min(remaining, buf.length));
				// End of stream returns the bytes read so far, so a truncated frame comes back
				// shorter than its header claims.
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				remaining -= n;
			}
			return out.toByteArray();
		}
	}

	/**
	 * Accepted only when the wrapper is non-null, both uids are at least 1 and the content is not
	 * blank; getChat() itself must be non-null.
	 */
	private static boolean verifyTransChat(TransChatSo chat) {
		return chat != null && ( 1 <= chat.getChat().getFuid() && 1 <= chat.getChat().getTuid()
				&& !StringUtil.isBlank(chat.getChat().getContent()));
	}

	/**
	 * Same rule for groups: group id and sender uid at least 1 and non-blank content; getGroup()
	 * and getGroupChat() must be non-null.
	 */
	private static boolean verifyTransGroup(TransGroupSo chat) {
		return chat != null && ( 1 <= chat.getGroup().getId() && 1 <= chat.getGroupChat().getUid()
				&& !StringUtil.isBlank(chat.getGroupChat().getContent()));
	}

	/**
	 * Same rule for family chats, checked on the family id, the sender uid and the content.
	 */
	private static boolean verifyTransFamily(TransFamilySo chat) {
		return chat != null && ( 1 <= chat.getFamilyChat().getFamilyid() && 1 <= chat.getFamilyChat().getUid()
				&& !StringUtil.isBlank(chat.getFamilyChat().getContent()));
	}

	/**
	 * Returns null for input that fails verifyTransChat; otherwise builds a new unread, received
	 * ChatDo whose content is rewritten per type, and carries the incoming user over unchanged
	 * when present.
	 */
	public static TransChatDo getChatFromTrans(TransChatSo message) {
		TransChatDo tChatDo = null;
		if(!verifyTransChat(message)){
			return tChatDo;
		}
		tChatDo = new TransChatDo();
		ChatDo chat = new ChatDo();
		chat.setCtime(message.getChat().getCtime());
		// Stores the other party in fuid: if the sender is F.user's uid the tuid is used instead,
		// so the record holds the peer whichever way the message went.
		chat.setFuid(message.getChat().getFuid() == F.user.getUid() ? message.getChat().getTuid() : message.getChat().getFuid());
		chat.setReceive(true);
		// Missing user info gives sex 0.
		chat.setFsex(message.getUser() != null ? message.getUser().getSex() : 0);
		chat.setUid(F.user.getUid());
		chat.setRead(false);
		chat.setState(true);
		chat.setType(message.getChat().getType());
		String uri = null,local = null;
		switch (message.getChat().getType()) {
		case Protocol.TEXT:
			chat.setContent(message.getChat().getContent());
			break;
		case Protocol.IMAGE:
			// When parsing yields null the content becomes a text placeholder, while the stored
			// type stays IMAGE.
			ChatPhotoDo photo = JsonUtil.Json2T(message.getChat().getContent(), ChatPhotoDo.class);
			if(photo == null){
				ChatTextDo text = new ChatTextDo();
				text.setContent("[图片] 请更新版本以查看图片");
				chat.setContent(JsonUtil.Object2Json(text));
				break;
			}
			// The URL is rewritten with the BIG photo-type regex pair before download; when the
			// download returns null, localUrl stays unset and only the remote URL is kept.
			uri = photo.getUrl().replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
			local = HttpUtil.downloadBinaryWithDir(uri, F.USER_PIC_LOCAL);
			if (local != null) {
				photo.setLocalUrl(local);
			}
			chat.setContent(JsonUtil.Object2Json(photo));
			break;
		case Protocol.RADIO:
			ChatVoiceDo voice = JsonUtil.Json2T(message.getChat().getContent(), ChatVoiceDo.class);
			if(voice == null){
				ChatTextDo text = new ChatTextDo();
				text.setContent("[语音] 请更新版本以收听语音");
				chat.setContent(JsonUtil.Object2Json(text));
				break;
			}
			local = HttpUtil.downloadBinaryWithDir(voice.getUrl(), F.USER_PIC_LOCAL);
			if (local != null) {
				voice.setLocalUrl(local);
			}
			chat.setContent(JsonUtil.Object2Json(voice));
			break;
		case Protocol.RICH_TEXT:
			// This branch has no null guard, so the content must parse; the picture is downloaded
			// only when picUrl is present.
			ChatRichDo cr = JsonUtil.Json2T(message.getChat().getContent(), ChatRichDo.class);
			if (cr.getPicUrl() != null) {
				local = HttpUtil.downloadBinaryWithDir(cr.getPicUrl(), F.USER_PIC_LOCAL);
				if (local != null) {
					cr.setLocalUrl(local);
				}
			}
			chat.setContent(JsonUtil.Object2Json(cr));
			break;
		case Protocol.GIFT:
			ChatGiftDo cg = JsonUtil.Json2T(message.getChat().getContent(), ChatGiftDo.class);
			chat.setContent(JsonUtil.Object2Json(cg));
			break;
		case Protocol.ATME:
			chat.setContent(message.getChat().getContent());
			break;
		case Protocol.MORRA:
			// Math.random()*4 truncates to 0–3 and minus 1 gives -1 to 2; -1 and 0 both map to
			// STONE, 1 to SCISSORS and 2 to PAPER, so STONE is picked half the time and each other
			// choice a quarter. The pick is stored as tempType alongside the parsed content.
			int morraType = (int)( Math.random()* 4) - 1;
			if(morraType < 1){
				morraType = MorraEnum.STONE.id;
			}else if(1 <=morraType && morraType < 2){
				morraType = MorraEnum.SCISSORS.id;
			}else{
				morraType = MorraEnum.PAPER.id;
			}
			ChatMorraDo chatMorraDo = JsonUtil.Json2T(message.getChat().getContent(), ChatMorraDo.class);
			chatMorraDo.setTempType(morraType);
			chat.setContent(JsonUtil.Object2Json(chatMorraDo));
			break;
		case Protocol.MOTIFY:
			chat.setContent(message.getChat().getContent());
			break;
		case Protocol.ANONY:
			chat.setContent(message.getChat().getContent());
			break;
		case Protocol.REDBAG:
			chat.setContent(message.getChat().getContent());
			break;
		case Protocol.BLACK:
			chat.setContent(message.getChat().getContent());
			break;
		case Protocol.FAMILY:
			chat.setContent(message.getChat().getContent());
			break;
		case Protocol.RECOMMENT:
			ChatMessageDo chatMessageDo = JsonUtil.Json2T(message.getChat().getContent(), ChatMessageDo.class);
			// A nonzero cid or likes count sets the New_Reply flag in PropertiesUtil; the original
			// content string is stored unchanged.
			if(chatMessageDo.getCid() != 0 || chatMessageDo.getLikes() != 0){
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.New_Reply, true);
			}
			chat.setContent(message.getChat().getContent());
			break;
		// Types without a case here, including VIDEO, LIKE, GROUP and NEW_MSG, which
		// isNormalMessage accepts, are turned into TEXT with an upgrade placeholder.
		default:
			ChatTextDo text = new ChatTextDo();
			text.setContent("[请升级版本以查看消息]");
			chat.setType(Protocol.TEXT);
			chat.setContent(JsonUtil.Object2Json(text));
			break;
		}
		tChatDo.setChat(chat);
		if(message.getUser() != null){
			tChatDo.setUser(message.getUser());
		}
		return tChatDo;
	}
	
	/**
	 * Group counterpart of getChatFromTrans: returns null when verifyTransGroup fails, otherwise a
	 * new TransGroupSo with normalised content. It keeps the sender's uid as given, records the
	 * group id as gid, and its switch passes NEW_MSG through while ANONY and FAMILY fall to the
	 * placeholder.
	 */
	public static TransGroupSo getGroupChatFromTrans(TransGroupSo message) {
		TransGroupSo gChatDo = null;
		if(!verifyTransGroup(message)){
			return gChatDo;
		}
		gChatDo = new TransGroupSo();
		GroupChatDo chat = new GroupChatDo();
		chat.setCtime(message.getGroupChat().getCtime());
		chat.setReceive(true);
		chat.setGid(message.getGroup().getId());
		chat.setUid(message.getGroupChat().getUid());
		chat.setRead(false);
		chat.setState(true);
		chat.setType(message.getGroupChat().getType());
		String uri = null,local = null;
		switch (message.getGroupChat().getType()) {
		case Protocol.TEXT:
			chat.setContent(message.getGroupChat().getContent());
			break;
		case Protocol.IMAGE:
			ChatPhotoDo photo = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatPhotoDo.class);
			if(photo == null){
				ChatTextDo text = new ChatTextDo();
				text.setContent("[图片] 请更新版本以查看图片");
				chat.setContent(JsonUtil.Object2Json(text));
				break;
			}
			uri = photo.getUrl().replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
			local = HttpUtil.downloadBinaryWithDir(uri, F.USER_PIC_LOCAL);
			if (local != null) {
				photo.setLocalUrl(local);
			}
			chat.setContent(JsonUtil.Object2Json(photo));
			break;
		case Protocol.RADIO:
			ChatVoiceDo voice = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatVoiceDo.class);
			if(voice == null){
				ChatTextDo text = new ChatTextDo();
				text.setContent("[语音] 请更新版本以收听语音");
				chat.setContent(JsonUtil.Object2Json(text));
				break;
			}
			local = HttpUtil.downloadBinaryWithDir(voice.getUrl(), F.USER_PIC_LOCAL);
			if (local != null) {
				voice.setLocalUrl(local);
			}
			chat.setContent(JsonUtil.Object2Json(voice));
			break;
		case Protocol.RICH_TEXT:
			ChatRichDo cr = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatRichDo.class);
			if (cr.getPicUrl() != null) {
				local = HttpUtil.downloadBinaryWithDir(cr.getPicUrl(), F.USER_PIC_LOCAL);
				if (local != null) {
					cr.setLocalUrl(local);
				}
			}
			chat.setContent(JsonUtil.Object2Json(cr));
			break;
		case Protocol.GIFT:
			ChatGiftDo cg = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatGiftDo.class);
			// Copies the sender's nick into the gift, so this branch needs message.getUser() to be
			// non-null.
			cg.setNick(message.getUser().getNick());
			chat.setContent(JsonUtil.Object2Json(cg));
			break;
		case Protocol.ATME:
			chat.setContent(message.getGroupChat().getContent());
			break;
		case Protocol.MORRA:
			int morraType = (int)( Math.random()* 4) - 1;
			if(morraType < 1){
				morraType = MorraEnum.STONE.id;
			}else if(1 <=morraType && morraType < 2){
				morraType = MorraEnum.SCISSORS.id;
			}else{
				morraType = MorraEnum.PAPER.id;
			}
			ChatMorraDo chatMorraDo = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatMorraDo.class);
			chatMorraDo.setTempType(morraType);
			chat.setContent(JsonUtil.Object2Json(chatMorraDo));
			break;
		case Protocol.MOTIFY:
			chat.setContent(message.getGroupChat().getContent());
			break;
		case Protocol.REDBAG:
			chat.setContent(message.getGroupChat().getContent());
			break;
		case Protocol.BLACK:
			chat.setContent(message.getGroupChat().getContent());
			break;
		case Protocol.RECOMMENT:
			ChatMessageDo chatMessageDo = JsonUtil.Json2T(message.getGroupChat().getContent(), ChatMessageDo.class);
			if(chatMessageDo.getCid() != 0 || chatMessageDo.getLikes() != 0){
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.New_Reply, true);
			}
			chat.setContent(message.getGroupChat().getContent());
			break;
		case Protocol.NEW_MSG:
			chat.setContent(message.getGroupChat().getContent());
			break;
		default:
			ChatTextDo text = new ChatTextDo();
			text.setContent("[请升级版本以查看消息]");
			chat.setType(Protocol.TEXT);
			chat.setContent(JsonUtil.Object2Json(text));
			break;
		}
		gChatDo.setGroupChat(chat);
		if(message.getUser() != null){
			gChatDo.setUser(message.getUser());
		}
		return gChatDo;
	}
	
	/**
	 * Family counterpart with the same validate-then-normalise flow, but it sets no receive, read
	 * or state flags; NEW_MSG, ANONY and FAMILY reach the placeholder default.
	 */
	public static TransFamilySo getFamilyChatFromTrans(TransFamilySo message) {
		TransFamilySo gChatDo = null;
		if(!verifyTransFamily(message)){
			return gChatDo;
		}
		gChatDo = new TransFamilySo();
		FamilyChatDo chat = new FamilyChatDo();
		chat.setCtime(message.getFamilyChat().getCtime());
		chat.setFamilyid(message.getFamilyChat().getFamilyid());
		chat.setUid(message.getFamilyChat().getUid());
		chat.setType(message.getFamilyChat().getType());
		String uri = null,local = null;
		switch (message.getFamilyChat().getType()) {
		case Protocol.TEXT:
			chat.setContent(message.getFamilyChat().getContent());
			break;
		case Protocol.IMAGE:
			ChatPhotoDo photo = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatPhotoDo.class);
			if(photo == null){
				ChatTextDo text = new ChatTextDo();
				text.setContent("[图片] 请更新版本以查看图片");
				chat.setContent(JsonUtil.Object2Json(text));
				break;
			}
			uri = photo.getUrl().replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
			local = HttpUtil.downloadBinaryWithDir(uri, F.USER_PIC_LOCAL);
			if (local != null) {
				photo.setLocalUrl(local);
			}
			chat.setContent(JsonUtil.Object2Json(photo));
			break;
		case Protocol.RADIO:
			ChatVoiceDo voice = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatVoiceDo.class);
			if(voice == null){
				ChatTextDo text = new ChatTextDo();
				text.setContent("[语音] 请更新版本以收听语音");
				chat.setContent(JsonUtil.Object2Json(text));
				break;
			}
			local = HttpUtil.downloadBinaryWithDir(voice.getUrl(), F.USER_PIC_LOCAL);
			if (local != null) {
				voice.setLocalUrl(local);
			}
			chat.setContent(JsonUtil.Object2Json(voice));
			break;
		case Protocol.RICH_TEXT:
			ChatRichDo cr = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatRichDo.class);
			if (cr.getPicUrl() != null) {
				local = HttpUtil.downloadBinaryWithDir(cr.getPicUrl(), F.USER_PIC_LOCAL);
				if (local != null) {
					cr.setLocalUrl(local);
				}
			}
			chat.setContent(JsonUtil.Object2Json(cr));
			break;
		case Protocol.GIFT:
			ChatGiftDo cg = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatGiftDo.class);
			// As in the group version, this needs message.getUser() to be non-null.
			cg.setNick(message.getUser().getNick());
			chat.setContent(JsonUtil.Object2Json(cg));
			break;
		case Protocol.ATME:
			chat.setContent(message.getFamilyChat().getContent());
			break;
		case Protocol.MORRA:
			int morraType = (int)( Math.random()* 4) - 1;
			if(morraType < 1){
				morraType = MorraEnum.STONE.id;
			}else if(1 <=morraType && morraType < 2){
				morraType = MorraEnum.SCISSORS.id;
			}else{
				morraType = MorraEnum.PAPER.id;
			}
			ChatMorraDo chatMorraDo = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatMorraDo.class);
			chatMorraDo.setTempType(morraType);
			chat.setContent(JsonUtil.Object2Json(chatMorraDo));
			break;
		case Protocol.MOTIFY:
			chat.setContent(message.getFamilyChat().getContent());
			break;
		case Protocol.REDBAG:
			chat.setContent(message.getFamilyChat().getContent());
			break;
		case Protocol.BLACK:
			chat.setContent(message.getFamilyChat().getContent());
			break;
		case Protocol.RECOMMENT:
			ChatMessageDo chatMessageDo = JsonUtil.Json2T(message.getFamilyChat().getContent(), ChatMessageDo.class);
			if(chatMessageDo.getCid() != 0 || chatMessageDo.getLikes() != 0){
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.New_Reply, true);
			}
			chat.setContent(message.getFamilyChat().getContent());
			break;
		default:
			ChatTextDo text = new ChatTextDo();
			text.setContent("[请升级版本以查看消息]");
			chat.setType(Protocol.TEXT);
			chat.setContent(JsonUtil.Object2Json(text));
			break;
		}
		gChatDo.setFamilyChat(chat);
		if(message.getUser() != null){
			gChatDo.setUser(message.getUser());
		}
		return gChatDo;
	}

	/**
	 * Chooses the nickname colour from the price list cached under NewPrice. If that cache doesn't
	 * parse, or has no colour list, getDefaultColor decides. Otherwise the list is scanned in
	 * order and the first entry matching a VIP flag wins: blue takes id 4, red V2 id 5, purple id
	 * 6, nick red or super red id 1. With no match null is returned.
	 */
	public static ColorVip vipSelect(long vip) {
		ColorVip colorVip = null;
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
				SellWrap.class);
		if (sellWrap == null){
			colorVip = getDefaultColor(vip);
		}else{
			if (sellWrap.getColors() != null) {
				for (int i = 0; i < sellWrap.getColors().size(); i++) {
					// The flag checks run per entry, so list order, not flag order, decides
					// between several held flags; a blue and purple user gets whichever of id 4 or
					// 6 appears first.
					if (VipUtil.isNickBlue(vip) && sellWrap.getColors().get(i).getId() == 4) {
						colorVip = sellWrap.getColors().get(i);
						break;
					} else if (VipUtil.isNickRed_V2(vip) && sellWrap.getColors().get(i).getId() == 5) {
						colorVip = sellWrap.getColors().get(i);
						break;
					} else if (VipUtil.isNickPurple(vip) && sellWrap.getColors().get(i).getId() == 6) {
						colorVip = sellWrap.getColors().get(i);
						break;
					} else if ((VipUtil.isNickRedUser(vip) || VipUtil.isSuperRedUser(vip))
							&& sellWrap.getColors().get(i).getId() == 1) {
						colorVip = sellWrap.getColors().get(i);
						break;
					}
				}
			} else {
				colorVip = getDefaultColor(vip);
			}
		}
		return colorVip;
	}
	/**
	 * Only nick-red users get the DEFAULT colour; every other value yields null.
	 */
	public static ColorVip getDefaultColor(long vip){
		ColorVip colorVip = new ColorVip();
		if (VipUtil.isNickRedUser(vip)){
			colorVip.setR(ColorEnum.DEFAULT.r);
			colorVip.setG(ColorEnum.DEFAULT.g);
			colorVip.setB(ColorEnum.DEFAULT.b);
		} else {
			colorVip = null;
		}
		return colorVip;
	}

	/**
	 * Radio counterpart of vipSelect using ids 3 for blue, 2 for pink and 6 for purple; super red
	 * users get id 3 when F.user's sex is 1 and id 2 when it is 2. Unlike vipSelect, a parsed list
	 * with no matching entry returns the fresh ColorVip created here, with no colour set, rather
	 * than null.
	 */
	public static ColorVip vipRadioSelect(long vip) {
		ColorVip colorVip = new ColorVip();
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
				SellWrap.class);
		if(sellWrap == null){
			colorVip = getRadioDefaultColor(vip); 
		}else{
			if (sellWrap.getColors() != null) {
				for (int i = 0; i < sellWrap.getColors().size(); i++) {
					if (VipUtil.isRadioBlueUser(vip) && sellWrap.getColors().get(i).getId() == 3) {
						colorVip = sellWrap.getColors().get(i);
						break;
					} else if (VipUtil.isRadioPinkUser(vip) && sellWrap.getColors().get(i).getId() == 2) {
						colorVip = sellWrap.getColors().get(i);
						break;
					}else if (VipUtil.isSuperRedUser(vip)) {
						if(F.user.getSex() == 1 && sellWrap.getColors().get(i).getId() == 3){
							colorVip = sellWrap.getColors().get(i);
							break;
						}else if(F.user.getSex() == 2 && sellWrap.getColors().get(i).getId() == 2)
						{
							colorVip = sellWrap.getColors().get(i);
							break;
						}
					}
					// This is a separate if, so it also runs for an entry that failed the
					// super-red sex test.
					if(VipUtil.isNickPurple(vip) && sellWrap.getColors().get(i).getId() == 6){
						colorVip = sellWrap.getColors().get(i);
						break;
					}
				}
			} else {
				colorVip = getRadioDefaultColor(vip);
			}
		}
		
		return colorVip;
	}
	/**
	 * Blue takes precedence over pink when both flags are set; neither flag yields null.
	 */
	public static ColorVip getRadioDefaultColor(long vip){
		ColorVip colorVip = new ColorVip();
		if (VipUtil.isRadioBlueUser(vip)){
			colorVip.setR(ColorEnum.BLUE.r);
			colorVip.setG(ColorEnum.BLUE.g);
			colorVip.setB(ColorEnum.BLUE.b);
		} else if(VipUtil.isRadioPinkUser(vip)){
			colorVip.setR(ColorEnum.PINK.r);
			colorVip.setG(ColorEnum.PINK.g);
			colorVip.setB(ColorEnum.PINK.b);
		}else{
			colorVip = null;
		}
		return colorVip;
	}
	
	
	
	/**
	 * Maps bubble ids 11 to 21 and 33 to 35 to received-side _r_c drawables; any other id,
	 * including 0, falls back to the plain receive box. The three sibling methods accept the same
	 * id set and differ only in drawable suffix and fallback.
	 */
	public static int getReceiveCartoonBubble(int bubble) {
		switch (bubble) {
		case 34:
			return R.drawable.chat_bubble_34_r_c;
		case 35:
			return R.drawable.chat_bubble_35_r_c;
			
		case 33:
			return R.drawable.chat_bubble_33_r_c;
			
		case 12:
			return R.drawable.chat_bubble_12_r_c;
		case 11:
			return R.drawable.chat_bubble_11_r_c;
			
		case 14:
			return R.drawable.chat_bubble_14_r_c;
		case 13:
			return R.drawable.chat_bubble_13_r_c;
			
		case 16:
			return R.drawable.chat_bubble_16_r_c;
		case 15:
			return R.drawable.chat_bubble_15_r_c;
			
		case 18:
			return R.drawable.chat_bubble_18_r_c;
		case 17:
			return R.drawable.chat_bubble_17_r_c;

		case 20:
			return R.drawable.chat_bubble_20_r_c;
		case 19:
			return R.drawable.chat_bubble_19_r_c;
			
		case 21:
			return R.drawable.chat_bubble_21_r_c;
		default:
			return R.drawable.bg_message_box_receive;
		}
	}
	
	/**
	 * Sent-side counterpart using _s_c drawables, with the plain send box as fallback.
	 */
	public static int getSendCartoonBubble(int bubble) {
		
		switch (bubble) {
		case 34:
			return R.drawable.chat_bubble_34_s_c;
		case 35:
			return R.drawable.chat_bubble_35_s_c;
			
		case 33:
			return R.drawable.chat_bubble_33_s_c;
					
		case 12:
			return R.drawable.chat_bubble_12_s_c;
		case 11:
			return R.drawable.chat_bubble_11_s_c;
			
		case 14:
			return R.drawable.chat_bubble_14_s_c;
		case 13:
			return R.drawable.chat_bubble_13_s_c;
			
		case 16:
			return R.drawable.chat_bubble_16_s_c;
		case 15:
			return R.drawable.chat_bubble_15_s_c;
			
		case 18:
			return R.drawable.chat_bubble_18_s_c;
		case 17:
			return R.drawable.chat_bubble_17_s_c;
			
		case 20:
			return R.drawable.chat_bubble_20_s_c;
		case 19:
			return R.drawable.chat_bubble_19_s_c;
			
		case 21:
			return R.drawable.chat_bubble_21_s_c;
		default:
			return R.drawable.bg_message_box_send;
			
		}
	}
	
	/**
	 * Received-side _r_n drawables, same ids, plain receive box otherwise.
	 */
	public static int getReceiveNormalBubble(int bubble) {
		switch (bubble) {
		case 34:
			return R.drawable.chat_bubble_34_r_n;
		case 35:
			return R.drawable.chat_bubble_35_r_n;
			
		case 33:
			return R.drawable.chat_bubble_33_r_n;
			
		case 12:
			return R.drawable.chat_bubble_12_r_n;
		case 11:
			return R.drawable.chat_bubble_11_r_n;
			
		case 14:
			return R.drawable.chat_bubble_14_r_n;
		case 13:
			return R.drawable.chat_bubble_13_r_n;
			
		case 16:
			return R.drawable.chat_bubble_16_r_n;
		case 15:
			return R.drawable.chat_bubble_15_r_n;
			
		case 18:
			return R.drawable.chat_bubble_18_r_n;
		case 17:
			return R.drawable.chat_bubble_17_r_n;

		case 20:
			return R.drawable.chat_bubble_20_r_n;
		case 19:
			return R.drawable.chat_bubble_19_r_n;
			
		case 21:
			return R.drawable.chat_bubble_21_r_n;
		default:
			return R.drawable.bg_message_box_receive;
		}
	}
	
	/**
	 * Sent-side _s_n drawables, same ids, plain send box otherwise.
	 */
	public static int getSendNormalBubble(int bubble) {
		
		switch (bubble) {
		case 34:
			return R.drawable.chat_bubble_34_s_n;
		case 35:
			return R.drawable.chat_bubble_35_s_n;
			
		case 33:
			return R.drawable.chat_bubble_33_s_n;
					
		case 12:
			return R.drawable.chat_bubble_12_s_n;
		case 11:
			return R.drawable.chat_bubble_11_s_n;
			
		case 14:
			return R.drawable.chat_bubble_14_s_n;
		case 13:
			return R.drawable.chat_bubble_13_s_n;
			
		case 16:
			return R.drawable.chat_bubble_16_s_n;
		case 15:
			return R.drawable.chat_bubble_15_s_n;
			
		case 18:
			return R.drawable.chat_bubble_18_s_n;
		case 17:
			return R.drawable.chat_bubble_17_s_n;
			
		case 20:
			return R.drawable.chat_bubble_20_s_n;
		case 19:
			return R.drawable.chat_bubble_19_s_n;
			
		case 21:
			return R.drawable.chat_bubble_21_s_n;
		default:
			return R.drawable.bg_message_box_send;
			
		}	
	}
	
	/**
	 * Builds a JSON list of gid and ctime pairs, one per ChatFo from GroupChatDao, in the order
	 * returned. With no entries it returns an empty string rather than an empty JSON array.
	 */
	public static String getGroupLastTimeMapJson(BaseActivity activity) {
		List<GroupSync> sync = new ArrayList<GroupSync>();
		List<ChatFo> chatFos = GroupChatDao.getInstance(activity).getChatFos();
		if(chatFos.size() > 0){
			for (ChatFo chatFo : chatFos) {
				GroupSync groupSync = new GroupSync();
				groupSync.setCtime(chatFo.getCtime());
				groupSync.setGid(chatFo.getGid());
				sync.add(groupSync);
			}
			return JsonUtil.Object2Json(sync);
		}
		return "";
	}
	
	/**
	 * Sex 1 picks the boy icon; any other value picks the girl icon.
	 */
	public static int getUserHeadDefaultCirclePhoto(int sex){
		return sex == 1 ? R.drawable.icon_head_boy_circle : R.drawable.icon_head_girl_circlel;
	}
	
	public static int getUserHeadDefaultPhoto(int sex){
		return sex == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl;
	}
	private static Map<Integer, Long> sync = null;
	private static Pattern pattern = null;
	StringBuilder patternString = null;
	/**
	 * Builds once and caches a regex alternation of every emoticon string, each passed through
	 * Pattern.quote so characters such as brackets match literally. The trailing '|' is swapped
	 * for ')', so two emoticons a and b give (\Qa\E|\Qb\E). The list must be loaded and non-empty
	 * before the first call, and later changes to mEmoticons are not picked up.
	 */
	public static Pattern buildPattern() {
		if (pattern == null) {
			StringBuilder patternString = new StringBuilder(PPApplication.mEmoticons.size() * 3);
			patternString.append('(');
			for (int i = 0; i < PPApplication.mEmoticons.size(); i++) {
				String s = PPApplication.mEmoticons.get(i);
				patternString.append(Pattern.quote(s));
				patternString.append('|');
			}
			patternString.replace(patternString.length() - 1, patternString.length(), ")");

			pattern = Pattern.compile(patternString.toString());
		}
		return pattern;
	}
	/**
	 * Decides which side of the pair is the peer: when fuid differs from F.user's uid the sender
	 * is the peer, otherwise the recipient. The peer's uid and nick go to the TA list and the
	 * other side's to the Mine list.
	 */
	public static void saveAnonymousNick(AnonyNick anonyNick){
		UserDo userTA = new UserDo();
		userTA.setUid(anonyNick.getFuid() != F.user.getUid() ?anonyNick.getFuid():anonyNick.getTuid());
		userTA.setNick(anonyNick.getFuid() != F.user.getUid() ?anonyNick.getFnick():anonyNick.getTnick());
		saveNick(TA, userTA);
		UserDo userMine = new UserDo();
		userMine.setUid(anonyNick.getFuid() != F.user.getUid() ?anonyNick.getTuid():anonyNick.getFuid());
		userMine.setNick(anonyNick.getFuid() != F.user.getUid() ?anonyNick.getTnick():anonyNick.getFnick());
		saveNick(MINE, userMine);
	}
	/**
	 * Suffixes appended to F.user's uid to form the storage keys read and written by saveNick and
	 * getAnonyNickByUid.
	 */
	public static final String TA = "_TA";
	public static final String MINE = "_Mine";

	/**
	 * Loads the JSON list stored under uid plus suffix and appends the user only when its uid is
	 * absent, so an existing entry keeps its old nick. A blank store starts a new one-element
	 * list.
	 */
	private static void saveNick(String mineOrTA, UserDo user) {
		List<UserDo> userDos = null;
		if (!StringUtil.isBlank(PropertiesUtil.getInstance().getString(F.user.getUid()+mineOrTA, ""))) {
			userDos = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(F.user.getUid()+mineOrTA, ""), UserDo.class);
			boolean isHad = false;
			for (UserDo userDo : userDos) {
				if (userDo.getUid() == user.getUid()) {
					isHad = true;
				}
			}
			if (!isHad) {
				userDos.add(user);
				PropertiesUtil.getInstance().setString(F.user.getUid()+mineOrTA, JsonUtil.Object2Json(userDos));
			}
		} else {
			userDos = new ArrayList<UserDo>();
			userDos.add(user);
			PropertiesUtil.getInstance().setString(F.user.getUid()+mineOrTA, JsonUtil.Object2Json(userDos));
		}
	}
	
	/**
	 * Returns the nick of the last entry whose uid matches, or an empty string when nothing is
	 * stored or no entry matches.
	 */
	public static String getAnonyNickByUid(String mineOrTA, int uid){
		if (!StringUtil.isBlank(PropertiesUtil.getInstance().getString(F.user.getUid()+mineOrTA, ""))) {
			String s= "";
			List<UserDo> userDos = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(F.user.getUid()+mineOrTA, ""), UserDo.class);
			for (int i = 0,size = userDos.size(); i < size; i++) {
				if(userDos.get(i).getUid() == uid){
					s = userDos.get(i).getNick();
				}
			}
			return s;
		} 
		return "";
	}

	/**
	 * Copies the ten shared fields one by one; null in gives null out.
	 */
	public static ChatDo changeChatAnonymousDo2ChatDo(ChatAnonymousDo c) {
		if(c==null) return null;
		ChatDo cd = new ChatDo();
		cd.set_id(c.get_id());
		cd.setContent(c.getContent());
		cd.setCtime(c.getCtime());
		cd.setFsex(c.getFsex());
		cd.setFuid(c.getFuid());
		cd.setRead(c.getRead());
		cd.setReceive(c.getReceive());
		cd.setState(c.getState());
		cd.setType(c.getType());
		cd.setUid(c.getUid());
		return cd;
	}
	/**
	 * Inverse of changeChatAnonymousDo2ChatDo with the same fields and the same null rule.
	 */
	public static ChatAnonymousDo changeChatDo2ChatAnonymousDo(ChatDo c) {
		if(c==null) return null;
		ChatAnonymousDo cd = new ChatAnonymousDo();
		cd.set_id(c.get_id());
		cd.setContent(c.getContent());
		cd.setCtime(c.getCtime());
		cd.setFsex(c.getFsex());
		cd.setFuid(c.getFuid());
		cd.setRead(c.getRead());
		cd.setReceive(c.getReceive());
		cd.setState(c.getState());
		cd.setType(c.getType());
		cd.setUid(c.getUid());
		return cd;
	}
	/**
	 * Suffixes for the two like lists: MY holds this user's flag per peer, TA each peer's flag
	 * toward this user, as read by getMyLike and getTALike.
	 */
	public static final String ANONY_LIKE_MY = "ANONY_LIKE_MY";
	public static final String ANONY_LIKE_TA = "ANONY_LIKE_TA";
	/**
	 * tuid 我喜不喜欢tuid
	 * @param tuid
	 * @return 
	 */
	public static boolean getMyLike(int tuid){
		// The first entry with the uid decides; no stored list or no matching entry means false.
		String anony_lick_my = PropertiesUtil.getInstance().getString(F.user.getUid()+Protocol.ANONY_LIKE_MY, "");
		if(!StringUtil.isBlank(anony_lick_my)){
			List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_lick_my, AnonyLike.class);
			for (int i = 0, size = anonyLicks.size(); i < size; i++) {
				if(anonyLicks.get(i).getUid() == tuid){
					return anonyLicks.get(i).isLike();
				}
			}
		}
		return false;
		
	}
	/**tuid喜不喜欢我
	 * @return
	 */
	public static boolean getTALike(int tuid){
		// Same lookup rule, against the TA list.
		String anony_like_my = PropertiesUtil.getInstance().getString(F.user.getUid()+Protocol.ANONY_LIKE_TA, "");
		if(!StringUtil.isBlank(anony_like_my)){
			List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_like_my, AnonyLike.class);
			for (int i = 0, size = anonyLicks.size(); i < size; i++) {
				if(anonyLicks.get(i).getUid() == tuid){
					return anonyLicks.get(i).isLike();
				}
			}
		}
		return false;
	}
	
	/**
	 * Updates the first entry with tuid in place, or appends a new one, then writes the whole list
	 * back as JSON under F.user's uid plus myOrTA.
	 */
	public static void saveLick(int tuid, String myOrTA, boolean isLike){
		String anony_like_my = PropertiesUtil.getInstance().getString(F.user.getUid()+myOrTA, "");
		if(!StringUtil.isBlank(anony_like_my)){
			List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_like_my, AnonyLike.class);
			for (int i = 0, size = anonyLicks.size(); i < size; i++) {
				if(anonyLicks.get(i).getUid() == tuid){
					anonyLicks.get(i).setLike(isLike);
					PropertiesUtil.getInstance().setString(F.user.getUid()+myOrTA, JsonUtil.Object2Json(anonyLicks));
					return;
				}
			}
			anonyLicks.add(getAnonyLike(tuid,isLike));
			PropertiesUtil.getInstance().setString(F.user.getUid()+myOrTA, JsonUtil.Object2Json(anonyLicks));
		}else{
			List<AnonyLike> anonyLicks = new ArrayList<AnonyLike>();
			anonyLicks.add(getAnonyLike(tuid,isLike));
			PropertiesUtil.getInstance().setString(F.user.getUid()+myOrTA, JsonUtil.Object2Json(anonyLicks));
		}
	}
	private static AnonyLike getAnonyLike(int tuid,boolean isLike) {
		AnonyLike anonyLick = new AnonyLike();
		anonyLick.setLike(isLike);
		anonyLick.setUid(tuid);
		return anonyLick;
	}
	/**
	 * Clears tuid from both like lists.
	 */
	public static void removedAnonyLikeByTuid(int tuid) {
		removeLick(tuid, ANONY_LIKE_MY);
		removeLick(tuid, ANONY_LIKE_TA);
	}

	/**
	 * Removes only the first entry with tuid and writes the list back; if none matches nothing is
	 * written.
	 */
	public static void removeLick(int tuid, String myOrTA) {
		String anony_like_my = PropertiesUtil.getInstance().getString(F.user.getUid()+myOrTA, "");
		if(!StringUtil.isBlank(anony_like_my)){
			List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_like_my, AnonyLike.class);
			for (int i = 0, size = anonyLicks.size(); i < size; i++) {
				if(anonyLicks.get(i).getUid() == tuid){
					anonyLicks.remove(i);
					PropertiesUtil.getInstance().setString(F.user.getUid()+myOrTA, JsonUtil.Object2Json(anonyLicks));
					return;
				}
			}
		}
	}
	/**
	 * 只保留双方互相喜欢的匿名记录
	 */
	public static void removeUnlikeMessage() {
		// Filters the MY list first, keeping entries whose own flag is true and whose uid the TA
		// list also marks true, and writes it back. The TA list is then filtered against the
		// rewritten MY list, with the same outcome because only mutual entries remain there.
		// Example: MY {5:true, 6:true} and TA {5:true, 6:false} both end as {5:true}.
		String anony_like_my = PropertiesUtil.getInstance().getString(F.user.getUid()+Protocol.ANONY_LIKE_MY, "");
		if(!StringUtil.isBlank(anony_like_my)){
			List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_like_my, AnonyLike.class);
			List<AnonyLike> tempLikes = new ArrayList<AnonyLike>();
			for (int i = 0, size = anonyLicks.size(); i < size; i++) {
				if(getTALike(anonyLicks.get(i).getUid()) && anonyLicks.get(i).isLike()){
					tempLikes.add(anonyLicks.get(i));
				}
			}
			PropertiesUtil.getInstance().setString(F.user.getUid()+Protocol.ANONY_LIKE_MY, JsonUtil.Object2Json(tempLikes));
		}
		String anony_like_TA = PropertiesUtil.getInstance().getString(F.user.getUid()+Protocol.ANONY_LIKE_TA, "");
		if(!StringUtil.isBlank(anony_like_TA)){
			List<AnonyLike> anonyLicks = JsonUtil.Json2List(anony_like_TA, AnonyLike.class);
			List<AnonyLike> tempLikes = new ArrayList<AnonyLike>();
			for (int i = 0, size = anonyLicks.size(); i < size; i++) {
				if(getMyLike(anonyLicks.get(i).getUid()) && anonyLicks.get(i).isLike()){
					tempLikes.add(anonyLicks.get(i));
				}
			}
			PropertiesUtil.getInstance().setString(F.user.getUid()+Protocol.ANONY_LIKE_TA, JsonUtil.Object2Json(tempLikes));
		}
		
	}
}
