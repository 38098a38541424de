/*
 * Turns user and family experience values into level labels, colors and backgrounds, and also
 * holds small UI helpers for sex and age badges, colored text, nickname colors, personal label
 * links and balance checks. A user's level starts from the built-in NewLevelEnum table and is then
 * replaced by any matching range in the level list cached as JSON under the NewPrice key.
 * getTextColorRes and getBGIndex then turn that level into indexes into the tx_color and bg_level
 * tables. Family levels are found the same way, from FamilyNumber defaults or a cached
 * Family_Level list. Several methods read shared static state: F.user for the current uid and
 * skey, and BaseActivity.activityCache for closing pages back to the main tabs.
 */
package com.yq.mmya.util;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.MyRelationShipActivity;
import com.yq.mmya.activity.TMMsgActivity;
import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.activity.TabMeActivity;
import com.yq.mmya.activity.TabMessageActivity;
import com.yq.mmya.activity.TabRankActivity;
import com.yq.mmya.activity.WebViewActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.LevelDo;
import com.yq.mmya.dao.domain.PropConfigDo;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.enums.NewLevelEnum;
import com.yq.mmya.dao.domain.family.FamilyLevelDo;
import com.yq.mmya.dao.domain.family.FamilyNumber;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.user.UserDo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PPUtil {

	/**
	 * Four text colors chosen by getTextColorRes; each resource name gives its level band, so
	 * index 1 serves levels 37 to 45.
	 */
	public static int[] tx_color = { R.color.tx_1_36, R.color.tx_37_45,
			R.color.tx_46_48, R.color.tx_49_51 };
	/**
	 * Seventeen backgrounds, one for each three-level band from 1–3 up to 49–51; getBGIndex
	 * returns 0 to 16, which matches this array's indexes.
	 */
	public static int[] bg_level = { R.drawable.level_bg_1_3,
			R.drawable.level_bg_4_6, R.drawable.level_bg_7_9,
			R.drawable.level_bg_10_12, R.drawable.level_bg_13_15,
			R.drawable.level_bg_16_18, R.drawable.level_bg_19_21,
			R.drawable.level_bg_22_24, R.drawable.level_bg_25_27,
			R.drawable.level_bg_28_30, R.drawable.level_bg_31_33,
			R.drawable.level_bg_34_36, R.drawable.level_bg_37_39,
			R.drawable.level_bg_40_42, R.drawable.level_bg_43_45,
			R.drawable.level_bg_46_48, R.drawable.level_bg_49_51 };

	/*
	 * 设置等级
	 */
	public static void setLevel(final BaseActivity activity,
			LinearLayout layout_level, TextView level_num, int sex, long exp,
			boolean isAlwaysShow, boolean isBig) {

		// The cached config is parsed again on every call; a null result or a null level list
		// leaves levels empty, so only the built-in table decides.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance()
				.getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);

		List<LevelDo> levels = new ArrayList<LevelDo>();
		if (sellWrap != null && sellWrap.getLevels() != null) {
			levels = sellWrap.getLevels();
		}

		// Cached ranges are half-open, emin inclusive and emax exclusive, and the loop has no
		// break, so if ranges overlap the last match wins; e.g. exp 500 matches emin 500 to emax
		// 800 but not emin 200 to emax 500.
		int level = NewLevelEnum.getLevelByExp(exp);
		for (LevelDo levelDo : levels) {
			if (exp < levelDo.getEmax() && exp >= levelDo.getEmin()) {
				level = levelDo.getLv();
			}
		}

		level_num.setText("LV" + level);
		level_num.setTextColor(activity.getResources().getColor(
				getTextColorRes(level)));

		// The background is set before the visibility check, so a hidden badge already has the
		// right background if it is shown later.
		layout_level.setBackgroundResource(bg_level[getBGIndex(level)]);
		// Levels up to 6, including 0 or below, hide the badge unless isAlwaysShow is set; level 6
		// hides and level 7 shows.
		if (level <= 6 && !isAlwaysShow) {
			layout_level.setVisibility(View.GONE);
		} else {
			layout_level.setVisibility(View.VISIBLE);
		}
	}
	
	
	//得到用户等级
	public static int getUserLevel(long exp){
		return NewLevelEnum.getLevelByExp(exp);
	}


	/**
	 * 获得该等级的最大经验值
	 * 
	 * @param level
	 * @return
	 */
	public static long getMaxExp(int level) {
		// A level with no enum entry falls back to LV1's bound instead of returning null;
		// getMinExp below does the same.
		NewLevelEnum levelEnum = NewLevelEnum.getLevelEnumByLevel(level);

		return levelEnum != null ? levelEnum.maxExp : NewLevelEnum.LV1.maxExp;
	}

	/**
	 * 获得该等级的最小经验值
	 * 
	 * @param level
	 * @return
	 */
	public static long getMinExp(int level) {
		NewLevelEnum levelEnum = NewLevelEnum.getLevelEnumByLevel(level);

		return levelEnum != null ? levelEnum.minExp : NewLevelEnum.LV1.minExp;
	}

	/**
	 * 获得文本颜色
	 * 
	 * @param level
	 * @return
	 */
	public static int getTextColorRes(int level) {

		// The starting value also covers levels of 0 or below and above 51, because no branch
		// below matches them.
		int color = tx_color[0];

		if (0 < level && level <= 36) {
			color = tx_color[0];
		} else if (37 <= level && level <= 45) {
			color = tx_color[1];
		} else if (46 <= level && level <= 48) {
			color = tx_color[2];
		} else if (49 <= level && level <= 51) {
			color = tx_color[3];
		}

		return color;
	}

	/**
	 * 等级背景序号
	 * 
	 * @param level
	 * @return
	 */
	public static int getBGIndex(int level) {

		// Levels outside 1 to 51 keep 0, so bg_level is never indexed out of range; e.g. level 30
		// gives 9 and level 31 gives 10. For ints, the "27 < level" and "31 <= level" branch
		// styles describe the same bounds.
		int result = 0;
		if (0 < level && level <= 3) {
			result = 0;
		} else if (3 < level && level <= 6) {
			result = 1;
		} else if (6 < level && level <= 9) {
			result = 2;
		} else if (9 < level && level <= 12) {
			result = 3;
		} else if (12 < level && level <= 15) {
			result = 4;
		} else if (15 < level && level <= 18) {
			result = 5;
		} else if (18 < level && level <= 21) {
			result = 6;
		} else if (21 < level && level <= 24) {
			result = 7;
		} else if (24 < level && level <= 27) {
			result = 8;
		} else if (27 < level && level <= 30) {
			result = 9;
		} else if (31 <= level && level <= 33) {
			result = 10;
		} else if (34 <= level && level <= 36) {
			result = 11;
		} else if (37 <= level && level <= 39) {
			result = 12;
		} else if (40 <= level && level <= 42) {
			result = 13;
		} else if (43 <= level && level <= 45) {
			result = 14;
		} else if (46 <= level && level <= 48) {
			result = 15;
		} else if (49 <= level && level <= 51) {
			result = 16;
		}

		return result;
	}

	/*
	 * 设置性别和年龄背景
	 */
	public static void setSex(LinearLayout layout_sex_color,
			ImageView image_sex, TextView text_age, int sex, long birth) {
		// Only sex 1 picks the boy drawables; every other value, 0 included, picks the girl ones.
		image_sex.setBackgroundResource(sex == 1 ? R.drawable.icon_trasparetn_boy
				: R.drawable.icon_trasparetn_girl);
		layout_sex_color.setBackgroundResource(sex == 1 ? R.drawable.bg_list_sex_boy
				: R.drawable.bg_list_sex_girl);
		// Appending "" turns the computed age into a String, so setText gets text and not an int
		// resource id.
		text_age.setText(DateUtil.birth2Age(birth) + "");
	}

	/*
	 * 设置家族等级图片
	 */
	public static void setFamilyImage(ImageView image_family_level, int level) {

		// Levels 1 to 8 each have their own image, and any other value shows the level 1 image.
		switch (level) {
		case 1:
			image_family_level.setImageResource(R.drawable.family_level_1);
			break;
		case 2:
			image_family_level.setImageResource(R.drawable.family_level_2);
			break;
		case 3:
			image_family_level.setImageResource(R.drawable.family_level_3);
			break;
		case 4:
			image_family_level.setImageResource(R.drawable.family_level_4);
			break;
		case 5:
			image_family_level.setImageResource(R.drawable.family_level_5);
			break;
		case 6:
			image_family_level.setImageResource(R.drawable.family_level_6);
			break;
		case 7:
			image_family_level.setImageResource(R.drawable.family_level_7);
			break;
		case 8:
			image_family_level.setImageResource(R.drawable.family_level_8);
			break;
		default:
			image_family_level.setImageResource(R.drawable.family_level_1);
			break;
		}

	}

	/*
	 * 设置家族等级文字
	 */
	public static void setFamilyText(TextView text_family_level, int level) {
		// Uses the same 1 to 8 mapping as setFamilyImage, with the level 1 text as the fallback.
		switch (level) {
		case 1:
			text_family_level.setText("一级家族");
			break;
		case 2:
			text_family_level.setText("二级家族");
			break;
		case 3:
			text_family_level.setText("三级家族");
			break;
		case 4:
			text_family_level.setText("四级家族");
			break;
		case 5:
			text_family_level.setText("五级家族");
			break;
		case 6:
			text_family_level.setText("六级家族");
			break;
		case 7:
			text_family_level.setText("七级家族");
			break;
		case 8:
			text_family_level.setText("八级家族");
			break;
		default:
			text_family_level.setText("一级家族");
			break;
		}
	}

	/**
	 * 获得家族等级
	 * 
	 * @param exp
	 * @return
	 */
	public static FamilyLevelDo getFamilyLevelByExp(long exp) {
		// The defaults are built from FamilyNumber in its declaration order, and that order
		// decides the fallback at the end.
		List<FamilyLevelDo> levels = new ArrayList<FamilyLevelDo>();

		for (FamilyNumber levelDo : FamilyNumber.values()) {
			FamilyLevelDo tempLevel = new FamilyLevelDo();
			tempLevel.setLevel(levelDo.level);
			tempLevel.setStartExp(levelDo.startExp);
			tempLevel.setEndExp(levelDo.endExp);
			tempLevel.setNumber(levelDo.number);
			levels.add(tempLevel);
		}

		String family_level = PropertiesUtil.getInstance().getString(
				PropertiesUtil.SpKey.Family_Level, "");
		if (!StringUtil.isBlank(family_level)) {// 已保存的数据优先于默认数据
			// When a list is cached it replaces the defaults completely; it is not merged with
			// them.
			levels = JsonUtil.Json2List(family_level, FamilyLevelDo.class);
		}

		// The first range with startExp <= exp < endExp is returned; e.g. with ranges 0–100 and
		// 100–300, exp 100 falls in the second.
		for (FamilyLevelDo levelDo : levels) {
			if (exp < levelDo.getEndExp() && exp >= levelDo.getStartExp()) {
				return levelDo;
			}
		}

		// If no range holds exp, for example when it is above the top endExp, the last entry is
		// used, so the list is expected to end with the highest level and to be non-empty.
		return levels.get(levels.size() - 1);
	}

	/**
	 * TextView中间显示不同颜色
	 * 
	 * @param textView
	 * @param start
	 *            字符串起始
	 * @param middle
	 *            字符串中段
	 * @param end
	 *            字符串终止
	 * @param color
	 *            字符串色
	 */
	public static void setColorfulText(TextView textView, String start,
			String middle, String end, int color) {
		// Appends to the TextView's existing text instead of replacing it, so callers clear the
		// view first when they need a fresh line.
		textView.append(start);

		SpannableString ss = new SpannableString(middle);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		// The span covers all of middle, and EXCLUSIVE_EXCLUSIVE keeps the color off end, which is
		// appended right after it.
		ss.setSpan(span, 0, middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.append(ss);
		textView.append(end);
	}

	/*
	 * 下载道具
	 */
	public static void downloadLogo(final String icon, final String begin,
			final String center, final String last, final int pid) {
		// Downloads run on a new thread, so the caller's thread is not blocked; nothing is
		// returned and no callback fires when they finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The existing config for this prop is read from the key pid + "Prop", and the
				// downloaded paths are added to it.
				PropConfigDo propConfigDo = JsonUtil.Json2T(
						PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
				// 下载  icon
				String iconlocal = HttpUtil.downloadBinaryWithDir(icon, F.USER_SYSTEM_LOCAL);
				// Each local path replaces the stored one only when the download returns a
				// non-blank path, so a failed download keeps the earlier value.
				if (!StringUtil.isBlank(iconlocal)) {
					propConfigDo.setIconLocal(iconlocal);
				}
				// 下载  begin
				String beginlocal = HttpUtil.downloadBinaryWithDir(begin, F.USER_SYSTEM_LOCAL);
				if (!StringUtil.isBlank(beginlocal)) {
					propConfigDo.setBeginLocal(beginlocal);
				}
				// 下载 center
				String centerlocal = HttpUtil.downloadBinaryWithDir(center, F.USER_SYSTEM_LOCAL);
				if (!StringUtil.isBlank(centerlocal)) {
					propConfigDo.setCenterLocal(centerlocal);
				}
				// 下载 last
				String lastlocal = HttpUtil.downloadBinaryWithDir(last, F.USER_SYSTEM_LOCAL);
				if (!StringUtil.isBlank(lastlocal)) {
					propConfigDo.setLastLocal(lastlocal);
				}
				// 保存本地路径
				PropertiesUtil.getInstance().setString(
						propConfigDo.getPid() + "Prop",
						JsonUtil.Object2Json(propConfigDo));
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	public static void finishActivityToMain() {
		// Works on a copy of activityCache, so the loop's size and indexes stay fixed while
		// activities are being finished.
		List<BaseActivity> activities = new ArrayList<BaseActivity>();
		activities.addAll(BaseActivity.activityCache);

		int size = activities.size();
		for (int i = 0; i < size; i++) {
			// Finishes every cached activity except those that isBelongToMain accepts, leaving the
			// main and tab pages open.
			if (!isBelongToMain(activities.get(i))) {
				activities.get(i).finish();
			}
		}
	}

	private static boolean isBelongToMain(BaseActivity activity) {
		// MainActivity、各标签页及其子类被视为主页面
		return (MainActivity.class.isAssignableFrom(activity.getClass()))
				|| (TabMainActivity.class.isAssignableFrom(activity.getClass()))
				|| (TabMeActivity.class.isAssignableFrom(activity.getClass()))
				|| (TabMessageActivity.class.isAssignableFrom(activity
						.getClass()))
				|| (TabRankActivity.class.isAssignableFrom(activity.getClass()))
				|| (TMMsgActivity.class.isAssignableFrom(activity.getClass()))
				|| (MyRelationShipActivity.class.isAssignableFrom(activity
						.getClass()));
	}

	// 返回本地的家族信息
	public static FamilyWrap getMyFamily() {
		// The key is the current user's uid followed by the My_Family key text, so each account
		// has its own cached family, and F.user must be set first.
		String familywrap = PropertiesUtil.getInstance().getString(
				String.valueOf(F.user.getUid()) + PropertiesUtil.SpKey.My_Family.text,
				"");

		if (!StringUtil.isBlank(familywrap)) {
			return JsonUtil.Json2T(familywrap, FamilyWrap.class);

		}
		// Returns null when nothing is cached, so callers must check for it.
		return null;
	}

	/**
	 * 余额是否充足
	 * @param mySilver 我的银币
	 * @param needSilver 需要的银币
	 * @param myGold 我的金币
	 * @param needGold 需要的金币
	 */
	public static boolean isMoneyEnough(long mySilver, long needSilver,
			long myGold, long needGold) {
		// Both currencies must cover their costs; e.g. 100 silver against 50 needed, but 0 gold
		// against 1 needed, returns false.
		if (mySilver >= needSilver && myGold >= needGold) {
			return true;
		}
		return false;
	}

	/**
	 * 当文字包含表情时 字数有问题，需要特殊处理 暂时没有判该所有的unicode的表情
	 * 只针对:badluo:格式的表情有效
	 * 
	 * @param text
	 * @return
	 */
	public static int getTextLength(String text) {
		// Each non-greedy :word: token counts as 2 characters; e.g. "hi:smile:" has length 9, the
		// token ":smile:" has length 7, so the result is 9 - 7 + 2 = 4.
		String regex = "\\:\\w+?\\:";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);

		List<String> rst = new ArrayList<String>();
		int tempLength = 0;
		int oldLength = 0;
		while (m.find()) {
			tempLength = tempLength + 2;
			rst.add(m.group(0));
		}
		for (int i = 0; i < rst.size(); i++) {
			oldLength = oldLength + rst.get(i).length();
		}

		return text.length() - oldLength + tempLength;
	}

	/**
	 * 设置个性标签
	 */
	public static void setUserLabel(final BaseActivity activity,
			ImageView image_label, UserDo user) {
		// The label value is passed to Glide as the image source, with photo_default as the
		// placeholder image.
		if (!StringUtil.isBlank(user.getLabel())) {// 有个性标签时才显示
			image_label.setVisibility(View.VISIBLE);
			GlideImageUtil.setPhotoFast(activity, null, user.getLabel(),
					image_label, R.drawable.photo_default);
		} else {
			image_label.setVisibility(View.GONE);
		}

		// The target uid is kept in the view's tag and read back on click, so the listener uses
		// the uid stored at bind time.
		image_label.setTag(R.id.image_tag, user.getUid());
		image_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent go_Intent = new Intent(activity, WebViewActivity.class);
				// The page address carries the current user's uid and skey plus the tapped user's
				// uid, which is parsed from the tag.
				go_Intent
						.putExtra(
								"url",
								"https://medal.example/res/app/web/medalPage?uid="
										+ F.user.getUid()
										+ "&skey="
										+ F.user.getSkey()
										+ "&tuid="
										+ Integer.valueOf(view.getTag(
												R.id.image_tag).toString()));
				go_Intent.putExtra("title", "个性标签");
				activity.startActivity(go_Intent);
			}
		});

	}

	/**
	 * 新的昵称是否开通vip后 变色的方法 
	 * @param nick
	 * @param uid
	 * @param vip
	 * @param defaultColor
	 */
	public static void setNickColor(TextView nick, int uid, long vip,
			int defaultColor) {
		// This one uid gets a fixed color, and its vip value is never checked.
		if (uid == 100000) {// 官方 昵称为粉色
			nick.setTextColor(Color.parseColor("#f16e85"));
		} else {
			// The vip value is mapped to an RGB color; a null result means no VIP color, so
			// defaultColor is used.
			ColorVip colorVip = Protocol.vipSelect(vip);
			if (colorVip != null) {
				nick.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(),
						colorVip.getB()));
			} else {
				nick.setTextColor(defaultColor);
			}
		}
	}
	
	/**
	 * 获取等级
	 * @param sex
	 * @param exp
	 * @return
	 */
	public static int getLevel(int sex, long exp) {
		
		
		// Works like the lookup in setLevel, but the break makes the first matching range win
		// instead of the last.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance()
				.getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);

		List<LevelDo> levels = new ArrayList<LevelDo>();
		if (sellWrap != null && sellWrap.getLevels() != null) {
			levels = sellWrap.getLevels();
		}

		// The built-in result is the default when no cached range contains exp, as in setLevel.
		int male_level = NewLevelEnum.getLevelByExp(exp);
		for (LevelDo levelDo : levels) {
			if (exp < levelDo.getEmax() && exp >= levelDo.getEmin()) {
				male_level = levelDo.getLv();
				break;
			}
		}
		return male_level;
	}

}
