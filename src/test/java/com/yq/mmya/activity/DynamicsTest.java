/*
 * Covers the dynamics notices, opened from the system conversation, and a dynamic's detail screen.
 * The signed-in user posts a dynamic through FeedServer, and a second account likes it and
 * comments on it, which yields two notices. The test opens the notice list, follows the comment
 * notice into DynamicDetailActivity, replies to the comment's writer, likes and unlikes the
 * dynamic, then goes back and checks that the notices reload.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.service.FeedServer;

import org.junit.Test;

import server.State;

/** The dynamics notices from the conversation list, a dynamic's detail with comments, replies and likes. */
public class DynamicsTest extends SocialScreens {

	@Test
	public void noticesThenDetailWithCommentReplyAndLike() throws Exception {
		State.Account t = other("13900012001", "访客");
		signInMe("13900012002", "我");
		// The post's result is parsed as JSON, and the new dynamic's id is read from its "message"
		// object.
		int mid = ((com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(FeedServer.getInstance()
				.post_list(me.uid, me.skey, "{\"textContent\":\"我的动态\"}", 1).getResult().toString()))
				.getJSONObject("message").getIntValue("id");
		// The like and the comment are made with t's uid and skey, so they count as the visitor's
		// actions on my dynamic.
		assertOk(FeedServer.getInstance().feed_like(t.uid, t.skey, mid));
		assertOk(FeedServer.getInstance().post_comments_add(t.uid, me.uid, t.skey, mid, "真好", (byte) 1));

		// SystemUid.MESSAGE.uid is the conversation row that leads to the notices.
		tapConversation(SystemUid.MESSAGE.uid);
		TRDynamicActivity notices = next(TRDynamicActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.list_dynamic);
		// Two notices are expected: row 0 is the comment, and row 1 is the like, which shows its
		// zan icon.
		waitFor("the notices", () -> rows(list) == 2);
		View comment = row(list, 0);
		assertEquals("访客", text(comment, R.id.nick));
		assertEquals("真好", text(comment, R.id.content));
		assertEquals("我的动态", text(comment, R.id.text_dynamic));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.zan).getVisibility());

		comment.findViewById(R.id.clickLayout).performClick();
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		ListView comments = (ListView) detail.findViewById(R.id.list_comments);
		waitFor("the comments", () -> rows(comments) == 1);
		// The counts load after the comments, so the test waits for the like label before checking
		// the comment count.
		waitFor("the counts", () -> "赞 1".equals(text(detail, R.id.btn_like)));
		assertEquals("评论 1", text(detail, R.id.text_comment_num));
		assertEquals("我的动态", text(detail, R.id.text_dynamic));

		// reply to the comment's writer
		row(comments, 0).findViewById(R.id.view_Comment).performClick();
		// Tapping a comment turns the editor into a reply to that comment's writer, shown in its
		// hint.
		assertEquals("回复 访客：", ((android.widget.EditText) detail.findViewById(R.id.edit_comment)).getHint().toString());
		type(detail, R.id.edit_comment, "谢谢");
		tap(detail, R.id.btn_send);
		toast("评论成功");
		waitFor("the reply", () -> rows(comments) == 2);
		// The reply becomes row 0, ahead of the original comment, and names the writer it answers.
		View reply = row(comments, 0);
		assertEquals("谢谢", text(reply, R.id.dynamic_detail_content_tv));
		assertEquals("访客", text(reply, R.id.dynamic_Tname));
		assertEquals("评论 2", text(detail, R.id.text_comment_num));

		tap(detail, R.id.btn_like);
		// My like raises the count from 1 to 2 and changes the label; a second tap takes it back
		// to 1.
		waitFor("my like", () -> "已赞 2".equals(text(detail, R.id.btn_like)));
		tap(detail, R.id.btn_like);
		waitFor("my like taken back", () -> "赞 1".equals(text(detail, R.id.btn_like)));

		tap(detail, R.id.back);
		// Closing the detail returns to the notice list, which is expected to still list two
		// notices.
		returnTo(notices, detail);
		waitFor("the notices again", () -> rows(list) == 2);
	}
}
