/*
 * Runs end-to-end family and red-bag flows through the app's screens under Robolectric, against
 * StandInServer. The nested As helper sends signed form calls in other accounts' names to build
 * the server state a test needs (families, members, posts, red bags). Tests then log in through
 * the login screen, launch or follow the screens the app starts, and wait for rows, texts and
 * toasts, because replies arrive on worker threads. Results are finally checked on screen or by
 * asking the server again through As calls.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.AppTest;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.dao.domain.enums.RedbagType;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.family.FamilyfuserDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.BaseService;
import com.yq.mmya.service.PPResultDo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import server.StandInServer;
import server.State;
import server.State.Account;

/** Families: each flow through the app's screens against the stand-in. */
public class FamilyTest extends AppTest {

	/** Calls made in another user's name, as the app's services make them (uid, skey, bundleCode). */
	static class As extends BaseService {
		/**
		 * The account whose uid and skey sign every call this helper makes.
		 */
		final Account a;

		As(Account a) {
			this.a = a;
		}

		/**
		 * For setup steps that must succeed: a failed reply fails the test at once.
		 */
		PPResultDo call(String path, String... kv) {
			PPResultDo result = send(path, kv);
			assertOk(result);
			return result;
		}

		/**
		 * Unlike call, returns a failing reply as it is, for tests that expect an error message.
		 * The form holds uid, skey and bundleCode first, then kv as name/value pairs in order, a
		 * later equal name overwriting an earlier one; for example send("/family/info", "id", "0")
		 * posts uid, skey, bundleCode and id=0.
		 */
		PPResultDo send(String path, String... kv) {
			Map<String, String> form = new HashMap<String, String>();
			form.put("uid", a.uid + "");
			form.put("skey", a.skey);
			form.put("bundleCode", "3");
			for (int i = 0; i < kv.length; i += 2) {
				form.put(kv[i], kv[i + 1]);
			}
			return execute(path, form);
		}

		/**
		 * Posts a text message (type 1) whose content is a JSON object holding the text; each post
		 * counts toward the poster's contribution in the member tests.
		 */
		void post(int fid, String text) {
			call("/family/chat/post", "id", fid + "", "type", "1", "content", "{\"content\":\"" + text + "\"}");
		}
	}

	/**
	 * Registers through the app's own UserService calls (password "secret", sex 1), then reads the
	 * created account from the server state so its uid and skey can sign calls.
	 */
	private As user(String phone, String nick) {
		signUp(phone, "secret", nick, 1);
		return new As(server.state.byPhone(phone));
	}

	/** The user makes a family; returns its id. */
	private int family(As owner, String name) {
		// The reply's result carries the new family id; the face "f.jpg" set here is what
		// theOwnerEditsTheFamily later checks has changed.
		PPResultDo r = owner.call("/family/create", "nick", name, "introduce", name + "的宣言，欢迎大家加入", "face", "f.jpg");
		return result(r).getIntValue("id");
	}

	private static JSONObject result(PPResultDo r) {
		// Each reply's result is read by parsing its string form as a JSON object.
		return JSON.parseObject(r.getResult().toString());
	}

	/** The user asks to join and the owner lets them in. */
	private void join(As member, int fid, As owner) {
		// The apply reply gives the application's id, which the owner then passes with pass=true.
		int apply = result(member.call("/family/apply", "id", fid + "", "reason", "")).getIntValue("id");
		owner.call("/family/apply/proc", "id", apply + "", "pass", "true");
	}

	/** n families of other users. */
	private void families(int n) {
		for (int i = 0; i < n; i++) {
			// Phone numbers are "1371000" plus i padded to four digits, e.g. i = 7 gives
			// 13710000007; family names follow i, so family 0 is made first and family n-1 last.
			family(user("1371000" + String.format("%04d", i), "族长" + i), "家族" + i);
		}
	}

