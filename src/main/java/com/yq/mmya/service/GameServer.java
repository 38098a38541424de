/*
 * Builds request parameter maps for the morra, dice and card (斗牛) game endpoints. Each method
 * passes its map and a server path to the inherited execute method and returns that PPResultDo
 * unchanged. Each map starts from the same base fields: uid and skey from F.user, and bundleCode
 * fixed at "3". Most also add version, read from PropertiesUtil with "" as the default;
 * tab_main_dn leaves version out. rob_morra and dice_simple_bet serialize the whole map to JSON,
 * encrypt it through AlgorithmUtil and send only the two resulting strings.
 */
package com.yq.mmya.service;

import android.util.Log;

import com.yq.mmya.F;
import com.yq.mmya.encrypt.AlgorithmUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏服务类（猜拳、骰子、斗牛）
 */
public class GameServer extends BaseService {

	/**
	 * Created eagerly when the class loads. Together with the private constructor, this is the
	 * only instance, and getInstance always returns it.
	 */
	private static GameServer instance = new GameServer();

	public static GameServer getInstance() {
		return instance;
	}

	/**
	 * Private, so other code has to obtain the object through getInstance.
	 */
	private GameServer() {
	}

	/**
	 * 发布一个猜拳游戏
	 */
	public PPResultDo post_morra(long gold, long silver, int type, int task, int tuid) {
		final Map<String, String> map = new HashMap<String, String>();
		// Wrapping String.valueOf in a StringBuilder and calling toString gives the same text, so
		// uid 1024 is sent as "1024"; every numeric field in this file is converted the same way.
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		// When no version has been stored, PropertiesUtil returns the supplied default, so version
		// is sent as an empty string rather than left out.
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// Amounts are sent as plain decimal text, so gold 500 and silver 0 become "500" and "0".
		// No range or sign check is made here, so negative values pass straight through.
		map.put("gold", new StringBuilder(String.valueOf(gold)).toString());
		map.put("silver", new StringBuilder(String.valueOf(silver)).toString());
		map.put("type", new StringBuilder(String.valueOf(type)).toString());
		map.put("task", new StringBuilder(String.valueOf(task)).toString());
		map.put("tuid", new StringBuilder(String.valueOf(tuid)).toString());
		return execute("/game/morra/create", map);
	}

