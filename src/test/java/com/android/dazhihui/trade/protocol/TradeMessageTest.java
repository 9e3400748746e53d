package com.android.dazhihui.trade.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class TradeMessageTest {
	@Test
	public void messageSurvivesBytesWithHeaderAndRows() {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("1021", "1");
		row.put("21000", "2");
		TradeMessage sent = new TradeMessage("11101").put("21008", "0").put("1289", 2).addRow(row);
		row.put("1021", "2");
		TradeMessage got = TradeMessage.parse(sent.addRow(row).toBytes());
		assertEquals("11101", got.getFunctionId());
		assertTrue(got.isSuccess());
		assertEquals(2, got.getInt("1289"));
		assertEquals(2, got.getRowCount());
		assertEquals("2", got.getString(1, "1021"));
		assertEquals(2, got.getInt(0, "21000"));
		assertNull(got.getString(2, "1021"));
		assertEquals(-1, got.getInt(0, "9999"));
	}

	@Test
	public void errorReplyIsNotSuccessfulAndCarriesItsMessage() {
		TradeMessage got = TradeMessage.parse(TradeMessage.error("11101", "密码错误").toBytes());
		assertFalse(got.isSuccess());
		assertEquals("密码错误", got.getMessage());
		assertNull(TradeMessage.parse("no message").getFields());
	}

	@Test
	public void packetsTravelEncryptedUnderTheSessionKeyAndNotWithoutIt() throws Exception {
		byte[] key = HashUtil.hash("seed".getBytes());
		java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
		new TradePacket("\u000121000=1\u0001".getBytes()).write(new java.io.DataOutputStream(buffer), key, 7);
		byte[] wire = buffer.toByteArray();
		assertFalse(new String(wire, "UTF-8").contains("21000"));
		TradePacket read = TradePacket.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(wire)), id -> id == 7 ? key : null);
		assertArrayEquals("\u000121000=1\u0001".getBytes(), read.getData());
		try {
			TradePacket.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(wire)), id -> null);
			throw new AssertionError("read without its key");
		} catch (java.io.IOException expected) {
		}
	}
}
