package com.yq.mmya;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.MessageSettingActivity;
import com.yq.mmya.activity.MissionActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.NewUserFamilyActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.PostMorraActivity;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.activity.RedbagDetailsActivity;
import com.yq.mmya.activity.ShopPointActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.UserInfoEditActivity;
import com.yq.mmya.activity.VIPActivity;
import com.yq.mmya.activity.WebViewActivity;
import com.yq.mmya.dao.domain.enums.JumpEnum;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markup inside radio texts, chat rich texts, notices and start-screen jumps. Each token wraps the
 * text to show:
 * <pre>
 * [AT=uid]@nick[/AT]            mention of a user     (click: that user's profile)
 * [inside=url]text[/inside]     page inside the app   (click: WebViewActivity; uid/skey added for the app's hosts)
 * [outside=url]text[/outside]   page in the browser   (click: ACTION_VIEW)
 * [jump=id]text[/jump]          screen of the app     (id: JumpEnum; click: that screen)
 * [redbag=rid]text[/redbag]     red bag               (click: RedbagDetailsActivity)
 * </pre>
 * Tag names are matched without regard to case; the text may be empty (a start-screen jump such as
 * "[jump=5][/jump]"). The maps keep the tokens' order; a key seen twice keeps its last token.
 */
public class ContentParse {

	/**
	 * Tags match in any case, so "[at=7]" and "[Jump=3]" are found as well as "[AT=7]" and
	 * "[jump=3]".
	 */
	private static final int FLAGS = Pattern.CASE_INSENSITIVE;

	private static final Pattern AT = Pattern.compile("\\[AT=(\\d+)\\](.*?)\\[/AT\\]", FLAGS);
	/**
	 * The url runs up to the first ']', so a url that contains ']' cannot be written in a token.
	 * The url is trimmed where it is read, not here.
	 */
	private static final Pattern INSIDE = Pattern.compile("\\[inside=([^\\]]+)\\](.*?)\\[/inside\\]", FLAGS);
	private static final Pattern OUTSIDE = Pattern.compile("\\[outside=([^\\]]+)\\](.*?)\\[/outside\\]", FLAGS);
	/**
	 * Only digits count as an id, so "[jump=x]…[/jump]" is left as plain text by every method.
	 */
	private static final Pattern JUMP = Pattern.compile("\\[jump=(\\d+)\\](.*?)\\[/jump\\]", FLAGS);
	private static final Pattern REDBAG = Pattern.compile("\\[redbag=(\\d+)\\](.*?)\\[/redbag\\]", FLAGS);

	/** Any token: groups 1-3 = tag, id, text of AT/jump/redbag; groups 4-6 = tag, url, text of inside/outside. */
	private static final Pattern ANY = Pattern.compile(
			"\\[(AT|jump|redbag)=(\\d+)\\](.*?)\\[/\\1\\]|\\[(inside|outside)=([^\\]]+)\\](.*?)\\[/\\4\\]", FLAGS);

	/** Colour of clickable tokens (the radio's mention colour). */
	private static final int LINK_COLOR = Color.parseColor("#09ce99");

	// ---------------------------------------------------------------- mentions

	public static boolean hasMatchContentAt(String content) {
		// Null content gives false instead of throwing.
		return find(AT, content);
	}

	/** uid → shown text ("@nick"). */
	public static Map<Integer, String> getRadioContentAtNick(String content) {
		return intMap(AT, content, 2);
	}

	/** uid → the whole token "[AT=uid]@nick[/AT]" (same keys as getRadioContentAtNick). */
	public static Map<Integer, String> getWholeAt(String content) {
		// The whole token is what a caller can search for in the raw content. The keys are the
		// same as getRadioContentAtNick because both read the same matches.
		return intMap(AT, content, 0);
	}

	// ---------------------------------------------------------------- links

	public static boolean hasMatchInside(String content) {
		return find(INSIDE, content);
	}

	/** shown text → url of the in-app page. */
	public static Map<String, String> getInsideURL(String content) {
		// The map is keyed by the shown text. Two links with the same text keep only the last url.
		return textToValue(INSIDE, content);
	}

	public static boolean hasMatchOutside(String content) {
		return find(OUTSIDE, content);
	}

	/** shown text → url for the browser. */
	public static Map<String, String> getOutsideURL(String content) {
		return textToValue(OUTSIDE, content);
	}

	// ---------------------------------------------------------------- jumps

	public static boolean hasMatchJump(String content) {
		return find(JUMP, content);
	}

	/** JumpEnum id → shown text. */
	public static Map<Integer, String> getJump(String content) {
		return intMap(JUMP, content, 2);
	}

	/** JumpEnum id → the whole token (same keys as getJump). */
	public static Map<Integer, String> getWholeJump(String content) {
		return intMap(JUMP, content, 0);
	}

	// ---------------------------------------------------------------- red bags

	public static boolean hasMatchRedbag(String content) {
		return find(REDBAG, content);
	}

	/** red bag id → shown text. */
	public static Map<Integer, String> getRedbag(String content) {
		return intMap(REDBAG, content, 2);
	}

	// ---------------------------------------------------------------- whole texts

	/** The content with every token replaced by its shown text (e.g. for copying). */
	public static CharSequence getSimpleText(String content) {
		// Null content gives an empty text, the same as getRichText.
		if (content == null) {
			return "";
		}
		Matcher m = ANY.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// appendReplacement treats '$' and '\' in the replacement as group references and
			// escapes. Without quoteReplacement, a nick such as "$1" would be substituted or would
			// throw.
			m.appendReplacement(sb, Matcher.quoteReplacement(textOf(m)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The content with every token replaced by its shown text as a clickable span (show it with
	 * LinkMovementMethod). Emoticon names (":name:") stay as they are for EmoticonsTextView.
	 */
	public static CharSequence getRichText(String content, final Context context) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		if (content == null) {
			return text;
		}
		Matcher m = ANY.matcher(content);
		int last = 0;
		while (m.find()) {
			// Plain text between tokens is copied unchanged, including emoticon names.
			text.append(content, last, m.start());
			String shown = textOf(m);
			// An empty shown text gets no span, because a zero-length span cannot be clicked. A
			// start-screen token such as "[jump=5][/jump]" simply disappears from the text.
			if (shown.length() > 0) {
				int start = text.length();
				text.append(shown);
				text.setSpan(spanOf(m, context), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// last moves past the token even when nothing was appended, so the markup itself is
			// never shown.
			last = m.end();
		}
		text.append(content, last, content.length());
		return text;
	}

	// ---------------------------------------------------------------- internals

	private static boolean find(Pattern p, String content) {
		return content != null && p.matcher(content).find();
	}

	/** Number in group 1 → group `valueGroup` (0 = the whole token). */
	private static Map<Integer, String> intMap(Pattern p, String content, int valueGroup) {
		Map<Integer, String> map = new LinkedHashMap<Integer, String>();
		if (content != null) {
			Matcher m = p.matcher(content);
			while (m.find()) {
				try {
					// \d+ can only fail to parse on overflow, for example "3000000000" >
					// 2147483647. A repeated id replaces the value but keeps the map position of
					// its first token, because LinkedHashMap keeps insertion order on a re-put.
					map.put(Integer.valueOf(m.group(1)), m.group(valueGroup));
				} catch (NumberFormatException e) {
					// an id too long for an int is no valid id: leave the token out
				}
			}
		}
		return map;
	}

	/** Shown text (group 2) → value (group 1). */
	private static Map<String, String> textToValue(Pattern p, String content) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (content != null) {
			Matcher m = p.matcher(content);
			while (m.find()) {
				// The url is trimmed but the shown text is not, so "[inside= u ] a [/inside]" maps
				// " a " to "u".
				map.put(m.group(2), m.group(1).trim());
			}
		}
		return map;
	}

	private static String textOf(Matcher m) {
		// Only one alternative of ANY matches, so its groups are set and the other alternative's
		// groups are null. A non-null group 1 therefore means AT, jump or redbag.
		return m.group(1) != null ? m.group(3) : m.group(6);
	}

	private static ClickableSpan spanOf(Matcher m, Context context) {
		if (m.group(1) != null) {
			String tag = m.group(1);
			int id;
			try {
				// An id too long for an int becomes 0, and the token is still clickable with that
				// id.
				id = Integer.parseInt(m.group(2));
			} catch (NumberFormatException e) {
				id = 0;
			}
			if ("AT".equalsIgnoreCase(tag)) {
				return new TokenSpan(context, TokenSpan.AT, id, null);
			}
			// The first alternative allows only AT, jump and redbag, so anything that is not AT
			// and not jump here is a red bag.
			return new TokenSpan(context, "jump".equalsIgnoreCase(tag) ? TokenSpan.JUMP : TokenSpan.REDBAG, id, null);
		}
		String url = m.group(5).trim();
		return new TokenSpan(context, "inside".equalsIgnoreCase(m.group(4)) ? TokenSpan.INSIDE : TokenSpan.OUTSIDE, 0,
				url);
	}

	/** A clickable token: coloured text that opens what the token points at. */
	private static class TokenSpan extends ClickableSpan {

		static final int AT = 0, INSIDE = 1, OUTSIDE = 2, JUMP = 3, REDBAG = 4;

		private final Context context;
		private final int kind;
		private final int id;
		private final String url;

		TokenSpan(Context context, int kind, int id, String url) {
			this.context = context;
			this.kind = kind;
			this.id = id;
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(LINK_COLOR);
			// mentions look like names, the other tokens like links
			ds.setUnderlineText(kind != AT);
		}

		@Override
		public void onClick(View widget) {
			switch (kind) {
			case AT:
				openUser(context, id);
				break;
			case INSIDE:
				openInside(context, url);
				break;
			case OUTSIDE:
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				break;
			case JUMP:
				jump(context, id);
				break;
			case REDBAG:
				Intent intent = new Intent(context, RedbagDetailsActivity.class);
				intent.putExtra("Rid", id);
				intent.putExtra("Receive", true);
				context.startActivity(intent);
				break;
			}
		}
	}

	private static void openUser(Context context, int uid) {
		// With no signed-in user, every mention opens OthersPersonalInfoActivity. Only the user's
		// own uid opens MyPersonalInfoActivity.
		boolean me = F.user != null && F.user.getUid() == uid;
		Intent intent = new Intent(context, me ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
		intent.putExtra("From", 106);
		intent.putExtra("Uid", uid);
		// Both "Uid" and "Fuid" carry the mentioned uid.
		intent.putExtra("Fuid", uid);
		context.startActivity(intent);
	}

	private static void openInside(Context context, String url) {
		String target = url;
		if (F.user != null && isOwnPage(url)) {
			target = url + (url.contains("?") ? "&" : "?") + "uid=" + F.user.getUid() + "&skey=" + F.user.getSkey();
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", target);
		intent.putExtra("title", "活动主页");
		context.startActivity(intent);
	}

	/** Whether the url points at one of the app's server hosts (under ".example", as in HttpUtil). */
	private static boolean isOwnPage(String url) {
		// A url without a scheme or authority has a null host and is never counted as an own page.
		String host = Uri.parse(url).getHost();
		// A url with any backslash never counts, whatever its host. The leading dot in ".example"
		// means "api.example" matches but "apiexample" does not. Lower-casing makes "API.EXAMPLE"
		// match too.
		return host != null && url.indexOf('\\') < 0 && host.toLowerCase().endsWith(".example");
	}

	/** Opens the screen of a JumpEnum id (as the start screen and the adverts do). */
	private static void jump(Context context, int id) {
		// An id this version does not know gives null. The user is told to update and nothing
		// opens.
		JumpEnum jump = JumpEnum.getJumpById(id);
		if (jump == null) {
			Toast.makeText(context, "不支持该功能，请更新至最新版本!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		switch (jump) {
		case HOME:
		case SQUARE:
			// HOME and SQUARE only switch the tab of a running MainActivity (0 or 2) and never
			// start an activity. If no MainActivity is alive, the click does nothing.
			MainActivity main = BaseActivity.getActivity(MainActivity.class);
			if (main != null) {
				main.setTabColor(jump == JumpEnum.HOME ? 0 : 2);
			}
			return;
		case RADIO:
			intent.setClass(context, TabRadioActivity.class);
			break;
		case EDIT:
			intent.setClass(context, UserInfoEditActivity.class);
			break;
		case TASK:
			intent.setClass(context, MissionActivity.class);
			break;
		case POINT:
			intent.setClass(context, ShopPointActivity.class);
			intent.putExtra("Type", 2);
			break;
		case MALL:
			intent.setClass(context, RechargeActivity.class);
			break;
		case HELP:
			intent.setClass(context, WebViewActivity.class);
			intent.putExtra("url", "http://api.example/res/app/pp_wap/help.html");
			intent.putExtra("title", "系统帮助");
			break;
		case PUSH:
			intent.setClass(context, MessageSettingActivity.class);
			break;
		case FOCUS:
			intent.setClass(context, VIPActivity.class);
			break;
		case MORRA:
			intent.setClass(context, PostMorraActivity.class);
			intent.putExtra("From", 1);
			intent.putExtra("ChatClose", true);
			break;
		case DICE:
			intent.setClass(context, DiceGameSimpleActivity.class);
			break;
		case CARD:
			intent.setClass(context, BullfightFieldActivity.class);
			intent.putExtra("bullfight_field_my", true);
			break;
		case FAMILY_RADIO:
			intent.setClass(context, TabRadioActivity.class);
			intent.putExtra("index", 1);
			break;
		case FAMILY_JOIN:
			intent.setClass(context, NewUserFamilyActivity.class);
			break;
		}
		context.startActivity(intent);
	}
}
