/*
 * Gathers what a lottery view returns: bonus, next draw time, the current round, past rounds, bet
 * packs and stakes, held in a mutable bean.
 */
package com.yq.mmya.dao.domain.dicesimple;

import com.yq.mmya.dao.domain.dice.DiceRoundDo;

import java.util.List;

/**
 * Unlike the other wrappers here it does not implement Serializable.
 */
public class LotteryWrap {
    long bouns;  //奖金
    long restime; //下次开奖时间
    DiceRoundDo round;
    /**
     * All lists stay null until set, so readers must handle null as well as empty.
     */
    List<DiceRoundDo> history;
    List<BetPack> bps;
    List<StakeDo> stakes;

    public long getBouns() {
        return bouns;
    }

    public void setBouns(long bouns) {
        this.bouns = bouns;
    }

    public long getRestime() {
        return restime;
    }

    public void setRestime(long restime) {
        this.restime = restime;
    }

    public DiceRoundDo getRound() {
        return round;
    }

    public void setRound(DiceRoundDo round) {
        this.round = round;
    }

    public List<DiceRoundDo> getHistory() {
        return history;
    }

    public void setHistory(List<DiceRoundDo> history) {
        this.history = history;
    }

    public List<BetPack> getBps() {
        return bps;
    }

    public void setBps(List<BetPack> bps) {
        this.bps = bps;
    }

    public List<StakeDo> getStakes() {
        return stakes;
    }

    public void setStakes(List<StakeDo> stakes) {
        this.stakes = stakes;
    }
}
