package com.yq.mmya.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.LoginResult;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.runnable.AutoLoginRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.socket.domain.TransChatDo;
import com.yq.mmya.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;
import server.State;

/**
 * The push round trip against the server stand-in: an account made and logged in through
 * UserService, the socket started by AutoLoginRunnable as the app does after login, a private chat
 * pushed by the stand-in reaching a live activity's receiveMessage as a TransChatDo, and stop()
 * ending the session on both sides.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

	/** A live screen that keeps what the socket hands it. */
	public static class ProbeActivity extends BaseActivity {
		final List<Object> received = new CopyOnWriteArrayList<Object>();

		@Override
		public void receiveMessage(Object msg) {
			received.add(msg);
		}
	}

	private StandInServer server;
	private ActivityController<ProbeActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		SocketManager.getInstance().stop();
		if (controller != null) {
			controller.destroy(); // leaves BaseActivity.activityCache
		}
		server.stop();
		F.user = null;
		F.SOCKET_IP = null;
	}

	@Test
	public void privateChatPushReachesLiveActivity() throws Exception {
		// An account, through the app's own calls: phone code, check, register, log in.
		UserService us = UserService.getInstance();
		String phone = "13800000001";
		assertOk(us.request(phone, true));
		String code = server.lastCode(phone);
		assertOk(us.valid(phone, code));
		assertOk(us.register(phone, code, "secret", null, "小明", 1, 0, 0, 0, 0L, 0, 0, null, "100", "udid", "device", "35"));
		PPResultDo login = us.login(86, phone, "secret", 0, 0, "udid", "device", "35");
		assertOk(login);

		// As LoginThirdHandler does with the login result.
		LoginResult result = JsonUtil.Json2T(login.getResult().toString(), LoginResult.class);
		final UserDo me = result.getUser().getUser();
		me.setSkey(result.getUser().getAccount().getSkey());
		F.user = me;
		F.SOCKET_IP = result.getIp();
		F.SOCKET_PORT = result.getPort();

		controller = Robolectric.buildActivity(ProbeActivity.class).setup();
		final ProbeActivity activity = controller.get();

		// As the app does after login: the auto-login on a worker thread starts the socket.
		AutoLoginRunnable auto = new AutoLoginRunnable();
		auto.setData(F.user, new Handler(Looper.getMainLooper()), 0, 0, null);
		Thread worker = new Thread(auto);
		worker.start();
		worker.join(10000);
		waitFor("socket connected", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED;
			}
		});

		// Another user's text message, pushed by the stand-in.
		JSONObject chat;
		int senderUid;
		synchronized (server.state) {
			State.Account sender = server.state.newAccount();
			sender.nick = "小红";
			sender.sex = 2;
			senderUid = sender.uid;
			ChatTextDo text = new ChatTextDo();
			text.setContent("你好");
			chat = State.obj("chat", State.obj("fuid", sender.uid, "tuid", me.getUid(), "type", Protocol.TEXT,
					"content", JsonUtil.Object2Json(text), "ctime", 1234L), "user", server.state.userJson(sender));
		}
		assertTrue("user online at the stand-in", server.push.toUser(me.getUid(), "chat", chat));
		waitFor("push delivered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !activity.received.isEmpty();
			}
		});

		assertEquals(1, activity.received.size());
		TransChatDo got = (TransChatDo) activity.received.get(0);
		assertEquals(senderUid, got.getChat().getFuid().intValue());
		assertEquals(me.getUid(), got.getChat().getUid());
		assertEquals(Protocol.TEXT, got.getChat().getType().intValue());
		assertEquals("你好", JsonUtil.Json2T(got.getChat().getContent(), ChatTextDo.class).getContent());
		assertEquals(1234L, got.getChat().getCtime());
		assertTrue(got.getChat().getReceive());
		assertEquals(2, got.getChat().getFsex());
		assertEquals(senderUid, got.getUser().getUid());

		SocketManager.getInstance().stop();
		assertEquals(SocketManager.SocketStat.NONE, SocketManager.getInstance().getState());
		waitFor("stand-in session ended", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.push.onlineUids().contains(me.getUid());
			}
		});
		assertFalse(server.push.toUser(me.getUid(), "chat", chat));
	}

	private static void assertOk(PPResultDo r) {
		assertTrue(r.getErrorMsg(), r.isOk());
	}

	/** Polls every 20 ms for up to 10 s. */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