	/**
	 * 获取游戏列表
	 */
	public PPResultDo list_morra(int type, long ctime, int size) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("type", new StringBuilder(String.valueOf(type)).toString());
		// ctime and size are forwarded exactly as given; for example, ctime 0 is sent as "0".
		map.put("ctime", new StringBuilder(String.valueOf(ctime)).toString());
		map.put("size", new StringBuilder(String.valueOf(size)).toString());
		// This path sits under /radio, not /game, even though the map is built like the other game
		// calls.
		return execute("/radio/games", map);
	}
	
	/**
	 * 抢猜拳（参数加密后提交）
	 */
	public PPResultDo rob_morra(int gid,int id,int type,int key){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		map.put("gid", new StringBuilder(String.valueOf(gid)).toString());
		map.put("type", new StringBuilder(String.valueOf(type)).toString());
		map.put("key", new StringBuilder(String.valueOf(key)).toString());
		// The complete plaintext map, including uid and skey, is turned into JSON first. None of
		// these values reach the server as separate parameters.
		final String data = JsonUtil.Object2Json(map);
		// Starts as two null slots, so the indexing below still runs if encryption throws.
		String[] gsign = new String[2];
		try {
			// The first element of the returned array becomes haes and the second becomes hdata,
			// so the order of the array matters.
			gsign = AlgorithmUtil.encryptByPublicKey(data);
		} catch (Exception e) {
			// The exception is only logged. gsign keeps its two null entries, and haes and hdata
			// then carry null into execute.
			Log.e("AutoLoginTask", "加密签名串失败");
		}
		// This map holds only the two encrypted strings; the base fields are not repeated in clear
		// text.
		final Map<String, String> map_hessian = new HashMap<String, String>();
		map_hessian.put("haes", gsign[0]);
		map_hessian.put("hdata", gsign[1]);
		return execute("/game/encrypt/morra/rob", map_hessian);
		
	}
	/**
	 * 连上一场比赛
	 * @param id	场次ID
	 */
	public PPResultDo link_morra(int id){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		// Sends only the base fields plus the round id.
		return execute("/game/morra/link", map);
	}
	
	/**
	 * 解除对当前比赛的链接
	 */
	public PPResultDo nlink_morra(int id){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		// Takes the same id parameter that link_morra sent, under the same key.
		return execute("/game/morra/nlink", map);
	}

	/**
	 * 猜拳游戏记录
	 */
	public PPResultDo morra_history(int tuid,long ctime,int size){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("ctime", new StringBuilder(String.valueOf(ctime)).toString());
		// History queries take the target user tuid plus ctime and size. Only the endpoint differs
		// between morra_history, dice_history and dn_history.
		map.put("tuid", new StringBuilder(String.valueOf(tuid)).toString());
		map.put("size", new StringBuilder(String.valueOf(size)).toString());
		return execute("/game/morra/record", map);
	}
	
	/**
	 * 获取骰子游戏信息
	 */
	public PPResultDo dice_main(){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// Uses /game/getdice, a different path from the /game/dice/info endpoints used by
		// dice_simple_main and dice_info_simple.
		return execute("/game/getdice", map);
	}
	
	/**
	 * 骰子下注请求
	 */
	public PPResultDo dice_bet(int id,byte btype,long silver){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		// A byte argument goes through the int overload of String.valueOf, so btype 2 becomes "2"
		// and -1 becomes "-1".
		map.put("btype", new StringBuilder(String.valueOf(btype)).toString());
		map.put("silver", new StringBuilder(String.valueOf(silver)).toString());
		return execute("/game/dice/bet", map);
	}

	/**
	 * 骰子游戏记录
	 */
	public PPResultDo dice_history(int tuid,long ctime,int size){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("tuid", new StringBuilder(String.valueOf(tuid)).toString());
		map.put("ctime", new StringBuilder(String.valueOf(ctime)).toString());
		map.put("size", new StringBuilder(String.valueOf(size)).toString());
		return execute("/game/dice/record", map);
	}
	
	/**
	 * 主tab页获取骰子游戏简要信息
	 */
	public PPResultDo tab_main_dice() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/dice/simple", map);
	}
	
	/**
	 * 主tab页获取斗牛游戏简要信息
	 */
	public PPResultDo tab_main_dn(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		// This is the only method here that sends no version field.
		return execute("/game/card/simple", map);
	}
	
	/**
	 * 斗牛游戏记录
	 */
	public PPResultDo dn_history(int tuid, long ctime, int size){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("tuid", new StringBuilder(String.valueOf(tuid)).toString());
		map.put("ctime", new StringBuilder(String.valueOf(ctime)).toString());
		map.put("size", new StringBuilder(String.valueOf(size)).toString());
		return execute("/game/card/record", map);
	}
	
	/**
	 * 创建斗牛房间
	 */
	public PPResultDo dn_newRoom(long bet){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("bet", new StringBuilder(String.valueOf(bet)).toString());
		return execute("/game/card/newRoom", map);
	}
	
	/**
	 * 进入斗牛房间
	 */
	public PPResultDo dn_enterCardRoom(int roundId){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		// The same roundId key is used again by dn_getCardSeat and dn_raiseBet.
		map.put("roundId", new StringBuilder(String.valueOf(roundId)).toString());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/card/enter", map);
	}
	/**
	 * 在斗牛房间选座下注
	 * @param roundId	房间id
	 * @param cardGroupId	用户选择的座位
	 */
	public PPResultDo dn_getCardSeat(int roundId,int cardGroupId){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("roundId", new StringBuilder(String.valueOf(roundId)).toString());
		map.put("bundleCode", "3");
		// cardGroupId is sent as the chosen seat's number, e.g. seat 3 becomes "3".
		map.put("cardGroupId", new StringBuilder(String.valueOf(cardGroupId)).toString());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/card/bet", map);
	}
	/**
	 * 加注
	 * @param roundId	游戏房间ID
	 * @param cardGroupId	加注的用户座位号
	 * @param raiseBet	加注的金额
	 */
	public PPResultDo dn_raiseBet(int roundId, int cardGroupId, long raiseBet){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("roundId", new StringBuilder(String.valueOf(roundId)).toString());
		map.put("bundleCode", "3");
		map.put("cardGroupId", new StringBuilder(String.valueOf(cardGroupId)).toString());
		// raiseBet is a long sent as decimal text; no minimum or maximum is enforced on the
		// client.
		map.put("raiseBet", new StringBuilder(String.valueOf(raiseBet)).toString());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/card/raiseBet", map);
	}
	/**
	 * 斗牛教学
	 */
	public PPResultDo dn_lesson(){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/card/lesson", map);
	}
	
	/**
	 * 获取骰子游戏信息
	 */
	public PPResultDo dice_simple_main(){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// Same base-only map as dice_main, but sent to /game/dice/info.
		return execute("/game/dice/info", map);
	}
	
	/**
	 * 下注（参数加密后提交）
	 */
	public PPResultDo dice_simple_bet(int id,byte btype,long silver){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		// The bet type goes under the key "type" here, whereas dice_bet sends it as "btype".
		map.put("type", new StringBuilder(String.valueOf(btype)).toString());
		map.put("silver", new StringBuilder(String.valueOf(silver)).toString());
		final String data = JsonUtil.Object2Json(map);
		String[] gsign = new String[2];
		
		try {
			// Same encryption step as rob_morra: on failure only a log entry is written, and both
			// encrypted fields are sent as null.
			gsign = AlgorithmUtil.encryptByPublicKey(data);
		} catch (Exception e) {
			Log.e("AutoLoginTask", "加密签名串失败");
		}
		
		final Map<String, String> map_hessian = new HashMap<String, String>();
		map_hessian.put("haes", gsign[0]);
		map_hessian.put("hdata", gsign[1]);
		// The encrypted dice purchase endpoint receives only haes and hdata.
		return execute("/game/encrypt/dice/buy", map_hessian);
	}
	/**
	 * 获取骰子游戏简要信息
	 */
	public PPResultDo dice_info_simple(){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// Sends the base fields only, and differs from dice_simple_main only in its path.
		return execute("/game/dice/info/simple", map);
	}
}
