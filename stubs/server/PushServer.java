// Part of the stand-in for the app's server (see StandInServer): the push socket that the login
// results' ip and port point at. Frames as in com.yq.mmya.Protocol and documented at the top of
// com.yq.mmya.socket.SocketManager: 4-byte big-endian length + payload; payload 0x82 = heartbeat
// (answered with one), 0xA8 = exit, else UTF-8 text. The first frame is the login
// {"type":"login","data":{"uid","skey"}}, answered "s" or "e"; a second login of the same user
// ends the older session with exit. Pushes are {"type":"chat"|"group"|"radio"|"family","data":{..}}.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

	private static final byte HEART = (byte) 0x82;
	private static final byte EXIT = (byte) 0xA8;

	private final State state;
	private final ServerSocket server;
	private final Map<Integer, Socket> online = new ConcurrentHashMap<Integer, Socket>();

	PushServer(State state, InetAddress address) throws IOException {
		this.state = state;
		server = new ServerSocket();
		server.bind(new InetSocketAddress(address, 0));
		Thread t = new Thread(this::acceptLoop, "stand-in-push");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Users with a live session. */
	public Collection<Integer> onlineUids() {
		return new ArrayList<Integer>(online.keySet());
	}

	/** Pushes {"type":type,"data":data} to one user if online; false when not. */
	public boolean toUser(int uid, String type, Object data) {
		Socket s = online.get(uid);
		if (s == null) {
			return false;
		}
		try {
			send(s, frame(type, data));
			return true;
		} catch (IOException e) {
			drop(uid, s);
			return false;
		}
	}

	/** Pushes to each of the users that is online (e.g. a group's or family's members). */
	public void toUsers(Collection<Integer> uids, String type, Object data) {
		for (int uid : uids) {
			toUser(uid, type, data);
		}
	}

	/** Pushes to everyone online (e.g. a radio post). */
	public void toAll(String type, Object data) {
		toUsers(onlineUids(), type, data);
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (Map.Entry<Integer, Socket> e : online.entrySet()) {
			drop(e.getKey(), e.getValue());
		}
	}

	private static byte[] frame(String type, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("type", type);
		o.put("data", data);
		return JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(() -> session(s), "stand-in-push-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void session(Socket s) {
		int uid = 0;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			JSONObject login = JSON.parseObject(new String(read(in), StandardCharsets.UTF_8));
			JSONObject data = login == null ? null : login.getJSONObject("data");
			State.Account a = null;
			if (data != null && "login".equals(login.getString("type"))) {
				synchronized (state) {
					a = state.account(data.getIntValue("uid"));
				}
			}
			if (a == null || a.skey == null || !a.skey.equals(data.getString("skey"))) {
				send(s, "e".getBytes(StandardCharsets.UTF_8));
				s.close();
				return;
			}
			uid = a.uid;
			Socket old = online.put(uid, s);
			if (old != null) {
				try {
					send(old, new byte[] {EXIT});
				} catch (IOException e) {
					// gone already
				}
				old.close();
			}
			send(s, "s".getBytes(StandardCharsets.UTF_8));
			while (true) {
				byte[] f = read(in);
				if (f.length == 1 && f[0] == HEART) {
					send(s, new byte[] {HEART});
				} else if (f.length == 1 && f[0] == EXIT) {
					break;
				}
			}
		} catch (IOException | RuntimeException e) {
			// connection ended
		}
		drop(uid, s);
	}

	private void drop(int uid, Socket s) {
		online.remove(uid, s);
		try {
			s.close();
		} catch (IOException e) {
			// closed anyway
		}
	}

	private static byte[] read(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0 || len > (1 << 24)) {
			throw new IOException("bad frame length " + len);
		}
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}

	private static void send(Socket s, byte[] payload) throws IOException {
		synchronized (s) {
			OutputStream out = s.getOutputStream();
			byte[] f = new byte[4 + payload.length];
			f[0] = (byte) (payload.length >>> 24);
			f[1] = (byte) (payload.length >>> 16);
			f[2] = (byte) (payload.length >>> 8);
			f[3] = (byte) payload.length;
			System.arraycopy(payload, 0, f, 4, payload.length);
			out.write(f);
			out.flush();
		}
	}
}
