/*
 * Drives TableLayoutTrade inside TableScreen, a bare activity whose overrides count row clicks and
 * record page actions. setUp lays the table out as one header line above ten rows. page() feeds in
 * a block of records the way a screen handles a reply, and touch() and drag() send motion events
 * at multiples of ScreenConfig.rowHeight. The tests cover how held rows grow, overlap and are
 * trimmed, how a tap maps to a record, and when a drag past either end asks for a page.
 */
package com.android.dazhihui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableLayoutTradeTest {

	/** A screen holding only a table; it records what the table reports. */
	public static class TableScreen extends WindowsManager {
		TableLayoutTrade table;
		int rowClicks;
		/**
		 * Action codes in call order. The drag test gets 3 after dragging past the last row with
		 * records beyond, and 2 after dragging past the top with records before.
		 */
		final List<Integer> pageActions = new ArrayList<Integer>();

		@Override public void init() {
			table = new TableLayoutTrade(this);
			setContentView(table);
		}
		@Override public void onRowClick() { rowClicks++; }
		@Override public void onPageAction(int action) { pageActions.add(action); }
		@Override public boolean needsAutoRefresh() { return false; }
		@Override public void handleMenuItem(int id) {}
		@Override public void setupMenu(Menu m) {}
		@Override public void handleResponse(NetworkResponse r) {}
		@Override public void refresh() {}
		@Override public void release() {}
		@Override public void onNetworkError() {}
	}

	private TableScreen screen;
	private TableLayoutTrade table;

	@Before
	public void setUp() {
		screen = Robolectric.buildActivity(TableScreen.class).setup().get();
		table = screen.table;
		table.setHeaders(new String[] { "代码", "名称" });
		table.initColumns();
		table.setFixedColumn("代码");
		table.clearRows();
		table.layout(0, 0, 320, 11 * ScreenConfig.rowHeight); // a header and ten rows
	}

	/** Loads the page of records start .. start + n - 1, as the screens do on a reply. */
	private void page(int start, int n, int total) {
		String[][] values = new String[n][];
		TradeMessage reply = new TradeMessage("12779");
		for (int i = 0; i < n; i++) {
			values[i] = new String[] { "c" + (start + i), "n" + (start + i) };
			// The reply carries a 3195 field per record; getSelectedRow combines it with the
			// column values keyed 1036 and 1037.
			reply.addRow(Collections.singletonMap("3195", "s" + (start + i)));
		}
		table.setTotalCount(total);
		table.setStartIndex(start);
		table.setColumnKeys(new String[] { "1036", "1037" });
		table.setData(values, new int[n][2]);
		table.setMessage(reply);
		table.updateTable();
	}

	/**
	 * x stays at 100, inside the 320-pixel width; only the action and y vary.
	 */
	private void touch(int action, float y) {
		long t = SystemClock.uptimeMillis();
		table.onTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void pagesKeepRowsAndDropHeadOrTail() {
		page(0, 30, 100);
		page(30, 30, 100); // next page: 60 rows held, the caller drops the head
		assertEquals(60, table.getRowCount());
		table.removeHeadRows();
		// 60 held records 0..59 minus the first 30 leave 30..59.
		assertEquals(30, table.getFirstIndex());
		assertEquals(59, table.getLastIndex());
		assertTrue(table.hasNextPage());
		page(20, 10, 100); // previous page, put in front; the caller drops the tail
		assertEquals("c20", table.getRows().get(0)[0]);
		// Of 20..59 held, dropping the tail keeps 30 records, 20..49.
		table.removeTailRows();
		assertEquals(20, table.getFirstIndex());
		assertEquals(49, table.getLastIndex());
		assertEquals("c49", table.getRows().get(29)[0]);
		page(10, 15, 100); // overlaps the held rows 20..24
		assertEquals(10, table.getFirstIndex());
		// 10..24 joined to 20..49 gives 10..49, which is 40 records.
		assertEquals(40, table.getRowCount());
		page(0, 5, 5); // a page at the first held record replaces the rows
		assertEquals(5, table.getRowCount());
		// A total of 5 with records 0..4 held leaves no next page.
		assertFalse(table.hasNextPage());
	}

	@Test
	public void tapSelectsRowAndReportsIt() {
		page(0, 5, 5);
		touch(MotionEvent.ACTION_DOWN, 3.5f * ScreenConfig.rowHeight);
		touch(MotionEvent.ACTION_UP, 3.5f * ScreenConfig.rowHeight);
		assertEquals(1, screen.rowClicks);
		assertEquals(2, table.getSelectedIndex());
		assertArrayEquals(new String[] { "c2", "n2" }, table.getSelectedValues());
		assertEquals("c2", table.getSelectedRow().get("1036"));
		assertEquals("s2", table.getSelectedRow().get("3195"));
		touch(MotionEvent.ACTION_DOWN, 0.5f * ScreenConfig.rowHeight); // the header line
		touch(MotionEvent.ACTION_UP, 0.5f * ScreenConfig.rowHeight);
		assertEquals(1, screen.rowClicks);
	}

	@Test
	public void dragPastEndsAsksForPages() {
		page(0, 10, 10);
		drag(9, 1); // past the last row, but there is no next page
		drag(1, 9); // past the top at record 0
		assertTrue(screen.pageActions.isEmpty());
		page(0, 10, 40);
		// With 10 of 40 records held, dragging past the last row asks for the next page.
		drag(9, 1);
		page(10, 10, 40);
		table.relayout();
		drag(1, 9);
		assertEquals(Arrays.asList(3), screen.pageActions); // rows 0..19 held: nothing before them
		page(20, 10, 40);
		// Held records no longer start at 0, so a drag past the top asks for the previous page.
		table.removeHeadRows();
		drag(1, 9);
		assertEquals(Arrays.asList(3, 2), screen.pageActions);
	}

	/**
	 * One MOVE from line fromRow to line toRow; moving up pulls toward later records.
	 */
	private void drag(int fromRow, int toRow) {
		touch(MotionEvent.ACTION_DOWN, fromRow * ScreenConfig.rowHeight);
		touch(MotionEvent.ACTION_MOVE, toRow * ScreenConfig.rowHeight);
		touch(MotionEvent.ACTION_UP, toRow * ScreenConfig.rowHeight);
	}
}
