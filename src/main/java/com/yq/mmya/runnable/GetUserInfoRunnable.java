package com.yq.mmya.runnable;

import com.yq.mmya.F;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.user.UserBalanceDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserV2Wrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.JsonUtil;

/**
 * 刷新自己的资料：UserService.info for the logged-in user on the worker thread that runs it; the
 * fresh profile and balance are saved with UserDao and F.user is reloaded. No handler.
 * One shared instance (RunnableManager).
 */
public class GetUserInfoRunnable implements Runnable {

	@Override
	public void run() {
		// Nothing to refresh when no one is logged in.
		if (F.user == null) {
			return;
		}
		PPResultDo aprd = UserService.getInstance().info(F.user.getUid(), F.user.getSkey(), F.user.getUid());
		// Failures are silent, because no handler is told.
		if (!aprd.isOk() || aprd.getResult() == null) {
			return;
		}
		UserV2Wrap wrap = JsonUtil.Json2T(aprd.getResult().toString(), UserV2Wrap.class);
		if (wrap == null || wrap.getUser() == null) {
			return;
		}
		UserDo user = wrap.getUser();
		UserBalanceDo balance = wrap.getBalance();
		// Without a balance the parsed user keeps its own gold, silver and point.
		if (balance != null) {
			user.setGold(balance.getGold());
			user.setSilver(balance.getSilver());
			user.setPoint(balance.getPoint());
		}
		UserDao dao = UserDao.getInstance(F.APPLICATION);
		dao.updateUser(user);
		// F.user is taken from the dao after the update, not set to the parsed object.
		F.user = dao.getUser();
	}
}
