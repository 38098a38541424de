/*
 * Signs in a fresh user and goes from the Me tab to their own profile. From there it visits each
 * sub-screen: info edit, the album and posting a dynamic. After each one, returnTo hands control
 * back and the test waits until the profile shows the change. Checks look both at the screen and
 * at the server account (me.nick, me.photos, me.face). The second test takes a photo on the
 * photo-check screen and submits it as the new face.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.yq.mmya.R;

import org.junit.Test;

/** Own profile - edit info, photos (add, view, delete), the photo check, post a dynamic; each comes back refreshed. */
public class OwnProfileTest extends SocialScreens {

	/**
	 * Builds the cell's view through the adapter, so the cell need not be on screen, then clicks
	 * it at that position. idle lets the dialog or screen it opens come up.
	 */
	private void tapCell(Activity a, int grid, int position) {
		GridView g = (GridView) a.findViewById(grid);
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		idle();
	}

	@Test
	public void editPhotosAndDynamicsComeBackRefreshed() throws Exception {
		signInMe("13900007001", "我");
		tap(tab(main, R.id.tab_forum, TabMeActivity.class), R.id.layout_userinfo);
		MyPersonalInfoActivity my = next(MyPersonalInfoActivity.class);
		waitFor("my profile", () -> "我".equals(text(my, R.id.dynamic_user_name)));
		assertEquals("个人相册(0)", text(my, R.id.text_photo_num));
		assertEquals(View.VISIBLE, my.findViewById(R.id.layout_none_dynamic).getVisibility());

		tap(my, R.id.dynamic_edit);
		UserInfoEditActivity edit = next(UserInfoEditActivity.class);
		type(edit, R.id.edit_nick, "新名字");
		type(edit, R.id.edit_summary, "爱唱歌");
		// Takes the digits from the completeness text; for example, "资料完整度 40%" gives 40. The
		// reopened screen must then show that value plus 20 after the nick and summary are saved.
		int percent = Integer.parseInt(text(edit, R.id.text_info_percent).replaceAll("\\D", ""));
		tap(edit, R.id.btn_save);
		toast("保存成功");
		// The profile only refreshes once control returns to it, so the new nick is awaited after
		// returnTo.
		returnTo(my, edit);
		waitFor("the new nick", () -> "新名字".equals(text(my, R.id.dynamic_user_name)));
		assertEquals("新名字", me.nick);
		tap(my, R.id.dynamic_edit);
		UserInfoEditActivity again = next(UserInfoEditActivity.class);
		assertEquals("爱唱歌", text(again, R.id.edit_summary));
		assertEquals("资料完整度 " + (percent + 20) + "%", text(again, R.id.text_info_percent));
		tap(again, R.id.back);
		returnTo(my, again);

		tap(my, R.id.btn_go_photo);
		PersonalPhotoActivity photos = next(PersonalPhotoActivity.class);
		waitFor("my album", () -> "共0张，点照片可查看或删除".equals(text(photos, R.id.text_photo_tip)));
		for (int i = 1; i <= 2; i++) {
			// Tapping cell 0 offers 拍照 in both passes, so it works as the add cell; after the two
			// uploads, cell 1 is the first photo.
			tapCell(photos, R.id.grid_photos, 0);
			tapInDialog("拍照");
			camera(photos);
			toast("上传成功");
			final String tip = "共" + i + "张，点照片可查看或删除";
			waitFor(tip, () -> tip.equals(text(photos, R.id.text_photo_tip)));
		}
		tapCell(photos, R.id.grid_photos, 1);
		tapInDialog("查看大图");
		opens(ImagePagerActivity.class);
		tapCell(photos, R.id.grid_photos, 1);
		tapInDialog("删除照片");
		toast("删除成功");
		waitFor("one photo left", () -> "共1张，点照片可查看或删除".equals(text(photos, R.id.text_photo_tip)));
		// The deletion is also checked on the server account, not only in the tip text.
		assertEquals(1, me.photos.size());
		tap(photos, R.id.back);
		returnTo(my, photos);
		waitFor("the album count", () -> "个人相册(1)".equals(text(my, R.id.text_photo_num)));

		tap(my, R.id.btn_edit_dynamic);
		EditDynamicActivity post = next(EditDynamicActivity.class);
		// An empty post is refused with a toast before any text or photo is added.
		tap(post, R.id.btn_post);
		toast("说点什么或者添加图片吧");
		type(post, R.id.edit_dynamic, "今天天气好");
		tap(post, R.id.btn_add_photo);
		tapInDialog("拍照");
		camera(post);
		// The photo taken appears as a single cell in the post's grid before sending.
		assertEquals(1, ((GridView) post.findViewById(R.id.grid_photo)).getAdapter().getCount());
		tap(post, R.id.btn_post);
		toast("发布成功");
		returnTo(my, post);
		waitFor("my dynamic", () -> "我的动态(1)".equals(text(my, R.id.text_dunamic_num)));
		// The "no dynamic" placeholder hides once the profile counts one dynamic.
		assertEquals(View.GONE, my.findViewById(R.id.layout_none_dynamic).getVisibility());
	}

	@Test
	public void photoCheckSendsANewFace() throws Exception {
		signInMe("13900007011", "我");
		tap(tab(main, R.id.tab_forum, TabMeActivity.class), R.id.layout_auth);
		PhotoAuthActivity auth = next(PhotoAuthActivity.class);
		// A new account starts unchecked, and submitting without a photo is refused first.
		assertEquals("未认证", text(auth, R.id.text_auth_state));
		tap(auth, R.id.btn_submit);
		toast("请先拍一张认证照片");
		tap(auth, R.id.btn_take_photo);
		tapInDialog("拍照");
		camera(auth);
		tap(auth, R.id.btn_submit);
		toast("照片已提交，请等待审核");
		// The submitted photo becomes the account's face, stored under the server's file path.
		assertTrue(me.face.startsWith(server.baseUrl() + "/files/"));
	}
}
