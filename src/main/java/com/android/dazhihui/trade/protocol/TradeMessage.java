package com.android.dazhihui.trade.protocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A trade message: a function id, header fields and rows of key=value fields. Its text form has one
 * line per record, the header first (it holds 21000=function id), each field written "\u0001key=value"
 * and each line ending in "\u0001". A reply's header carries 21008 (0 = success) and 21009 (its message).
 */
public class TradeMessage {
	static final String SEP = "\u0001";

	private final String functionId;
	private Map<String, String> fields = new LinkedHashMap<String, String>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	public TradeMessage(String functionId) {
		this.functionId = functionId;
	}

	public TradeMessage put(String key, String value) {
		fields.put(key, value == null ? "" : value);
		return this;
	}

	public TradeMessage put(String key, int value) {
		return put(key, String.valueOf(value));
	}

	public String get(String key) {
		return fields == null ? null : fields.get(key);
	}

	public int getInt(String key) {
		return toInt(get(key));
	}

	public String getString(int row, String key) {
		return row < 0 || row >= rows.size() ? null : rows.get(row).get(key);
	}

	public int getInt(int row, String key) {
		return toInt(getString(row, key));
	}

	public Map<String, String> getRow(int row) {
		return rows.get(row);
	}

	public int getRowCount() {
		return rows.size();
	}

	public String getFunctionId() {
		return functionId;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public TradeMessage addRow(Map<String, String> row) {
		rows.add(new LinkedHashMap<String, String>(row));
		return this;
	}

	public boolean isSuccess() {
		return fields != null && toInt(get("21008")) == 0;
	}

	public String getMessage() {
		String message = get("21009");
		return message == null ? "" : message;
	}

	public static TradeMessage error(String functionId, String message) {
		return new TradeMessage(functionId).put("21008", "-1").put("21009", message);
	}

	public byte[] toBytes() {
		return TradeBuffer.encodeString(toString());
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (functionId != null)
			sb.append(SEP).append("21000=").append(functionId);
		appendLine(sb, fields);
		for (Map<String, String> row : rows) {
			sb.append('\n');
			appendLine(sb, row);
		}
		return sb.toString();
	}

	private static void appendLine(StringBuilder sb, Map<String, String> line) {
		for (Map.Entry<String, String> e : line.entrySet())
			sb.append(SEP).append(e.getKey()).append('=').append(e.getValue());
		sb.append(SEP);
	}

	public static TradeMessage parse(byte[] data) {
		return parse(TradeBuffer.decodeString(data));
	}

	/** A text that is not a message gives one with no fields (getFields() null, not successful). */
	public static TradeMessage parse(String text) {
		String[] lines = text == null ? new String[0] : text.split("\n", -1);
		Map<String, String> header = lines.length == 0 ? null : parseLine(lines[0]);
		TradeMessage message = new TradeMessage(header == null ? null : header.remove("21000"));
		message.fields = header;
		for (int i = 1; i < lines.length && header != null; i++) {
			Map<String, String> row = parseLine(lines[i]);
			if (row != null)
				message.rows.add(row);
		}
		return message;
	}

	private static Map<String, String> parseLine(String line) {
		if (!line.startsWith(SEP) || !line.endsWith(SEP))
			return null;
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String field : line.split(SEP)) {
			int eq = field.indexOf('=');
			if (eq > 0)
				map.put(field.substring(0, eq), field.substring(eq + 1));
		}
		return map;
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
