package com.yq.mmya.dao.domain.enums;

import com.yq.mmya.dao.ISelector;
import com.yq.mmya.dao.SelectorDo;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepaid phone card kinds for /pay/nonBank; frpid is the frp code sent. DEFAULT (id 1, SZX) is
 * the preselected card and the ISelector source of the card type dialog, which lists all kinds.
 */
public enum PayFrpEnum implements ISelector {

	DEFAULT(1, "SZX", "移动充值卡"),
	UNICOM(2, "UNICOM", "联通充值卡"),
	TELECOM(3, "TELECOM", "电信充值卡");

	public int id;
	public String frpid;
	public String name;

	private PayFrpEnum(int id, String frpid, String name) {
		this.id = id;
		this.frpid = frpid;
		this.name = name;
	}

	/**
	 * Returns null for an id no constant carries.
	 */
	public static PayFrpEnum getFrpEnumById(int id) {
		// Linear scan; values() returns a fresh array on each call, which is cheap for three
		// constants.
		for (PayFrpEnum e : PayFrpEnum.values()) {
			if (id == e.id) {
				return e;
			}
		}
		return null;
	}

	public static boolean valid(int id) {
		return getFrpEnumById(id) != null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		// A new list on each call, in declaration order, so DEFAULT comes first.
		List<SelectorDo> list = new ArrayList<SelectorDo>();
		for (PayFrpEnum p : values()) {
			list.add(new SelectorDo(p.id, p.name));
		}
		return list;
	}
}
