/*
 * Enumerates push channels, each pairing an int code with a display label. The static helpers walk
 * values() in declaration order to list the constants, to build id/name maps, and to look up a
 * label by code or a code by label.
 */
package cc.mirifen.framework.common.enums.portal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum PushTypeEnum {
	
	PORTAL(0, "推送PORTAL"),
	DING_MESSAGE(1, "钉钉消息"),
	DING_REMIND(2, "钉钉待办"),
	DING_APP(3, "应用内ding"),
	DING_SMS(4, "钉钉短信ding(暂不支持)"),
	DING_PHONE(5, "钉钉电话ding(暂不支持)"),
	DING_WORK(6, "工作通知"),
	SHORTMESSAGE(7, "普通短信");
	
	private int value;
	private String name;
	
	public static List<PushTypeEnum> getList() {
		return Arrays.asList(PushTypeEnum.values());
	}
	
	/**
	 * Builds one new map per constant, in declaration order; for example DING_MESSAGE gives id 1
	 * with its label under name.
	 */
	public static List<Map<String, Object>> getMapList() {
		List<Map<String,Object>> list = new ArrayList<>();
		for (PushTypeEnum rs : PushTypeEnum.values()) {
			Map<String,Object> map = new HashMap<>();
			map.put("id", rs.getValue());
			map.put("name", rs.getName());
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Returns an empty string when no code matches.
	 */
	public static String getName(int value) {
		for (PushTypeEnum rs : PushTypeEnum.values()) {
			if (rs.getValue() == value) {
				return rs.getName();
			}
		}
		return "";
	}
	
	/**
	 * Matches the label exactly; a null or unknown label yields 0, which is also PORTAL's code.
	 */
	public static int getValue(String name) {
		for (PushTypeEnum rs : PushTypeEnum.values()) {
			if (rs.getName().equals(name)) {
				return rs.getValue();
			}
		}
		return 0;
	}

	PushTypeEnum(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "DingRemindTypeEnum{" +
				"value='" + value + '\'' +
				", name='" + name + '\'' +
				'}';
	}

}
