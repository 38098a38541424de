package com.yq.mmya.handler;

import android.os.Looper;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.chat.ChatRedDo;

/**
 * 红包状态返回（讨论组里的红包）：the same steps as for a red bag in the radio feed, the user opening it
 * as a receiver.
 */
public class GetGroupRedbagLinkHandler extends GetRadioRedbagLinkHandler {

	public GetGroupRedbagLinkHandler(ChatRedDo chatRedDo, Looper looper, BaseActivity activity) {
		// Everything is done by the superclass. This class only fixes the last argument to true.
		super(chatRedDo, looper, activity, true);
	}
}
