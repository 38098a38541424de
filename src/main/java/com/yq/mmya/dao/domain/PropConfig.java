package com.yq.mmya.dao.domain;

/**
 * Props whose animation is configured by the server (PropConfigDo, /mall/prop/config). At start
 * every pid is queried with the utime of its cached config; the others (1, 5, 6, 9) have fixed
 * animations.
 */
public enum PropConfig {

	PROP_3(3),
	PROP_7(7),
	PROP_8(8),
	PROP_10(10);

	public int pid;

	private PropConfig(int pid) {
		this.pid = pid;
	}

	/**
	 * Returns null for a pid without a server config.
	 */
	public static PropConfig getType(int pid) {
		// Only 3, 7, 8 and 10 match. A pid of 1, 5, 6 or 9 gets null and keeps its fixed
		// animation.
		for (PropConfig p : PropConfig.values()) {
			if (pid == p.pid) {
				return p;
			}
		}
		return null;
	}

	public static boolean valid(int pid) {
		return getType(pid) != null;
	}
}
