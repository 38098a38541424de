/*
 * Lists title prompts, each with a byte index, toast text, version byte and description.
 * getToasts() builds transfer objects from these entries, and getToasts(int) looks up one entry by
 * its index.
 */
package com.yq.mmya.dao.domain.enums;

import com.yq.mmya.dao.domain.ToastDo;
import com.yq.mmya.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容里面的title提示
 */
public enum ToastEnum {

    POINT1((byte) 1, "", (byte) 1, "我的钱包"),
    TASK2((byte) 2, "", (byte) 1, "道具商城"),
    POINT((byte) 3, "", (byte) 1, "积分商城"),
    TASK((byte) 4, "", (byte) 1, "赏金任务"),
    YAOQING((byte) 5, "", (byte) 1, "邀请奖励");

    public byte index;
    public String toast;  // 内容
    public byte vs;    // 版本
    public String tip; // 描述

    ToastEnum(byte index, String toast, byte vs, String tip) {
        this.index = index;
        this.toast = toast;
        this.vs = vs;
        this.tip = tip;
    }

    /**
     * Only entries with a non-blank toast are considered; each is built into a ToastDo and
     * added to the returned list.
     */
    public static List<ToastDo> getToasts(){
        List<ToastDo> toasts = new ArrayList<ToastDo>();
        ToastEnum[] types = ToastEnum.values();
        for(ToastEnum type : types){
            if(StringUtil.isNotBlank(type.toast)){
                // Only index, version and toast are copied into the ToastDo; the tip stays on the
                // enum.
                ToastDo to = new ToastDo();
                to.setIndex(type.index);
                to.setVs(type.vs);
                to.setToast(type.toast);
                toasts.add(to);
            }
        }
        return toasts;
    }

    /**
     * This overload takes an int, so each byte index is widened before the comparison. It returns
     * null when no entry has that index, e.g. index 6.
     */
    public static ToastEnum getToasts(int index){
        ToastEnum[] values = ToastEnum.values();
        for(ToastEnum val : values){
            if(index == val.index){
                return val;
            }
        }
        return null;
    }
}