	/**
	 * Logs an existing account in through the login screen; the main screen opens for the first
	 * one (later ones keep it, as the app does).
	 */
	private void logIn(String phone) throws Exception {
		// Read before logging in, since a main screen from an earlier login in the same test stays
		// open.
		boolean first = BaseActivity.getActivity(MainActivity.class) == null;
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.phone, phone);
		type(login, R.id.password, "secret");
		tap(login, R.id.btn_login);
		int uid = server.state.byPhone(phone).uid;
		// Waits for this account's uid, not just any user, because F.user may still hold the
		// account logged in before.
		waitFor("the login", () -> F.user != null && F.user.getUid() == uid);
		if (first) {
			next(MainActivity.class);
		}
	}

	/** The shown TextView with this text in v, or null. */
	private static View withText(View v, String text) {
		// Depth-first, checking a view before its children, so the first shown match in tree order
		// is returned; hidden views never match.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the item with this text in the dialog on top (action sheet, confirm). */
	private void tapDialog(String text) {
		// The most recently shown dialog, so after an action sheet leads to a confirm, the next
		// call finds the confirm.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View item = withText(dialog.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", item);
		assertTrue(item.performClick());
		idle();
	}

	/** Sets a face through the "拍照" choice: the device's camera saves a picture where asked. */
	private void takePicture(Activity a) throws Exception {
		tapDialog("拍照");
		// The app asks for a camera shot for result; the picture must be written to the path given
		// in EXTRA_OUTPUT, as a camera would, before the RESULT_OK reply with an empty intent is
		// delivered.
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void tapIn(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
		idle();
	}

	/** The profile of the family, opened by the user logged in now. */
	private FamilyInfoActivity profile(int fid, String name) throws Exception {
		FamilyInfoActivity info = launch(FamilyInfoActivity.class, new Intent().putExtra("familyId", fid));
		// The profile loads asynchronously, so the family's name showing is the sign that its data
		// has arrived.
		waitFor("the family", () -> name.equals(text(info, R.id.family_user_name)));
		return info;
	}

	/** Rows of data in a list (headers and footers left out). */
	private static int rows(ListView list) {
		// No adapter counts as 0; e.g. an adapter reporting 22 with one header and one footer
		// gives 20 data rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void waitRows(final ListView list, final int n) throws Exception {
		waitFor(n + " rows", () -> rows(list) == n);
	}

	/** Scrolls to the end so the footer asks for the next page. */
	private void scrollToEnd(ListView list) {
		// Selecting the second-to-last position brings the footer into view, and the list's
		// loading of the next page follows from that; e.g. 22 items selects position 20.
		list.setSelection(list.getCount() - 2);
		idle();
	}

	private static FamilyfuserDo firstMember(ListView list) {
		// Data items start after the header views, so the first member sits at index
		// getHeaderViewsCount().
		return ((FamilyUserWrap) list.getAdapter().getItem(list.getHeaderViewsCount())).getMember();
	}

	private static String firstFamily(ListView list) {
		return ((FamilyWrap) list.getAdapter().getItem(list.getHeaderViewsCount())).getFamily().getFnick();
	}

	// With a family, from the new-user family screen: my family's header and the weekly
	// ranking; pull to refresh, then load more.
	@Test
	public void myFamilyAndTheWeeklyRanking() throws Exception {
		// Twenty other families plus the user's own: the first page shows 20 rows, and more come
		// only after scrolling.
		families(20);
		family(user("13700000001", "小明"), "明家");
		logIn("13700000001");
		NewUserFamilyActivity screen = launch(NewUserFamilyActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.list_family_rank);
		waitRows(list, 20);
		assertEquals("明家", ((TextView) screen.findViewById(R.id.text_family_name)).getText().toString());
		assertEquals("本周家族排行", ((TextView) screen.findViewById(R.id.text_list_title)).getText().toString());
		assertEquals("家族0", firstFamily(list));
		// A new family is the most active this week: a refresh puts it first.
		As late = user("13700000002", "小红");
		// A chat post makes the new family the most active this week, which is why it leads after
		// the refresh.
		late.call("/family/chat/post", "id", family(late, "红家") + "", "type", "1", "content", "{\"content\":\"hi\"}");
		pull(list);
		waitFor("the refreshed ranking", () -> "红家".equals(firstFamily(list)));
		scrollToEnd(list);
		// 22 = 20 other families + the user's own + the one made just before the refresh.
		waitRows(list, 22);
	}

	// Without a family, from the home tab: the families to join, newest first, loaded page
	// by page; a row opens that family.
	@Test
	public void familiesToJoinFromTheHomeTab() throws Exception {
		// 22 families but only 20 on the first page; the newest, made last by families(), is
		// expected first.
		families(22);
		TabMainActivity tab = tab(signIn("13700000001", "小明"), R.id.tab_recent, TabMainActivity.class);
		// On the home tab, text2 switches to the families to join.
		tap(tab, R.id.text2);
		ListView list = (ListView) tab.findViewById(R.id.list_family_rank);
		waitRows(list, 20);
		assertEquals("推荐家族", ((TextView) tab.findViewById(R.id.text_list_title)).getText().toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.post).getVisibility());
		assertEquals("家族21", firstFamily(list));
		scrollToEnd(list);
		waitRows(list, 22);
		// Position getHeaderViewsCount() is the first data row, the newest family.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		FamilyInfoActivity info = next(FamilyInfoActivity.class);
		waitFor("the family", () -> "家族21".equals(((TextView) info.findViewById(R.id.family_user_name)).getText().toString()));
	}

	// A family's profile, with its members' faces; its level page and member list.
	@Test
	public void aFamilysProfile() throws Exception {
		As owner = user("13700000001", "族长");
		int fid = family(owner, "明家");
		for (int i = 0; i < 3; i++) {
			// Three members join, so the profile counts 4 with the owner, while the member-face
			// row and the member list hold 3.
			join(user("1370000010" + i, "成员" + i), fid, owner);
		}
		signIn("13700000009", "路人");
		FamilyInfoActivity info = launch(FamilyInfoActivity.class, new Intent().putExtra("familyId", fid));
		waitFor("the family", () -> "明家".equals(text(info, R.id.family_user_name)));
		assertEquals("4", text(info, R.id.text_family_number));
		assertEquals("明家的宣言，欢迎大家加入", text(info, R.id.text_family_intro));
		assertEquals("族长", text(info, R.id.family_creator_name));
		assertEquals(3, ((ViewGroup) info.findViewById(R.id.layout_teamer)).getChildCount());
		tap(info, R.id.layout_family_level);
		Intent level = shadowOf(info).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), level.getComponent().getClassName());
		// The level page opens in WebViewActivity, its URL ending with this family's id.
		assertTrue(level.getStringExtra("url").endsWith("&fid=" + fid));
		tap(info, R.id.layout_family_member);
		FamilyMemberActivity members = next(FamilyMemberActivity.class);
		waitRows((ListView) members.findViewById(R.id.list_family_member), 3);
	}

	// Someone asks to join; the owner accepts in the family notice chat; they are a member.
	@Test
	public void theOwnerAcceptsAJoinRequestInChat() throws Exception {
		signIn("13700000001", "族长");
		int fid = family(new As(server.state.byPhone("13700000001")), "明家");
		UserDo system = new UserDo();
		// A UserDo holding only the family-system uid opens the chat with the family notice
		// account.
		system.setUid(SystemUid.FAMILY.uid);
		ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("kf", system));
		As applicant = user("13700000002", "小红");
		// The request is made after the chat is open, so it has to reach the screen while the
		// screen is showing.
		applicant.call("/family/apply", "id", fid + "", "reason", "想加入");
		ListView list = (ListView) chat.findViewById(R.id.chat_clv_list);
		waitFor("the join request", () -> withText(list, "同意") != null);
		assertTrue(withText(list, "同意").performClick());
		waitFor("the answer shown", () -> withText(list, "已同意") != null);
		// Asking /family/info with id 0 returns the caller's own family, proving the applicant was
		// let in.
		assertEquals(fid, result(applicant.call("/family/info", "id", "0")).getJSONObject("family").getIntValue("id"));
	}

	// From the home tab, the creation conditions, then a family with a face, name and
	// manifesto; the home tab then shows it.
	@Test
	public void createAFamily() throws Exception {
		TabMainActivity tab = tab(signIn("13700000001", "小明"), R.id.tab_recent, TabMainActivity.class);
		tap(tab, R.id.text2);
		tap(tab, R.id.post);
		FamilyCreateConditionsActivity conditions = next(FamilyCreateConditionsActivity.class);
		// The create button turns enabled only once the conditions reply arrives.
		waitFor("the conditions", () -> conditions.findViewById(R.id.btn_family_create).isEnabled());
		assertEquals("我要创建", text(conditions, R.id.btn_family_create));
		assertEquals("家族可容纳10人，家族等级提升后最高可达50人\n成功创建需支付10金币", text(conditions, R.id.text_conditions));
		tap(conditions, R.id.btn_family_create);
		FamilyCreateActivity create = next(FamilyCreateActivity.class);
		tap(create, R.id.image_family_head);
		takePicture(create);
		type(create, R.id.edit_family_name, "明家");
		type(create, R.id.edit_family_introduce, "一起玩的朋友们都来吧");
		tap(create, R.id.btn_family_create);
		toast("创建成功");
		waitFor("my family on the home tab", () -> "明家".equals(text(tab, R.id.text_family_name)));
		// The signed-in user's family id is updated after the creation succeeds.
		waitFor("my family id", () -> F.user.getFamilyId() > 0);
	}

	// FamilyCreateActivity checks face, name and manifesto in turn; someone with a family does
	// not meet the conditions.
	@Test
	public void whatCreatingAFamilyNeeds() throws Exception {
		family(user("13700000001", "小明"), "明家");
		logIn("13700000001");
		FamilyCreateConditionsActivity conditions = launch(FamilyCreateConditionsActivity.class, null);
		// A user who already owns a family gets a disabled button labelled as not meeting the
		// conditions.
		waitFor("the conditions", () -> "不满足条件".equals(text(conditions, R.id.btn_family_create)));
		assertTrue(!conditions.findViewById(R.id.btn_family_create).isEnabled());
		assertEquals("个人等级大于1级以上;", text(conditions, R.id.text_conditions_level));
		// Launched directly, past the conditions screen, to check the form's own checks: face,
		// then name, then manifesto, each toast shown only once the fields before it are filled.
		FamilyCreateActivity create = launch(FamilyCreateActivity.class, null);
		tap(create, R.id.btn_family_create);
		toast("请选择家族头像");
		tap(create, R.id.image_family_head);
		takePicture(create);
		tap(create, R.id.btn_family_create);
		toast("请填写家族名称");
		type(create, R.id.edit_family_name, "明家");
		tap(create, R.id.btn_family_create);
		toast("请填写家族宣言");
		// a failed picture upload is told
		server.route("/common/uploadPic", r -> {
			throw new StandInServer.Fail("上传失败");
		});
		type(create, R.id.edit_family_introduce, "一起玩的朋友们都来吧");
		tap(create, R.id.btn_family_create);
		toast("上传失败");
	}

	// The members by contribution, the owner on top; the owner mutes one and kicks another.
	@Test
	public void theOwnerMutesAndKicksMembers() throws Exception {
		As owner = user("13700000001", "族长");
		int fid = family(owner, "明家");
		As hong = user("13700000002", "小红"), gang = user("13700000003", "小刚");
		join(hong, fid, owner);
		// Contributions come from posts: the second member posts once and the third twice, so the
		// third leads the all-time order with a contribution of 2.
		hong.post(fid, "一");
		join(gang, fid, owner);
		gang.post(fid, "一");
		gang.post(fid, "二");
		logIn("13700000001");
		FamilyMemberActivity members = launch(FamilyMemberActivity.class, new Intent().putExtra("familyId", fid));
		ListView list = (ListView) members.findViewById(R.id.list_family_member);
		waitRows(list, 2);
		assertEquals("族长", ((TextView) members.findViewById(R.id.text_user_name)).getText().toString());
		// The owner shows outside the list; the list's children after the headers are the two
		// members in order.
		View first = list.getChildAt(list.getHeaderViewsCount()), second = list.getChildAt(list.getHeaderViewsCount() + 1);
		assertEquals("小刚", ((TextView) first.findViewById(R.id.text_user_name)).getText().toString());
		assertEquals("影响力贡献：2", ((TextView) first.findViewById(R.id.text_family_contribute)).getText().toString());
		assertEquals("小红", ((TextView) second.findViewById(R.id.text_user_name)).getText().toString());
		// today's order: 小刚's posts made yesterday's, 小红 leads with today's one
		Object family = ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(Class.forName("server.FamilyApi"),
				"store", ClassParameter.from(State.class, server.state)), "families")).get(fid);
		ReflectionHelpers.setField(((Map<?, ?>) ReflectionHelpers.getField(family, "members")).get(gang.a.uid), "day", State.today() - 1);
		tap(members, R.id.more);
		assertTrue(members.popup.getContentView().findViewById(R.id.choose_today).performClick());
		waitFor("today's order", () -> "小红".equals(firstMember(list).getNick()));
		assertEquals(1, firstMember(list).getExp());
		assertTrue(members.popup.getContentView().findViewById(R.id.choose_all).performClick());
		waitFor("the order of all", () -> "小刚".equals(firstMember(list).getNick()));
		// Rows are read again because the list rebinds its children after the reorder.
		first = list.getChildAt(list.getHeaderViewsCount());
		second = list.getChildAt(list.getHeaderViewsCount() + 1);
		tapIn(first, R.id.btn_family_member_manager);
		tapDialog("禁言");
		toast("禁言成功");
		// send rather than call, because a muted member's post must fail with this message.
		assertEquals("你已被禁言", gang.send("/family/chat/post", "id", fid + "", "type", "1", "content", "{}").getErrorMsg());
		tapIn(second, R.id.btn_family_member_manager);
		tapDialog("踢出");
		waitRows(list, 1);
		// The kicked member's own family info now holds no family.
		assertEquals(null, result(hong.call("/family/info", "id", "0")).get("family"));
	}

	// A member leaves the family from its profile, after the confirm.
	@Test
	public void aMemberLeaves() throws Exception {
		As owner = user("13700000001", "族长");
		int fid = family(owner, "明家");
		join(user("13700000002", "小红"), fid, owner);
		logIn("13700000002");
		FamilyInfoActivity info = profile(fid, "明家");
		tap(info, R.id.edit);
		tapDialog("退出家族");
		// Leaving takes two dialogs: the action sheet item, then the confirm.
		tapDialog("确定");
		toast("退出家族成功");
		// Leaving clears the user's family id and closes the profile.
		assertEquals(0, F.user.getFamilyId());
		assertTrue(info.isFinishing());
	}

	// The owner changes the family's name, manifesto and face.
	@Test
	public void theOwnerEditsTheFamily() throws Exception {
		As owner = user("13700000001", "族长");
		int fid = family(owner, "明家");
		logIn("13700000001");
		FamilyInfoActivity info = profile(fid, "明家");
		tap(info, R.id.layout_family_introduce);
		FamilyInfoEditActivity edit = next(FamilyInfoEditActivity.class);
		assertEquals("明家", text(edit, R.id.edit_family_name));
		tap(edit, R.id.image_family_head);
		takePicture(edit);
		type(edit, R.id.edit_family_name, "新明家");
		type(edit, R.id.edit_family_introduce, "换个新宣言，欢迎加入");
		tap(edit, R.id.more);
		toast("修改成功");
		waitFor("the new name", () -> "新明家".equals(text(info, R.id.family_user_name)));
		assertEquals("换个新宣言，欢迎加入", text(info, R.id.text_family_intro));
		// The face no longer matches the "f.jpg" set when the family was made.
		assertTrue(!"f.jpg".equals(result(owner.call("/family/info", "id", "0")).getJSONObject("family").getString("fface")));
	}

	// The owner asks to disband the family from its settings.
	@Test
	public void theOwnerAsksToDisband() throws Exception {
		family(user("13700000001", "族长"), "明家");
		logIn("13700000001");
		// Right after login the owner's family id comes from the signed-in user.
		FamilyInfoActivity info = profile(F.user.getFamilyId(), "明家");
		tap(info, R.id.edit);
		FamilySettingActivity settings = next(FamilySettingActivity.class);
		tap(settings, R.id.layout_family_disband);
		tapDialog("确定");
		toast("已提交申请，请等待通知");
	}

	// The profile's buttons: the owner and a member enter the discussion (only the owner edits);
	// someone without a family applies; someone in another family has no button.
	@Test
	public void theProfileButtonsFollowWhoLooks() throws Exception {
		As owner = user("13700000001", "族长");
		int fid = family(owner, "明家");
		join(user("13700000002", "小红"), fid, owner);
		family(user("13700000003", "小刚"), "刚家");
		user("13700000004", "路人");

		// logIn switches accounts in turn; only the first login opens the main screen.
		logIn("13700000001");
		FamilyInfoActivity info = profile(fid, "明家");
		assertEquals("进入家族讨论组", text(info, R.id.text_btn));
		tap(info, R.id.edit);
		next(FamilySettingActivity.class);

		logIn("13700000002");
		info = profile(fid, "明家");
		assertEquals("进入家族讨论组", text(info, R.id.text_btn));
		tap(info, R.id.edit);
		// For a member the edit button opens an action sheet with the leave item, not the settings
		// screen the owner gets.
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出家族"));

		logIn("13700000003");
		info = profile(fid, "明家");
		// A user in another family sees neither the discussion button nor the edit button.
		assertEquals(View.GONE, info.findViewById(R.id.btn_go_into_family).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.edit).getVisibility());

		logIn("13700000004");
		info = profile(fid, "明家");
		assertEquals(View.GONE, info.findViewById(R.id.edit).getVisibility());
		assertEquals("申请加入", text(info, R.id.text_btn));
		tap(info, R.id.btn_go_into_family);
		FamilyApplyActivity apply = next(FamilyApplyActivity.class);
		type(apply, R.id.edit_apply_reason, "想加入");
		tap(apply, R.id.btn_apply);
		toast("申请成功，请等待族长的验证");
		assertTrue(apply.isFinishing());
	}

	// The family chat from the profile: history, a text post, an @member, a voice, and a
	// member's post arriving by push.
	@Test
	public void theFamilyChat() throws Exception {
		As owner = user("13700000001", "族长"), hong = user("13700000002", "小红");
		int fid = family(owner, "明家");
		join(hong, fid, owner);
		hong.post(fid, "早上好");
		logIn("13700000001");
		tap(profile(fid, "明家"), R.id.btn_go_into_family);
		TabRadioActivity radio = next(TabRadioActivity.class);
		TRFamilyView chat = radio.trFamilyView;
		TRPostFamilyView box = chat.postFamilyView;
		ListView list = (ListView) chat.findViewById(R.id.list_post);
		waitFor("the history", () -> withText(list, "早上好") != null);

		((TextView) box.findViewById(R.id.edit_family)).setText("大家好");
		tapIn(box, R.id.btn_post_family);
		waitFor("my post", () -> withText(list, "大家好") != null);

		tapIn(box, R.id.btn_AT);
		ShadowActivity.IntentForResult pick = shadowOf(radio).getNextStartedActivityForResult();
		// The member picker is started with the intent the chat asked for; tapping its first row
		// (position 0) and handing its result intent back to the chat inserts the @ mention.
		FamilyMemberATActivity at = launch(FamilyMemberATActivity.class, pick.intent);
		ListView members = (ListView) at.findViewById(R.id.list_family_member);
		waitRows(members, 1);
		members.performItemClick(null, 0, 0);
		shadowOf(radio).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(at).getResultIntent());
		idle();
		((TextView) box.findViewById(R.id.edit_family)).append(" 一起来");
		tapIn(box, R.id.btn_post_family);
		waitFor("the @ post", () -> withText(list, "@小红 一起来") != null);
		String sent = JSON.parseArray(hong.call("/family/chats", "id", fid + "", "size", "1").getResult().toString())
				.getJSONObject(0).getJSONObject("familyChat").getString("content");
		// The stored text wraps the mention in AT tags around the member's uid and nickname,
		// followed by the typed text.
		assertEquals("[AT=" + hong.a.uid + "]@小红[/AT] 一起来", JSON.parseObject(sent).getString("content"));

		tapIn(box, R.id.btn_post_recorder);
		tapIn(box, R.id.btn_voice_recording);
		// Real time passes so that the recording lasts about 3 s, shown in the chat as 3″.
		Thread.sleep(3300);
		idle();
		tapIn(box, R.id.btn_voice_recording);
		tapIn(box, R.id.btn_ok);
		waitFor("my voice", () -> withText(list, "3″") != null);

		hong.post(fid, "收到");
		// No refresh is done here, so the member's new post has to arrive by push.
		waitFor("her post by push", () -> withText(list, "收到") != null);
	}

	// A lucky radio red bag, all taken before I open it from the radio: its details show
	// who took what, the best share marked, and no amount of mine.
	@Test
	public void redBagDetails() throws Exception {
		As gang = user("13700000002", "小刚"), hong = user("13700000003", "小红"), li = user("13700000004", "小李");
		// A lucky bag of 300 silver in 2 shares, both taken by others before this user signs in.
		int rid = Integer.parseInt(gang.call("/mall/redbag/create", "silver", "300", "num", "2", "type",
				RedbagType.LUCK.id + "", "text", "抢红包").getResult().toString());
		hong.call("/mall/encrypt/redbag/rob", "id", rid + "");
		li.call("/mall/encrypt/redbag/rob", "id", rid + "");
		tap(signIn("13700000001", "小明"), R.id.tab_radio);
		TabRadioActivity radio = next(TabRadioActivity.class);
		ListView feed = (ListView) radio.trRadioView.findViewById(R.id.list_post);
		waitFor("the red bag", () -> withText(feed, "抢红包") != null);
		View bag = withText(feed, "抢红包");
		// Walks up from the matched text to the bag's clickable layout.
		while (bag.getId() != R.id.chat_redbag_content_layout) {
			bag = (View) bag.getParent();
		}
		assertTrue(bag.performClick());
		// Opening a bag already taken shows this toast, and then the details screen starts.
		toast("手慢了，红包已被抢光");
		RedbagDetailsActivity details = next(RedbagDetailsActivity.class);
		ListView records = (ListView) details.findViewById(R.id.list_redbag_people);
		waitRows(records, 2);
		assertEquals("小刚", text(details, R.id.redbag_usernick));
		assertTrue(text(details, R.id.text_reNum).matches("共2个红包，.*被抢光"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.image_luck).getVisibility());
		// The user's own amount stays hidden because this user took no share.
		assertEquals(View.GONE, details.findViewById(R.id.redbag_amount).getVisibility());
		View first = records.getChildAt(records.getHeaderViewsCount()), second = records.getChildAt(records.getHeaderViewsCount() + 1);
		assertEquals("小李", ((TextView) first.findViewById(R.id.redbag_username)).getText().toString());
		// no face picture: the default face
		ImageView head = (ImageView) first.findViewById(R.id.redbag_user_head);
		waitFor("the default face", () -> head.getDrawable() != null
				&& shadowOf(head.getDrawable()).getCreatedFromResId() == R.drawable.icon_head_girl);
		// The amounts lose their 银币 suffix before parsing; the two shares must add up to the bag's
		// 300.
		long one = Long.parseLong(((TextView) first.findViewById(R.id.redbag_item_amount)).getText().toString().replace("银币", ""));
		long two = Long.parseLong(((TextView) second.findViewById(R.id.redbag_item_amount)).getText().toString().replace("银币", ""));
		assertEquals(300, one + two);
		// The larger share is the best one; on a tie the first row is expected to carry the mark.
		View best = (one >= two ? first : second).findViewById(R.id.layout_best);
		assertEquals(View.VISIBLE, best.getVisibility());
	}

	// A red bag with a share left, taken by me and then by another: my share shows above the records.
	@Test
	public void redBagDetailsShowMyShareWhileSharesRemain() throws Exception {
		As gang = user("13700000002", "小刚"), hong = user("13700000003", "小红");
		// Three shares: this user takes one and another user a second, leaving one untaken.
		int rid = Integer.parseInt(gang.call("/mall/redbag/create", "silver", "300", "num", "3", "type",
				RedbagType.LUCK.id + "", "text", "抢红包").getResult().toString());
		MainActivity main = signIn("13700000001", "小明");
		// The user's own take goes straight to the server through As, not through the screens.
		new As(server.state.byPhone("13700000001")).call("/mall/encrypt/redbag/rob", "id", rid + "");
		hong.call("/mall/encrypt/redbag/rob", "id", rid + "");
		RedbagDetailsActivity details = launch(RedbagDetailsActivity.class,
				new Intent(main, RedbagDetailsActivity.class).putExtra("Rid", rid));
		waitRows((ListView) details.findViewById(R.id.list_redbag_people), 2);
		// With a share of its own taken, the details show this user's amount.
		assertEquals(View.VISIBLE, details.findViewById(R.id.redbag_amount).getVisibility());
	}
}
