package org.velreren.android.corejar.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * The terminals a play record can come from, by terminal id. This client records its plays as
 * IPHONE_CLIENT (the phone client).
 */
public class TerminalFactory {

	public static class Terminal {
		public int id;
		public String name;

		public Terminal(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public static final Terminal PC_WEB = new Terminal(11, "电脑");
	public static final Terminal PAD_CLIENT = new Terminal(21, "平板");
	public static final Terminal IPHONE_CLIENT = new Terminal(31, "手机");
	public static final Terminal GPHONE_CLIENT = new Terminal(32, "手机");

	public static final Map<Integer, Terminal> terminalMap = new HashMap<Integer, Terminal>();

	static {
		for (Terminal t : new Terminal[] { PC_WEB, PAD_CLIENT, IPHONE_CLIENT, GPHONE_CLIENT }) {
			terminalMap.put(t.id, t);
		}
	}
}
