package com.yq.mmya;

import android.content.Context;
import android.os.Environment;

import com.yq.mmya.dao.domain.user.UserDo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Global state of the running app: the signed-in user, the application context, local folders, the
 * push socket address and the game / radio limits. The limits start with the values below and are
 * replaced by the server's price configuration (SellWrap) when it arrives.
 */
public class F {

	/** The signed-in user (null until login / auto-login). */
	public static UserDo user;

	/** The application context, set by PPApplication.onCreate. */
	public static Context APPLICATION;

	/** Channel name from the manifest meta-data (sent as "channel" by pay and register calls). */
	public static String CHANNEL_ID;

	/** Root of the app's local folders on external storage. */
	private static final File LOCAL_ROOT = new File(Environment.getExternalStorageDirectory(), "mmya");

	/** Downloaded chat media (pictures, voices) and the app's own photos and recordings. */
	public static String USER_PIC_LOCAL = localDir("pic");

	/** Start-screen logos and prop images. */
	public static String USER_SYSTEM_LOCAL = localDir("system");

	/** Uids below this one belong to system senders (see Protocol.isSysMessage); real users start at 100000. */
	public static int MAX_SYS_UID = 100000;

	/** Push socket address, taken from the login result. */
	public static String SOCKET_IP;
	/**
	 * The port is paired with SOCKET_IP and both come from the same login result.
	 */
	public static int SOCKET_PORT;

	/** Highest dice stake in silver (SellWrap.bet.max). */
	public static long DICE_MAX = 1000000;

	/** Silver per gold coin (SellWrap.div). */
	public static long Div = 10;

	/** Bullfight stake range in silver; a bank needs 12 times the stake. */
	public static int DN_MIN = 500;
	/**
	 * A bank needs 12 times the stake: 6,000 silver at DN_MIN and 12,000,000 at DN_MAX. The range
	 * is int, so a server value above 2147483647 cannot be held here.
	 */
	public static int DN_MAX = 1000000;

	/** Morra stake caps and the number of rounds one user may have open. */
	public static long MORRA_MAX_GOLD = 100000;
	/**
	 * With Div at 10, the gold cap of 100,000 equals 1,000,000 silver, the same as the silver cap.
	 */
	public static long MORRA_MAX_SILVER = 1000000;
	public static int MORRA_MAX_ROUND = 3;

	/** Radio text length and number of @-mentions allowed without a privilege (SellWrap.rlimit). */
	public static int Radio_TEXT_LENGTH = 50;
	/**
	 * Radio_AT_NUM is compared with the number of @-mentions, i.e. the AT tokens ContentParse
	 * finds in a radio text.
	 */
	public static int Radio_AT_NUM = 3;

	/** Group ids whose messages are silenced / pinned to the top of the message list. */
	public static List<Integer> gids_Silence = new ArrayList<Integer>();
	public static List<Integer> gids_Top = new ArrayList<Integer>();

	/**
	 * This runs during class initialisation for USER_PIC_LOCAL and USER_SYSTEM_LOCAL. LOCAL_ROOT
	 * must stay declared above them, because static fields initialise in textual order and it
	 * would otherwise still be null. mkdirs also returns false when the folder already exists, so
	 * the path is returned either way.
	 */
	private static String localDir(String name) {
		File dir = new File(LOCAL_ROOT, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
