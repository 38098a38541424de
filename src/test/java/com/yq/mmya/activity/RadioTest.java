package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.AppTest;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.AnimationUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import server.State;

/**
 * The radio screen (TabRadioActivity: page 0 TRRadioView with its post box TRPostRadioView, the
 * user card RadioGiftPropView, page 2 the games) reached from the main screen's radio tab, against
 * the stand-in. Other users act through the stand-in's own paths.
 */
public class RadioTest extends AppTest {

	private TabRadioActivity radio;
	private TRRadioView feed;
	private TRPostRadioView box;
	private String[] me;
	private final List<Socket> sockets = new ArrayList<Socket>();

	@Before
	public void resetRadioState() {
		TabRadioActivity.radioType = TabRadioActivity.RADIO_ALL;
		AnimationUtil.isAnimationActing = false;
		TRRadioView.mediaPlayer = null;
		TRRadioView.radioID = -1;
	}

	@After
	public void closeSockets() throws IOException {
		for (Socket s : sockets) {
			s.close();
		}
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Signs up (the stand-in's account changed by tweak first), logs in through the login screen
	 * and opens the radio from the main screen's radio tab once the price list and the props are
	 * in and the push session is up.
	 */
	private void openRadio(String phone, String nick, Consumer<State.Account> tweak) throws Exception {
		signUp(phone, "secret", nick, 1);
		synchronized (server.state) {
			tweak.accept(server.state.byPhone(phone));
			server.state.byPhone(phone).signDay = State.today(); // signed in today already: the balances stay as set
		}
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.phone, phone);
		type(login, R.id.password, "secret");
		tap(login, R.id.btn_login);
		MainActivity main = next(MainActivity.class);
		me = new String[] {String.valueOf(F.user.getUid()), F.user.getSkey()};
		waitFor("prices, props and the push session", () -> server.push.onlineUids().contains(F.user.getUid())
				&& !PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, "").isEmpty()
				&& !PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.Prop_cache, "").isEmpty());
		tap(main, R.id.tab_radio);
		radio = next(TabRadioActivity.class);
		feed = radio.trRadioView;
		box = feed.postRadioView;
		waitFor("the feed", () -> feed.isFirstRequest);
	}

	private void openRadio(String phone, String nick) throws Exception {
		openRadio(phone, nick, a -> {
		});
	}

	/** Another user of the stand-in, with coins: {uid, skey}. */
	private String[] other(String nick) {
		synchronized (server.state) {
			State.Account a = server.state.newAccount();
			a.nick = nick;
			a.sex = 2;
			a.silver = 100000;
			a.gold = 1000;
			return new String[] {String.valueOf(a.uid), server.state.newSkey(a)};
		}
	}

	private State.Account account(String[] who) {
		synchronized (server.state) {
			return server.state.account(Integer.parseInt(who[0]));
		}
	}

	/** A stand-in path called as that user; returns the reply {ok, errorMsg, result}. */
	private JSONObject call(String[] who, String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder("uid=" + who[0] + "&skey=" + who[1]);
		for (int i = 0; i < kv.length; i += 2) {
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		return JSON.parseObject(body.toString("UTF-8"));
	}

	private int post(String[] who, int type, String content) throws Exception {
		JSONObject reply = call(who, "/radio/post", "level", "0", "type", "" + type, "content", content);
		assertTrue(reply.getString("errorMsg"), reply.getBooleanValue("ok"));
		return reply.getIntValue("result");
	}

	private int postText(String[] who, String text) throws Exception {
		return post(who, 1, JSON.toJSONString(State.obj("text", text, "r", 0, "g", 0, "b", 0)));
	}

	/** The newest radios of the stand-in's feed, as its contents. */
	private List<JSONObject> serverFeed() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : call(me, "/radio/list", "size", "50").getJSONArray("result")) {
			list.add(JSON.parseObject(((JSONObject) o).getJSONObject("radio").getString("content")));
		}
		return list;
	}

	/** Logs another user into the push socket; returns the frames it gets. */
	private List<String> listen(String[] who) throws Exception {
		Socket s = new Socket(F.SOCKET_IP, F.SOCKET_PORT);
		sockets.add(s);
		byte[] login = JSON.toJSONString(State.obj("type", "login", "data", State.obj("uid", who[0], "skey", who[1])))
				.getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeInt(login.length);
		out.write(login);
		final DataInputStream in = new DataInputStream(s.getInputStream());
		final List<String> frames = new CopyOnWriteArrayList<String>();
		Thread t = new Thread(() -> {
			try {
				while (true) {
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					frames.add(new String(b, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
		waitFor("the other session", () -> frames.contains("s"));
		return frames;
	}

	/** Row i of the feed as the adapter binds it (-1 = the newest). */
	private View row(int i) {
		return feed.adapter.getView(i < 0 ? feed.adapter.getCount() + i : i, null, feed.list);
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void click(View root, int id) {
		View v = root.findViewById(id);
		assertTrue(root.getResources().getResourceEntryName(id) + " takes no taps", v.isClickable() && v.isEnabled());
		assertTrue(v.performClick());
		idle();
	}

	private void waitRow(final String text) throws Exception {
		// A post of this box ends with its reply, which clears the box; the push can show the row first.
		waitFor("a row " + text, () -> feed.adapter.getCount() > 0 && text.equals(text(row(-1), R.id.content))
				&& text(box, R.id.edit_radio).isEmpty());
	}

	/** Types into the post box and taps send. */
	private void say(String text) {
		((TextView) box.findViewById(R.id.edit_radio)).setText(text);
		click(box, R.id.btn_post_radio);
	}

	/** Waits for a shown dialog holding this text. */
	private void dialog(final String text) throws Exception {
		waitFor("a dialog " + text, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && holds(d.getWindow().getDecorView(), text)) {
					return true;
				}
			}
			return false;
		});
	}

	private static boolean holds(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (holds(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Hands a finished screen's result to the screen that started it. */
	private void returnResult(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		idle();
	}

	/** A finger pulling the view down (dy > 0) or up. */
	private void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 50 : 450;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y + dy, 0));
		idle();
	}

	private void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/** Chooses a radio level in the post box (after its privilege check, level 0 needs none). */
	private void level(int id, final int level) throws Exception {
		click(box, id);
		waitFor("level " + level, () -> box.radiolevel == level);
	}

	private void chooseFilter(int id) {
		tap(radio, R.id.layout_radio_type);
		click(radio.view, id);
	}

	// ---------------------------------------------------------------- tests

	/** Open, browse, filter, pull for older and newest, the top strip. */
	@Test
	public void browseFilterRefreshAndTopStrip() throws Exception {
		String[] hong = other("小红");
		assertTrue(call(hong, "/family/create", "nick", "龙门", "introduce", "欢迎").getBooleanValue("ok"));
		for (int i = 1; i <= 31; i++) {
			postText(hong, "第" + i + "条");
		}
		post(hong, 2, "{\"voice\":\"http://voice.example/1.amr\",\"duration\":5}");
		JSONObject top = call(hong, "/radio/post", "level", "1", "type", "1", "content", "{\"text\":\"置顶了\"}");
		assertTrue(top.getBooleanValue("ok"));
		openRadio("13900000101", "小明");

		assertEquals(30, feed.adapter.getCount());
		waitRow("置顶了");
		waitFor("the top strip", () -> feed.layout_top.getVisibility() == View.VISIBLE);
		assertEquals("置顶了", text(feed.layout_top.getChildAt(0), R.id.content));

		feed.list.setSelection(0);
		idle();
		pull(feed.post_view, 300);
		waitFor("the older page", () -> feed.adapter.getCount() == 33);
		assertEquals("第1条", text(row(0), R.id.content));
		assertEquals("龙门", text(row(0), R.id.text_family_name)); // the poster's family
		feed.list.setSelection(feed.adapter.getCount() - 1);
		idle();
		pull(feed.post_view, -300);
		waitFor("the newest page", () -> feed.adapter.getCount() == 30);

		postText(me, "我的广播");
		postText(hong, "[AT=" + me[0] + "]@小明[/AT]在吗");
		waitRow("@小明在吗");

		chooseFilter(R.id.layout_radio_me);
		waitFor("mine", () -> feed.adapter.getCount() == 1 && "我的广播".equals(text(row(0), R.id.content)));
		assertEquals("我的", text(radio.getWindow().getDecorView(), R.id.radio_title_name));
		assertEquals(View.GONE, feed.layout_top.getVisibility());
		chooseFilter(R.id.layout_radio_at_me);
		waitFor("@me", () -> feed.adapter.getCount() == 1 && "@小明在吗".equals(text(row(0), R.id.content)));
		chooseFilter(R.id.layout_radio_voice);
		waitFor("voice", () -> feed.adapter.getCount() == 1 && row(0).findViewById(R.id.chat_voice_content_layout).getVisibility() == View.VISIBLE);
		chooseFilter(R.id.layout_radio_system);
		waitFor("system", () -> feed.adapter.getCount() == 0);
		chooseFilter(R.id.layout_radio_all);
		waitFor("all", () -> feed.adapter.getCount() == 30 && feed.layout_top.getVisibility() == View.VISIBLE);
	}

	/** A text radio at each level; it shows at once and reaches another user by push. */
	@Test
	public void postTextAtEachLevel() throws Exception {
		openRadio("13900000102", "小明", a -> {
			a.gold = 100;
			a.silver = 10000;
		});
		List<String> hongGets = listen(other("小红"));

		say("大家好");
		waitRow("大家好");
		level(R.id.radio_type_top, 1);
		say("置顶");
		waitRow("置顶");
		assertEquals(View.VISIBLE, row(-1).findViewById(R.id.logo_top).getVisibility());
		assertEquals("置顶", text(feed.layout_top.getChildAt(0), R.id.content));
		level(R.id.radio_type_super, 2);
		say("特权");
		waitRow("特权");
		assertEquals(View.VISIBLE, row(-1).findViewById(R.id.bg_special_radio).getVisibility());
		final List<String> danmus = new ArrayList<String>(); // each crosses the screen and goes
		feed.layout_danmu.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				danmus.add(((TextView) child).getText().toString());
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		level(R.id.radio_type_danmu, 3);
		say("弹幕");
		waitRow("弹幕");
		assertEquals("[小明：弹幕]", danmus.toString());

		assertEquals(30, account(me).gold);
		assertEquals(3000, account(me).silver);
		waitFor("the pushes to 小红", () -> hongGets.stream().filter(f -> f.contains("\\\"text\\\":\\\"")).count() == 4);
	}

	/** A voice radio by tap-to-record and by hold-to-talk; too short a recording is refused. */
	@Test
	public void postVoiceByTapAndByHold() throws Exception {
		openRadio("13900000103", "小明");
		click(box, R.id.btn_post_recorder);
		assertEquals(View.VISIBLE, box.findViewById(R.id.layout_recorder).getVisibility());

		assertTrue(box.btn_voice_recording.performClick());
		assertTrue(box.btn_voice_recording.performClick());
		toast("亲，录音时间至少3秒~");
		assertTrue(box.btn_voice_recording.performClick());
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(box.btn_voice_recording.performClick());
		assertEquals("录音成功", box.text_record_time_1.getText().toString());
		click(box, R.id.btn_ok);
		// The push can show the row before the post's own reply ends it (the recorder label resets).
		waitFor("the voice row", () -> feed.adapter.getCount() == 1
				&& "点击录音".equals(box.text_record_time_1.getText().toString()));
		assertEquals(View.VISIBLE, row(-1).findViewById(R.id.chat_voice_content_layout).getVisibility());

		click(box, R.id.btn_post_recorder);
		touch(box.btn_voice_chat, MotionEvent.ACTION_DOWN);
		touch(box.btn_voice_chat, MotionEvent.ACTION_UP);
		toast("亲，录音时间至少3秒~");
		touch(box.btn_voice_chat, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		touch(box.btn_voice_chat, MotionEvent.ACTION_UP);
		waitFor("the second voice row", () -> feed.adapter.getCount() == 2);
		assertEquals("5″", text(row(-1), R.id.duration));
		assertEquals(2, serverFeed().stream().filter(c -> c.getString("voice") != null
				&& c.getString("voice").startsWith(server.baseUrl() + "/files/")).count());
	}

	/** @ a user from the friend picker and by tapping a nick; the same user twice is refused. */
	@Test
	public void mentionFromPickerAndByNick() throws Exception {
		String[] hong = other("小红"), gang = other("小刚");
		openRadio("13900000104", "小明");
		call(me, "/sns/follow", "tuid", hong[0]);
		postText(hong, "小红来了");
		postText(gang, "小刚来了");
		waitRow("小刚来了");

		click(box, R.id.btn_AT);
		FriendListActivity picker = next(FriendListActivity.class);
		ListView followed = (ListView) picker.findViewById(R.id.list_atten_gv);
		waitFor("the followed list", () -> ((HeaderViewListAdapter) followed.getAdapter()).getWrappedAdapter().getCount() == 1);
		toast("暂无数据"); // the fans page: none
		followed.performItemClick(null, followed.getHeaderViewsCount(), 0);
		returnResult(radio, picker);
		assertEquals("@小红", text(box, R.id.edit_radio));

		click(row(-1), R.id.nick);
		assertEquals("@小红@小刚", text(box, R.id.edit_radio));
		click(row(-2), R.id.nick);
		// shown on the tap; the picker's late "暂无数据" (its load-more) may come after it
		assertTrue(ShadowToast.showedToast("你已经@小红了！"));
		assertEquals("@小红@小刚", text(box, R.id.edit_radio));
	}

	/** Another user's radio, flowers, a prop and a gift arrive by push. */
	@Test
	public void liveUpdatesByPush() throws Exception {
		String[] hong = other("小红"), gang = other("小刚");
		openRadio("13900000105", "小明");
		assertTrue(call(hong, "/family/create", "nick", "龙门", "introduce", "欢迎").getBooleanValue("ok"));

		int voice = post(hong, 2, "{\"voice\":\"http://voice.example/2.amr\",\"duration\":8}");
		postText(hong, "推送来了");
		waitRow("推送来了");
		assertEquals("龙门", text(row(-1), R.id.text_family_name));
		assertTrue(call(gang, "/mall/flower/send", "id", "" + voice, "app", "1", "count", "5").getBooleanValue("ok"));
		waitFor("the flowers", () -> "5".equals(text(row(-2), R.id.radio_flower_amount_1)));
		assertTrue(call(gang, "/mall/props/stock/throw", "id", "9", "tuid", hong[0]).getBooleanValue("ok"));
		waitFor("the hat", () -> row(-1).findViewById(R.id.image_head_hat).getVisibility() == View.VISIBLE);
		assertTrue(call(gang, "/mall/gift/buy", "id", "1", "tuid", hong[0], "count", "1", "isgr", "true")
				.getBooleanValue("ok"));
		waitFor("the gift banner", () -> radio.layout_radio_gift.getChildCount() > 0);
	}

	/** Play a voice radio (tap again stops it) and give it flowers. */
	@Test
	public void playVoiceAndGiveFlowers() throws Exception {
		String[] hong = other("小红");
		String url = "http://voice.example/3.amr";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(6000, 0));
		int id = post(hong, 2, "{\"voice\":\"" + url + "\",\"duration\":6}");
		openRadio("13900000106", "小明");

		click(row(-1), R.id.btn_voice_play);
		waitFor("playing", () -> TRRadioView.radioID == id && TRRadioView.mediaPlayer.isPlaying());
		click(row(-1), R.id.btn_voice_play);
		assertEquals(-1, TRRadioView.radioID);

		click(row(-1), R.id.btn_send_flower);
		waitFor("the flower dialog", () -> feed.radioFlowerDialog != null && feed.radioFlowerDialog.isShowing());
		click(feed.radioFlowerDialog.getWindow().getDecorView(), R.id.btn_flower_10);
		toast("成功献花10朵");
		waitFor("10 flowers on the row", () -> "10".equals(text(row(-1), R.id.radio_flower_amount_1)));
	}

	/** The user card from a face: profile, throwing a prop (and too little to pay), muting. */
	@Test
	public void userCardProfilePropAndMute() throws Exception {
		String[] hong = other("小红");
		postText(hong, "看我");
		openRadio("13900000107", "小明", a -> a.vip = 1L << 7);
		RadioGiftPropView card = radio.mGiftPropView;

		click(row(-1), R.id.face);
		assertEquals(View.VISIBLE, radio.layout_main_body.getVisibility());
		assertEquals("小红", text(card.view, R.id.nick));
		click(card.view, R.id.btn_data);
		OthersPersonalInfoActivity profile = next(OthersPersonalInfoActivity.class);
		assertEquals(Integer.parseInt(hong[0]), profile.getIntent().getIntExtra("Uid", 0));
		profile.finish();

		click(row(-1), R.id.face);
		click(card.view, R.id.text_interaction);
		ViewPager props = (ViewPager) card.view.findViewById(R.id.itc_pager);
		waitFor("the props", () -> props.getAdapter() != null && props.getChildCount() > 0);
		AdapterView<?> grid = (AdapterView<?>) props.getChildAt(0);
		long silver = account(me).silver;
		grid.performItemClick(null, 3, 0); // 便便, 500 silver
		waitFor("the hat on 小红", () -> account(hong).vip == 1L << 9);
		assertEquals(silver - 500, account(me).silver);
		synchronized (server.state) {
			account(me).silver = 0;
			account(me).gold = 0;
		}
		click(row(-1), R.id.face);
		grid.performItemClick(null, 3, 0);
		dialog("余额不足");

		click(row(-1), R.id.face);
		assertEquals(View.VISIBLE, card.btn_forbidden.getVisibility());
		click(card.view, R.id.btn_forbidden);
		toast("禁言成功");
		assertEquals("你已被禁言", call(hong, "/radio/post", "level", "0", "type", "1", "content", "{\"text\":\"嘿\"}")
				.getString("errorMsg"));
	}

	/** Send a radio red packet; open it from the feed. */
	@Test
	public void sendAndOpenRedPacket() throws Exception {
		openRadio("13900000108", "小明", a -> a.silver = 1000);
		click(box, R.id.btn_redbag);
		SendRadioRedbagActivity send = next(SendRadioRedbagActivity.class);
		type(send, R.id.edit_redbag_amount, "100");
		type(send, R.id.edit_redbag_num, "2");
		type(send, R.id.edit_redbag_text, "抢红包");
		tap(send, R.id.btn_send_redbag);
		toast("红包已发出");
		waitFor("the red packet row", () -> feed.adapter.getCount() == 1
				&& "抢红包".equals(text(row(-1), R.id.redbag_message)));
		assertEquals(900, account(me).silver);

		click(row(-1), R.id.chat_redbag_content_layout);
		RedbagDetailsActivity details = next(RedbagDetailsActivity.class);
		assertTrue(details.getIntent().getBooleanExtra("Receive", false));
		assertTrue(account(me).silver > 900); // its share of a lucky packet
	}

	/** An @ from another user's radio, read in the radio system chat, replied to in the radio. */
	@Test
	public void replyToMentionFromChat() throws Exception {
		String[] hong = other("小红");
		openRadio("13900000109", "小明");
		radio.finish();
		postText(hong, "[AT=" + me[0] + "]@小明[/AT]在吗");
		waitFor("the @ chat", () -> ChatDao.getInstance(radio).getAllChats(F.user.getUid(), SystemUid.RADIO.uid).size() == 1);

		UserDo system = new UserDo();
		system.setUid(SystemUid.RADIO.uid);
		ChatActivity chat = launch(ChatActivity.class, new Intent(radio, ChatActivity.class).putExtra("kf", system));
		View reply = chat.findViewById(R.id.btn_reply_at);
		assertEquals("广播回复", ((TextView) reply).getText().toString());
		assertTrue(reply.performClick());
		radio = next(TabRadioActivity.class);
		assertEquals("@小红", text(radio.trRadioView.postRadioView, R.id.edit_radio));
	}

	/** Publish a morra from the radio's game page. */
	@Test
	public void publishMorraFromGamePage() throws Exception {
		openRadio("13900000110", "小明");
		tap(radio, R.id.layout_tab_game);
		tap(radio, R.id.more);
		PostMorraActivity morra = next(PostMorraActivity.class);
		tap(morra, R.id.post_morra);
		waitFor("the morra published", () -> morra.isFinishing());
		waitFor("the morra on the game page", () -> radio.trGameView.data.size() == 1);
	}

	// ---------------------------------------------------------------- rules

	/**
	 * The balance check per level: a gold price against gold alone, a silver price against gold x
	 * div + silver; short shows the recharge dialog, not a post. The privilege check refuses a
	 * level below its level; blank text is refused before posting.
	 */
	@Test
	public void priceAndBalanceCheckPerLevel() throws Exception {
		server.state.privilegeLevels.put(2, 5); // danmu from Lv5
		openRadio("13900000111", "小明", a -> a.silver = 2000); // and 20 gold; div 100

		say("   ");
		toast("内容不能为空！");
		click(box, R.id.radio_type_danmu);
		dialog("等级达到Lv5才能使用该功能");
		level(R.id.radio_type_super, 2); // 50 gold > 20
		say("特权");
		dialog("余额不足，充值后即可继续");
		level(R.id.radio_type_normal, 0); // 2000 silver
		say("普通");
		waitRow("普通");
		waitFor("the balance read again", () -> F.user.getSilver() == 0);
		say("金币也算"); // 2000 silver <= 20 gold x 100
		waitRow("金币也算");
		waitFor("the balance read again", () -> F.user.getGold() == 0);
		level(R.id.radio_type_top, 1); // 20 gold > 0
		say("置顶");
		dialog("余额不足，充值后即可继续");
		assertEquals(2, feed.adapter.getCount());
	}

	/** Inside links of a post open in the app; the viewer's uid and skey go only to the app's own hosts. */
	@Test
	public void insideLinksCarryTheSessionOnlyToTheAppsHosts() throws Exception {
		String[] hong = other("小红");
		openRadio("13900000113", "小明");
		postText(hong, "[inside=http://act.example/p]活动[/inside]和[inside=http://www.site.org/p]别处[/inside]");
		waitRow("活动和别处");
		TextView content = (TextView) row(-1).findViewById(R.id.content);
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		links[0].onClick(content);
		assertEquals("http://act.example/p?uid=" + me[0] + "&skey=" + me[1],
				next(WebViewActivity.class).getIntent().getStringExtra("url"));
		links[1].onClick(content);
		assertEquals("http://www.site.org/p", next(WebViewActivity.class).getIntent().getStringExtra("url"));
	}

	/** The @ text of a post: a [AT=uid]@nick[/AT] token per mention kept, the nicks and \n taken out of the text. */
	@Test
	public void mentionTextBuiltForPost() throws Exception {
		String[] hong = other("小红"), gang = other("小刚");
		openRadio("13900000112", "小明");
		postText(hong, "红");
		postText(gang, "刚");
		waitRow("刚");
		click(row(-1), R.id.nick);
		click(row(-2), R.id.nick);
		TextView edit = (TextView) box.findViewById(R.id.edit_radio);
		edit.setText(edit.getText().toString().replace("@小刚", "") + "早上\\n好");
		click(box, R.id.btn_post_radio);
		waitFor("posted", () -> feed.adapter.getCount() == 3);
		assertEquals("[AT=" + hong[0] + "]@小红[/AT]早上好", serverFeed().get(0).getString("text"));
	}
}
