package com.yq.mmya.socket;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.family.TransFamilySo;
import com.yq.mmya.socket.domain.TransChatSo;
import com.yq.mmya.socket.domain.TransGroupSo;
import com.yq.mmya.socket.domain.TransRadioSo;
import com.yq.mmya.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The push connection to the app server at F.SOCKET_IP:F.SOCKET_PORT (from the login result),
 * started after a login or auto-login.
 *
 * <h3>Frames</h3>
 * Both ways a frame is a 4-byte big-endian length followed by that many bytes
 * (Protocol.byteToProtocol / Protocol.getByteByProtocol). A frame holding the single byte 0x82 is
 * the heartbeat, the single byte 0xA8 is exit; every other frame is UTF-8 text.
 *
 * <h3>Client to server</h3>
 * <ul>
 * <li>First frame after connecting, the login:
 * {@code {"type":"login","data":{"uid":123,"skey":"..."}}}</li>
 * <li>A heartbeat frame every 30 s; the server answers each with a heartbeat frame (a connection
 * silent for 90 s counts as lost).</li>
 * <li>An exit frame before the client closes on purpose.</li>
 * </ul>
 *
 * <h3>Server to client</h3>
 * <ul>
 * <li>Answer to the login: the text {@code s} (Protocol.AUTH_SUCCESS) or {@code e}
 * (Protocol.AUTH_FAILED; the client closes and does not retry).</li>
 * <li>Heartbeat frames (ignored) and an exit frame (the server ends the session, e.g. the account
 * logged in elsewhere; the client closes and does not retry).</li>
 * <li>Pushes, one JSON object per frame: {@code {"type":"chat"|"group"|"radio"|"family","data":{...}}}
 * where data is the bean as JSON, keys named as its getters:
 * <ul>
 * <li>chat = TransChatSo: {@code {"chat":{"fuid","tuid","type","content","ctime"},"user":UserDo}}
 * (content is the message JSON text for its type, as stored in ChatDo)</li>
 * <li>group = TransGroupSo: {@code {"group":GroupDo{"id",...},"groupChat":{"gid","uid","type","content","ctime"},"user":UserDo}}</li>
 * <li>radio = TransRadioSo: {@code {"radio":RadioDo{"id","uid","type","content","ctime",...},"user":UserDo,"family":FamilyDo}}</li>
 * <li>family = TransFamilySo: {@code {"familyChat":{"familyid","uid","type","content","ctime"},"user":UserDo}}</li>
 * </ul>
 * </li>
 * </ul>
 * A chat, group or family push is turned into its stored form with Protocol.getChatFromTrans /
 * getGroupChatFromTrans / getFamilyChatFromTrans; a radio push is passed as it is. The object is
 * handed to receiveMessage of every live activity, on the socket's thread (not the main thread).
 *
 * When the connection drops without a stop(), it is made again after 5 s.
 */
public class SocketManager {

	private static final String TAG = "SocketManager";

	public enum SocketStat {
		/** not connected */
		NONE,
		/** connecting or logging in */
		CONNECTING,
		/** logged in, receiving pushes */
		CONNECTED
	}

	private static final int CONNECT_TIMEOUT = 15000;
	private static final long HEART_INTERVAL = 30000;
	/**
	 * Three heartbeat intervals: 30 s × 3 = 90 s with no frame at all, the server's heartbeat
	 * answers included, and the read fails, so a silent loss is noticed.
	 */
	private static final int READ_TIMEOUT = (int) (HEART_INTERVAL * 3);
	private static final long RETRY_DELAY = 5000;

	private static final SocketManager instance = new SocketManager();

	public static SocketManager getInstance() {
		return instance;
	}

	private volatile SocketStat state = SocketStat.NONE;
	/** Raised by every start() and stop(); a connection thread runs while it still holds its own value. */
	private int generation;
	/**
	 * True from start() until stop(), or until the server refuses the login or sends exit.
	 */
	private boolean running;
	/**
	 * The socket of the current session, null between connections; stop() takes it to close it.
	 */
	private Socket socket;

	private final Runnable restartRunnable = new Runnable() {
		@Override
		public void run() {
			stop();
			start();
		}
	};

	private SocketManager() {
	}

