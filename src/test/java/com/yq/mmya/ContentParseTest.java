/*
 * Checks ContentParse's static token helpers on bracket markup ([AT=uid], [inside=url],
 * [outside=url], [jump=n], [redbag=n]). For each kind it checks three things: the hasMatch test,
 * the maps built from a token's number or shown text, and getSimpleText, which strips every tag
 * and keeps only the shown text.
 */
package com.yq.mmya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** The token parsing of ContentParse (plain Java: no Android class is touched). */
public class ContentParseTest {

	/**
	 * Both AT maps are keyed by the uid after "=". One holds the nick with its @, the other the
	 * whole token with its tags, so their key sets are equal: {100123, 100456}.
	 */
	@Test
	public void atTokensMapUidToNickAndWholeToken() {
		// as TRPostRadioView builds it
		String content = "[AT=100123]@Tom[/AT][AT=100456]@Ann[/AT]hello";
		assertTrue(ContentParse.hasMatchContentAt(content));
		Map<Integer, String> nicks = ContentParse.getRadioContentAtNick(content);
		Map<Integer, String> whole = ContentParse.getWholeAt(content);
		assertEquals("@Tom", nicks.get(100123));
		assertEquals("@Ann", nicks.get(100456));
		assertEquals("[AT=100123]@Tom[/AT]", whole.get(100123));
		assertEquals(nicks.keySet(), whole.keySet());
		// Only the tags go: "@Tom" + "@Ann" + "hello" gives "@Tom@Annhello".
		assertEquals("@Tom@Annhello", ContentParse.getSimpleText(content).toString());
		// A bare @ with no [AT=..] markup is not an AT token.
		assertFalse(ContentParse.hasMatchContentAt("@Tom without markup"));
	}

	@Test
	public void urlTokensMapTextToUrl() {
		String content = "see [inside=http://h.example/a?x=1]活动[/inside] or [outside=http://b.example]官网[/outside]";
		assertTrue(ContentParse.hasMatchInside(content));
		assertTrue(ContentParse.hasMatchOutside(content));
		// Inside and outside maps are keyed by the shown text and hold the URL, query string
		// "?x=1" included.
		assertEquals("http://h.example/a?x=1", ContentParse.getInsideURL(content).get("活动"));
		assertEquals("http://b.example", ContentParse.getOutsideURL(content).get("官网"));
		assertEquals("see 活动 or 官网", ContentParse.getSimpleText(content).toString());
		// An outside token does not satisfy hasMatchInside: the tag name tells the kinds apart.
		assertFalse(ContentParse.hasMatchInside("[outside=http://b.example]x[/outside]"));
	}

	@Test
	public void jumpAndRedbagTokens() {
		// the family notice of TMMsgActivity
		String jump = "玩Hey，没有家族怎么行？[jump=17]快来加入家族吧[/jump]";
		assertTrue(ContentParse.hasMatchJump(jump));
		// The number 17 after "=" becomes the key, holding the text between the tags; getWholeJump
		// keeps the full token instead.
		assertEquals("快来加入家族吧", ContentParse.getJump(jump).get(17));
		assertEquals("[jump=17]快来加入家族吧[/jump]", ContentParse.getWholeJump(jump).get(17));
		assertEquals("玩Hey，没有家族怎么行？快来加入家族吧", ContentParse.getSimpleText(jump).toString());
		// a start-screen jump without text
		assertTrue(ContentParse.getJump("[JUMP=5][/JUMP]").containsKey(5));

		String redbag = "[redbag=42]抢红包[/redbag]!";
		// A redbag token is keyed the same way, by its number 42; a jump token does not count as a
		// redbag.
		assertTrue(ContentParse.hasMatchRedbag(redbag));
		assertEquals("抢红包", ContentParse.getRedbag(redbag).get(42));
		assertEquals("抢红包!", ContentParse.getSimpleText(redbag).toString());
		assertFalse(ContentParse.hasMatchRedbag(jump));
		// Null content yields empty text rather than an exception.
		assertEquals("", ContentParse.getSimpleText(null).toString());
	}
}
