/*
 * Holds one shared instance of each of twelve request runnables and returns it from a plain static
 * getter. All twelve are built together when the class is first initialized, which the JVM does
 * once and safely across threads. That is why these getters need no locking, unlike the handler
 * holder. Every caller gets the same object, so data set on a runnable before ThreadUtil.execute
 * can be seen, and overwritten, by the next caller.
 */
package com.yq.mmya;

import com.yq.mmya.runnable.AutoLoginRunnable;
import com.yq.mmya.runnable.BullfightHistoryRunnable;
import com.yq.mmya.runnable.DiceBetRunnable;
import com.yq.mmya.runnable.DiceSimpleBetRunnable;
import com.yq.mmya.runnable.DiceSimpleMainRunnable;
import com.yq.mmya.runnable.DnNewRoomRunnable;
import com.yq.mmya.runnable.EnterCardRoomRunnable;
import com.yq.mmya.runnable.GetMorraCountRunnable;
import com.yq.mmya.runnable.GetUserInfoRunnable;
import com.yq.mmya.runnable.MorraLinkRunnable;
import com.yq.mmya.runnable.PostMorraRunnable;
import com.yq.mmya.runnable.RobMorraRunnable;

/**
 * The shared request runnables: each getter returns one instance. Set its data, then run it with
 * ThreadUtil.execute.
 */
public class RunnableManager {

	/**
	 * These fields are final and built eagerly, so the first use of any getter constructs all
	 * twelve runnables, not only the one requested.
	 */
	private static final AutoLoginRunnable autoLoginRunnable = new AutoLoginRunnable();
	private static final BullfightHistoryRunnable bullfightHistoryRunnable = new BullfightHistoryRunnable();
	private static final DiceBetRunnable diceBetRunnable = new DiceBetRunnable();
	private static final DiceSimpleBetRunnable diceSimpleBetRunnable = new DiceSimpleBetRunnable();
	private static final DiceSimpleMainRunnable diceSimpleMainRunnable = new DiceSimpleMainRunnable();
	private static final DnNewRoomRunnable dnNewRoomRunnable = new DnNewRoomRunnable();
	private static final EnterCardRoomRunnable enterCardRoomRunnable = new EnterCardRoomRunnable();
	private static final GetMorraCountRunnable getMorraCountRunnable = new GetMorraCountRunnable();
	private static final GetUserInfoRunnable getUserInfoRunnable = new GetUserInfoRunnable();
	private static final MorraLinkRunnable morraLinkRunnable = new MorraLinkRunnable();
	private static final PostMorraRunnable postMorraRunnable = new PostMorraRunnable();
	private static final RobMorraRunnable robMorraRunnable = new RobMorraRunnable();

	/**
	 * Private so no instance is made; the class only serves its static getters.
	 */
	private RunnableManager() {
	}

	public static AutoLoginRunnable getAutoLoginRunnable() {
		return autoLoginRunnable;
	}

	public static BullfightHistoryRunnable getBullfightHistoryRunnable() {
		return bullfightHistoryRunnable;
	}

	public static DiceBetRunnable getDiceBetRunnable() {
		return diceBetRunnable;
	}

	public static DiceSimpleBetRunnable getDiceSimpleBetRunnable() {
		return diceSimpleBetRunnable;
	}

	public static DiceSimpleMainRunnable getDiceSimpleMainRunnable() {
		return diceSimpleMainRunnable;
	}

	public static DnNewRoomRunnable getDnNewRoomRunnable() {
		return dnNewRoomRunnable;
	}

	public static EnterCardRoomRunnable getEnterCardRoomRunnable() {
		return enterCardRoomRunnable;
	}

	public static GetMorraCountRunnable getGetMorraCountRunnable() {
		return getMorraCountRunnable;
	}

	public static GetUserInfoRunnable getGetUserInfoRunnable() {
		return getUserInfoRunnable;
	}

	public static MorraLinkRunnable getMorraLinkRunnable() {
		return morraLinkRunnable;
	}

	public static PostMorraRunnable getPostMorraRunnable() {
		return postMorraRunnable;
	}

	/**
	 * Like every getter here, it returns the same object on each call. The value is never null,
	 * because the field is assigned during class initialization.
	 */
	public static RobMorraRunnable getRobMorraRunnable() {
		return robMorraRunnable;
	}
}