	public SocketStat getState() {
		return state;
	}

	/** Stops the connection and connects again (run on a worker thread). */
	public Runnable getRestartRunnable() {
		return restartRunnable;
	}

	/**
	 * Connects with the logged-in user (F.user) to F.SOCKET_IP:F.SOCKET_PORT, unless a connection
	 * is already running. Returns at once; the connection lives on its own thread.
	 */
	public synchronized void start() {
		// A second start() while connecting or connected does nothing; reconnecting goes through
		// stop() first.
		if (running) {
			return;
		}
		// With no user or address nothing starts and running stays false, so a later start() can
		// still try.
		if (F.user == null || F.SOCKET_IP == null || F.SOCKET_IP.length() == 0) {
			Log.d(TAG, "no user or socket address, not connecting");
			return;
		}
		running = true;
		// The new thread keeps this number; any later start() or stop() makes it stale.
		final int gen = ++generation;
		state = SocketStat.CONNECTING;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				connectLoop(gen);
			}
		}, "socket-" + gen);
		// Daemon, so the connection thread never keeps the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	/** Closes the connection (sending exit) and stops reconnecting. */
	public void stop() {
		final Socket old;
		synchronized (this) {
			running = false;
			// Raising the generation makes the loop and its heartbeat stop at their next check;
			// closing old ends a blocked read at once.
			generation++;
			old = socket;
			socket = null;
			state = SocketStat.NONE;
		}
		if (old != null) {
			// Network work is kept off the caller's thread (stop() is called from the main thread).
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Exit goes first so the server sees a deliberate close, not a lost
						// connection.
						send(old, Protocol.createExit());
					} catch (IOException e) {
						// already gone
					}
					close(old);
				}
			}, "socket-exit").start();
		}
	}

	private synchronized boolean isCurrent(int gen) {
		return running && generation == gen;
	}

	/** Connects, and connects again after a loss, to the address in F (a later login may change it). */
	private void connectLoop(int gen) {
		while (true) {
			synchronized (this) {
				// Checked at the top of each round, so a stop() during the retry sleep ends the
				// loop.
				if (!isCurrent(gen)) {
					return;
				}
				state = SocketStat.CONNECTING;
			}
			// Read each round, so a login that changes the address takes effect on the next
			// reconnect.
			String host = F.SOCKET_IP;
			int port = F.SOCKET_PORT;
			Socket s = new Socket();
			boolean retry = true;
			try {
				// Connect and setSoTimeout run outside the lock; connect can block up to 15 s.
				s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				s.setSoTimeout(READ_TIMEOUT);
				synchronized (this) {
					// After a stop() during connect this socket is never published; finally closes
					// it.
					if (!isCurrent(gen)) {
						return;
					}
					socket = s;
				}
				// retry stays true when an IOException escapes, so a lost connection is retried.
				retry = session(gen, s);
			} catch (IOException e) {
				Log.d(TAG, "connection to " + host + ":" + port + " lost: " + e);
			} finally {
				synchronized (this) {
					// Clears the field only if it still holds this socket; a newer session's
					// socket is left alone.
					if (socket == s) {
						socket = null;
					}
				}
				close(s);
			}
			synchronized (this) {
				// A stale thread leaves state alone, since a newer start() may already have set
				// it.
				if (!isCurrent(gen)) {
					return;
				}
				state = SocketStat.NONE;
				if (!retry) {
					// Refused login or exit: running goes false here so a later start() can
					// connect again.
					running = false;
					return;
				}
			}
			try {
				Thread.sleep(RETRY_DELAY);
			} catch (InterruptedException e) {
				// An interrupt ends the loop without another attempt.
				return;
			}
		}
	}

	/**
	 * Logs in and reads pushes until the connection ends. Returns false when the server refused
	 * the login or sent exit (no retry), true when the connection was lost.
	 */
	private boolean session(int gen, Socket s) throws IOException {
		// F.user may have been cleared since start(); with no user there is nothing to log in and
		// no retry.
		if (F.user == null) {
			return false;
		}
		JSONObject login = new JSONObject();
		JSONObject data = new JSONObject();
		data.put("uid", F.user.getUid());
		data.put("skey", F.user.getSkey());
		login.put("type", "login");
		login.put("data", data);
		// The login must be the first frame; the server answers it before any push.
		send(s, login.toJSONString().getBytes(Protocol.CHARSET));

		InputStream in = s.getInputStream();
		byte[] answer = Protocol.getByteByProtocol(in);
		// A null answer is treated as a lost connection, so it is retried.
		if (answer == null) {
			return true;
		}
		// An exit frame or the refusal text ends without retry; any other answer counts as
		// accepted.
		if (Protocol.isExit(answer) || Protocol.AUTH_FAILED.equals(Protocol.byteArray2String(answer))) {
			Log.d(TAG, "login refused");
			return false;
		}
		synchronized (this) {
			if (!isCurrent(gen)) {
				return false;
			}
			state = SocketStat.CONNECTED;
		}
		// The heartbeat starts only after the login is accepted, so it never goes out before the
		// login frame.
		startHeartbeat(gen, s);
		// Checked per frame; after stop() the loop ends at the next frame, or sooner when the
		// closed socket makes the read throw.
		while (isCurrent(gen)) {
			byte[] frame = Protocol.getByteByProtocol(in);
			if (frame == null) {
				return true;
			}
			if (Protocol.isHeart(frame)) {
				continue;
			}
			if (Protocol.isExit(frame)) {
				Log.d(TAG, "server sent exit");
				return false;
			}
			String text = Protocol.byteArray2String(frame);
			// A repeated login acknowledgment is skipped, not dispatched as a push.
			if (Protocol.AUTH_SUCCESS.equals(text)) {
				continue;
			}
			dispatch(text);
		}
		return false;
	}

	private void startHeartbeat(final int gen, final Socket s) {
		Thread heart = new Thread(new Runnable() {
			@Override
			public void run() {
				// The heartbeat ends with its generation or its socket, so it never outlives the
				// session.
				while (isCurrent(gen) && !s.isClosed()) {
					try {
						Thread.sleep(HEART_INTERVAL);
						if (!isCurrent(gen) || s.isClosed()) {
							return;
						}
						send(s, Protocol.createHeart());
					} catch (InterruptedException e) {
						return;
					} catch (IOException e) {
						// A failed send closes the socket so the blocked read in session fails and
						// the loop reconnects.
						close(s);
						return;
					}
				}
			}
		}, "socket-heart-" + gen);
		heart.setDaemon(true);
		heart.start();
	}

	/** Turns one push frame into its Trans object and hands it to the live activities. */
	private void dispatch(String text) {
		Object trans = null;
		try {
			// Any parse failure, or data that does not fit its class, is logged and the push
			// dropped; the connection stays up.
			JSONObject frame = JSON.parseObject(text);
			String type = frame.getString("type");
			String data = frame.getString("data");
			if ("chat".equals(type)) {
				trans = Protocol.getChatFromTrans(JsonUtil.Json2T(data, TransChatSo.class));
			} else if ("group".equals(type)) {
				trans = Protocol.getGroupChatFromTrans(JsonUtil.Json2T(data, TransGroupSo.class));
			} else if ("family".equals(type)) {
				trans = Protocol.getFamilyChatFromTrans(JsonUtil.Json2T(data, TransFamilySo.class));
			} else if ("radio".equals(type)) {
				trans = JsonUtil.Json2T(data, TransRadioSo.class);
			} else {
				Log.d(TAG, "unknown push: " + text);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "bad push: " + text, e);
		}
		// Unknown types and conversions that give null reach no activity.
		if (trans == null) {
			return;
		}
		// Runs on the socket thread, so receivers must post to the main thread before touching
		// views; one failing activity does not stop the others.
		for (BaseActivity activity : BaseActivity.activityCache) {
			try {
				activity.receiveMessage(trans);
			} catch (RuntimeException e) {
				Log.e(TAG, activity.getClass().getSimpleName() + ".receiveMessage failed", e);
			}
		}
	}

	private static void send(Socket s, byte[] payload) throws IOException {
		byte[] frame = Protocol.byteToProtocol(payload);
		// Locked on the socket so login, heartbeat and exit frames sent from different threads
		// never interleave their bytes.
		synchronized (s) {
			OutputStream out = s.getOutputStream();
			out.write(frame);
			out.flush();
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
