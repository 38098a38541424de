/*
 * Keeps one shared instance of each of fourteen request handlers and hands it out through a static
 * getter. Each getter builds its handler on the first call and returns that same object
 * afterwards, so any data one screen sets on a handler is still there for the next caller. Every
 * getter is synchronized on the class, so two threads calling at the same moment still end up with
 * a single instance.
 */
package com.yq.mmya;

import com.yq.mmya.handler.AutoLoginHandler;
import com.yq.mmya.handler.BullfightHistoryHandler;
import com.yq.mmya.handler.DiceBetHandler;
import com.yq.mmya.handler.DiceSimpleBetHandler;
import com.yq.mmya.handler.DiceSimpleMainHandler;
import com.yq.mmya.handler.DnNewRoomHandler;
import com.yq.mmya.handler.EnterCardRoomHandler;
import com.yq.mmya.handler.MorraLinkChatHandler;
import com.yq.mmya.handler.MorraLinkGroupChatHandler;
import com.yq.mmya.handler.MorraLinkHandler;
import com.yq.mmya.handler.PostMorraHandler;
import com.yq.mmya.handler.RobMorraChatHandler;
import com.yq.mmya.handler.RobMorraGroupChatHandler;
import com.yq.mmya.handler.RobMorraHandler;

/**
 * The shared handlers of the requests whose screens reuse one handler: each getter returns one
 * instance, made on first use. Callers use them from the main thread, so each handler is bound to
 * the main looper; set its data before each request.
 */
public class HandlerManager {

	/**
	 * Each field stays null until its getter first runs, and nothing in this class resets one, so
	 * a handler lives as long as the process does.
	 */
	private static AutoLoginHandler autoLoginHandler;
	private static BullfightHistoryHandler bullfightHistoryHandler;
	private static DiceBetHandler diceBetHandler;
	private static DiceSimpleBetHandler diceSimpleBetHandler;
	private static DiceSimpleMainHandler diceSimpleMainHandler;
	private static DnNewRoomHandler dnNewRoomHandler;
	private static EnterCardRoomHandler enterCardRoomHandler;
	private static MorraLinkChatHandler morraLinkChatHandler;
	private static MorraLinkGroupChatHandler morraLinkGroupChatHandler;
	private static MorraLinkHandler morraLinkHandler;
	private static PostMorraHandler postMorraHandler;
	private static RobMorraChatHandler robMorraChatHandler;
	private static RobMorraGroupChatHandler robMorraGroupChatHandler;
	private static RobMorraHandler robMorraHandler;

	/**
	 * Private so the class is used only through its static getters.
	 */
	private HandlerManager() {
	}

	/**
	 * Synchronized so the null check and the assignment act as one step. Without it, two threads
	 * could both see null, each build a handler, and one caller would keep an instance the others
	 * never see.
	 */
	public static synchronized AutoLoginHandler getAutoLoginHandler() {
		if (autoLoginHandler == null) {
			// The handler is built on the thread of this first call, not when the class loads.
			autoLoginHandler = new AutoLoginHandler();
		}
		return autoLoginHandler;
	}

	public static synchronized BullfightHistoryHandler getBullfightHistoryHandler() {
		if (bullfightHistoryHandler == null) {
			bullfightHistoryHandler = new BullfightHistoryHandler();
		}
		return bullfightHistoryHandler;
	}

	public static synchronized DiceBetHandler getDiceBetHandler() {
		if (diceBetHandler == null) {
			diceBetHandler = new DiceBetHandler();
		}
		return diceBetHandler;
	}

	public static synchronized DiceSimpleBetHandler getDiceSimpleBetHandler() {
		if (diceSimpleBetHandler == null) {
			diceSimpleBetHandler = new DiceSimpleBetHandler();
		}
		return diceSimpleBetHandler;
	}

	public static synchronized DiceSimpleMainHandler getDiceSimpleMainHandler() {
		if (diceSimpleMainHandler == null) {
			diceSimpleMainHandler = new DiceSimpleMainHandler();
		}
		return diceSimpleMainHandler;
	}

	public static synchronized DnNewRoomHandler getDnNewRoomHandler() {
		if (dnNewRoomHandler == null) {
			dnNewRoomHandler = new DnNewRoomHandler();
		}
		return dnNewRoomHandler;
	}

	public static synchronized EnterCardRoomHandler getEnterCardRoomHandler() {
		if (enterCardRoomHandler == null) {
			enterCardRoomHandler = new EnterCardRoomHandler();
		}
		return enterCardRoomHandler;
	}

	/**
	 * The chat and group-chat variants of the morra link and rob requests each have their own
	 * instance, so data set on one does not reach the others.
	 */
	public static synchronized MorraLinkChatHandler getMorraLinkChatHandler() {
		if (morraLinkChatHandler == null) {
			morraLinkChatHandler = new MorraLinkChatHandler();
		}
		return morraLinkChatHandler;
	}

	public static synchronized MorraLinkGroupChatHandler getMorraLinkGroupChatHandler() {
		if (morraLinkGroupChatHandler == null) {
			morraLinkGroupChatHandler = new MorraLinkGroupChatHandler();
		}
		return morraLinkGroupChatHandler;
	}

	public static synchronized MorraLinkHandler getMorraLinkHandler() {
		if (morraLinkHandler == null) {
			morraLinkHandler = new MorraLinkHandler();
		}
		return morraLinkHandler;
	}

	public static synchronized PostMorraHandler getPostMorraHandler() {
		if (postMorraHandler == null) {
			postMorraHandler = new PostMorraHandler();
		}
		return postMorraHandler;
	}

	public static synchronized RobMorraChatHandler getRobMorraChatHandler() {
		if (robMorraChatHandler == null) {
			robMorraChatHandler = new RobMorraChatHandler();
		}
		return robMorraChatHandler;
	}

	public static synchronized RobMorraGroupChatHandler getRobMorraGroupChatHandler() {
		if (robMorraGroupChatHandler == null) {
			robMorraGroupChatHandler = new RobMorraGroupChatHandler();
		}
		return robMorraGroupChatHandler;
	}

	/**
	 * This getter follows the same lazy pattern as the others: a null field on entry means this is
	 * the first request for the handler.
	 */
	public static synchronized RobMorraHandler getRobMorraHandler() {
		if (robMorraHandler == null) {
			robMorraHandler = new RobMorraHandler();
		}
		return robMorraHandler;
	}
}
