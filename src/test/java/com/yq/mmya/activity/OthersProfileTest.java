/*
 * Builds a full profile for another user and checks that every section of it shows what was built.
 * The test first acts as that user and edits the voice intro, uploads five photos, posts twelve
 * dynamics, opens two morra games and creates a family. A second user then answers the games and
 * sends a gift, and a medal is granted. All of this happens before the viewer signs in and opens
 * the profile, because the profile reads its data when it opens.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.service.FeedServer;
import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.MallServer;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.HttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import server.SocialApi;
import server.State;

/** Another user's profile - header, photos, medals, gifts, morra, family, dynamics, voice, guardian, sub-pages. */
public class OthersProfileTest extends SocialScreens {

	@Test
	public void profileShowsEverySectionAndOpensItsPages() throws Exception {
		State.Account t = other("13900003001", "小美");
		// t owns the profile, u answers t's games and sends the gift, and n has played no morra,
		// which is checked at the end.
		State.Account u = other("13900003002", "阿强", 1, 0, 0);
		State.Account n = other("13900003004", "小新");
		String voice = server.baseUrl() + "/files/voice.amr";
		// The edits, uploads, posts and games that follow belong to t, until the acting account
		// changes again.
		as(t);
		assertOk(UserService.getInstance().infoEdit(t.uid, t.skey, "小美", "", voice, "", -1, 0, 0, 0, 0, "210"));
		// Five photos make the album count read 5, while the photo grid shows only 4 cells.
		for (int i = 0; i < 5; i++) {
			assertOk(UserService.getInstance().uploadPic(t.uid, t.skey, 100, 100, server.baseUrl() + "/files/p" + i));
		}
		// Twelve dynamics are more than the first page of 10, so the load-more step further down
		// has two left to fetch.
		for (int i = 0; i < 12; i++) {
			assertOk(FeedServer.getInstance().post_list(t.uid, t.skey, "{\"textContent\":\"动态" + i + "\"}", 1));
		}
		// getResult returns an Object, so the game id is read through Number. Both games are
		// answered by u: t wins one and draws one, which gives 1 win out of 2 games (50.00%) and a
		// net of 100 silver.
		int won = ((Number) GameServer.getInstance().post_morra(0, 100, 1, 0, 0).getResult()).intValue();
		int drawn = ((Number) GameServer.getInstance().post_morra(0, 100, 1, 0, 0).getResult()).intValue();
		Map<String, String> family = new HashMap<>();
		family.put("uid", t.uid + "");
		family.put("skey", t.skey);
		family.put("nick", "小美家");
		family.put("introduce", "欢迎");
		family.put("face", "");
		// The family is created by a raw form post, and only the "ok":true flag of the reply is
		// checked.
		assertTrue(HttpUtil.post("https://api.family-service.example/family/create", family).contains("\"ok\":true"));
		as(u);
		assertOk(GameServer.getInstance().rob_morra(0, won, 2, 0));
		assertOk(GameServer.getInstance().rob_morra(0, drawn, 1, 0));
		// This gift puts t's received-gift count at 1 and makes 阿强 the guardian named in the
		// dialog below.
		assertOk(MallServer.getInstance().buy_gifts(17, 0, t.uid, 1, false, false));
		SocialApi.medal(server, t.uid, "人气王");
		signInMe("13900003003", "我");
		// Registers a 5000 ms clip for the voice URL with the shadow player so that it can prepare
		// and play that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));

		OthersPersonalInfoActivity p = profile(t);
		assertEquals("ID：" + t.uid, text(p, R.id.text_user_id));
		assertEquals("个人相册(5)", text(p, R.id.text_photo_num));
		assertEquals(4, ((GridView) p.findViewById(R.id.grid_photo)).getAdapter().getCount());
		assertEquals(1, ((GridView) p.findViewById(R.id.grid_medal)).getAdapter().getCount());
		assertEquals("收到礼物(1)", text(p, R.id.text_gift_num));
		assertEquals(1, ((GridView) p.findViewById(R.id.grid_gift)).getAdapter().getCount());
		assertEquals("胜率 : 50.00%", text(p, R.id.my_morra_win));
		assertEquals("胜1/平1/负0", text(p, R.id.my_morra_status));
		assertEquals("盈亏 : 100银", text(p, R.id.my_dice_win));
		assertEquals("小美家", text(p, R.id.text_family_name));
		assertEquals("族长：小美", text(p, R.id.text_family_intro));
		assertEquals(View.GONE, p.findViewById(R.id.isclanelder).getVisibility());
		assertEquals("守护者", text(p, R.id.text_guard_level));

		// dynamics: the first 10, then the rest on load more
		assertEquals("TA的动态(12)", text(p, R.id.text_dunamic_num));
		// Reads the activity's own list by reflection, so the lambda below sees it grow when the
		// next page is appended.
		java.util.List<?> feeds = ReflectionHelpers.getField(p, "messages");
		assertEquals(10, feeds.size());
		ListView list = (ListView) p.findViewById(R.id.list_others_dynamic);
		// Selecting the second-last row brings the list near its end, which triggers load-more;
		// idle then runs the queued main-thread work.
		list.setSelection(list.getAdapter().getCount() - 2);
		idle();
		waitFor("the next dynamics", () -> feeds.size() == 12);

		// the voice intro plays and pauses
		waitFor("the voice intro", () -> p.findViewById(R.id.layout_voice_introduce).getVisibility() == View.VISIBLE);
		tap(p, R.id.btn_voice_play);
		// The same player is toggled: the first tap starts playback and the second one pauses it.
		MediaPlayer player = ReflectionHelpers.getField(p, "mediaPlayer");
		assertTrue(player.isPlaying());
		tap(p, R.id.btn_voice_play);
		assertTrue(!player.isPlaying());

		// the guardian dialog
		tap(p, R.id.layout_guard);
		Dialog guard = ShadowDialog.getLatestDialog();
		// The dialog's views are looked up from the dialog's root view, not from the activity.
		assertEquals("TA的守护者是阿强，近30天送TA的魅力超过TA即可取代", text(guard.findViewById(R.id.text_guard).getRootView(), R.id.text_guard));
		assertEquals("我要取代TA", text(guard.findViewById(R.id.btn_guard).getRootView(), R.id.btn_guard));
		guard.findViewById(R.id.btn_cancel).performClick();

		// the sub-pages
		tap(p, R.id.layout_level);
		opens(WebViewActivity.class);
		tap(p, R.id.layout_click_1);
		opens(WebViewActivity.class);
		tap(p, R.id.layout_click_2);
		opens(My_A_F_G_Activity.class);
		tap(p, R.id.btn_go_photo);
		opens(PersonalPhotoActivity.class);
		tap(p, R.id.btn_go_gift);
		opens(UserGiftsActivity.class);
		tap(p, R.id.btn_go_medal);
		opens(MedalActivity.class);
		tap(p, R.id.history_morra);
		opens(MorraHistoryActivity.class);
		tap(p, R.id.history_dice);
		opens(DiceHistoryActivity.class);
		tap(p, R.id.btn_go_family);
		opens(FamilyInfoActivity.class);

		// no morra played: no rate to divide
		assertEquals("胜率 :0%", text(profile(n), R.id.my_morra_win));
	}
}
