/*
 * Bundles the dice game state for one user in one serializable bean: configuration, the next
 * round, past rounds, past bets and per-user numbers such as bet count, bet ceiling and overflow
 * amount.
 */
package com.yq.mmya.dao.domain.dice;

import com.yq.mmya.dao.domain.user.UserDo;

import java.io.Serializable;
import java.util.List;

public class DiceWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	    /**
	     * resilver, nums and maxsilver are int while overs is long, so these three hold only
	     * int-range values.
	     */
	    int resilver; //真实结果
	    int nums; //投注次数
	    int maxsilver; //最大投注尺度
	    DiceDo dice; //配置参数
	    DiceRoundDo nround; //下一局
	    long overs; //本局自己超出投注太大的额
	    UserDo user;
	    /**
	     * Both history lists stay null until their setters run; the bean creates no empty
	     * defaults.
	     */
	    List<DiceRoundDo> rounds; //历史记录
		List<BetWrap> bets; //历史投注记录
		public DiceDo getDice() {
			return dice;
		}
		public void setDice(DiceDo dice) {
			this.dice = dice;
		}
		public DiceRoundDo getNround() {
			return nround;
		}
		public void setNround(DiceRoundDo nround) {
			this.nround = nround;
		}
		public long getOvers() {
			return overs;
		}
		public void setOvers(long overs) {
			this.overs = overs;
		}
		public List<DiceRoundDo> getRounds() {
			return rounds;
		}
		public void setRounds(List<DiceRoundDo> rounds) {
			this.rounds = rounds;
		}
		public List<BetWrap> getBets() {
			return bets;
		}
		public void setBets(List<BetWrap> bets) {
			this.bets = bets;
		}
		public int getResilver() {
			return resilver;
		}
		public void setResilver(int resilver) {
			this.resilver = resilver;
		}
		public UserDo getUser() {
			return user;
		}
		public void setUser(UserDo user) {
			this.user = user;
		}
		public int getMaxsilver() {
			return maxsilver;
		}
		public void setMaxsilver(int maxsilver) {
			this.maxsilver = maxsilver;
		}
		public int getNums() {
			return nums;
		}
		public void setNums(int nums) {
			this.nums = nums;
		}
		
		
	 
}
