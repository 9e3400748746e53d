package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.TradeMessage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A scrolling trade table drawn on a canvas: a header line, a fixed column and the rows held across
 * pages (row i of getRows() is record getFirstIndex() + i). A page is given by setStartIndex, setData
 * (and setColumnKeys / setMessage for the row fields) and merged by updateTable. A tap selects a row
 * and calls the screen's onRowClick(); dragging past the last row asks for the next page
 * (onPageAction(3)), past the first row for the previous one (onPageAction(2)).
 */
public class TableLayoutTrade extends View {
	private static boolean loading;

	private String[] headers = new String[0];
	private String fixedHeader;
	private int[] widths;
	private String[] keys;
	private String emptyText;
	private int totalCount, startIndex, firstIndex, selected = -1, tableSetting;
	private String[][] pageValues;
	private int[][] pageColors;
	private TradeMessage message;
	private final Vector<String[]> rows = new Vector<String[]>();
	private final Vector<int[]> colors = new Vector<int[]>();
	private final Vector<Hashtable<String, String>> fields = new Vector<Hashtable<String, String>>();
	/** Rows the last updateTable put before / after the rows already held. */
	private int addedHead, addedTail;
	private int offX, offY, downOffX, downOffY;
	private float downX, downY;
	private boolean dragged;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TableLayoutTrade(Context context) {
		super(context);
	}

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaders(String[] headers) {
		this.headers = headers == null ? new String[0] : headers;
		widths = null;
	}

	/** Lays the columns out again from the headers (and rows) and scrolls back to the first column. */
	public void initColumns() {
		widths = null;
		offX = 0;
		invalidate();
	}

	/** The column with this header stays at the left while the others scroll sideways. */
	public void setFixedColumn(String header) {
		fixedHeader = header;
	}

	public void clearRows() {
		rows.clear();
		colors.clear();
		fields.clear();
		firstIndex = 0;
		selected = -1;
		offY = 0;
		addedHead = addedTail = 0;
		emptyText = null;
		pageValues = null;
		message = null;
		widths = null;
		invalidate();
	}

	/** Shown while the table holds no rows. */
	public void setEmptyText(String text) {
		emptyText = text;
		loading = false;
	}

	/** The number of records the server holds; the table asks for a next page while it holds fewer. */
	public void setTotalCount(int total) {
		totalCount = total;
	}

	/** The record index of the first row of the page given by setData. */
	public void setStartIndex(int index) {
		startIndex = index;
	}

	/** The field key of each column, the keys of getSelectedRow(). */
	public void setColumnKeys(String[] keys) {
		this.keys = keys;
	}

	/** One page: the cell texts and their text colours, row by row. */
	public void setData(String[][] values, int[][] colors) {
		pageValues = values;
		pageColors = colors;
	}

	/** The reply the page came from: all fields of its rows go into getSelectedRow(). */
	public void setMessage(TradeMessage message) {
		this.message = message;
	}

	/**
	 * Merges the page into the rows held: a page that starts at the first held record or leaves a gap
	 * replaces them, one just before them is put in front, one after them is appended.
	 */
	public void updateTable() {
		loading = false;
		addedHead = addedTail = 0;
		if (pageValues != null) {
			int s = startIndex, n = pageValues.length;
			boolean replace = rows.isEmpty() || s == firstIndex || s + n < firstIndex || s > firstIndex + rows.size();
			if (replace) {
				rows.clear();
				colors.clear();
				fields.clear();
				firstIndex = s;
			}
			int head = Math.max(0, firstIndex - s);
			for (int i = head - 1; i >= 0; i--)
				put(0, i, true);
			firstIndex -= head;
			int held = rows.size();
			for (int i = head; i < n; i++)
				put(s + i - firstIndex, i, false);
			addedHead = head;
			addedTail = replace ? 0 : rows.size() - held;
			if (selected >= 0)
				selected = selected + head < rows.size() ? selected + head : -1;
			pageValues = null;
			message = null;
			widths = null;
		}
		invalidate();
	}

	private void put(int pos, int i, boolean insert) {
		Hashtable<String, String> row = new Hashtable<String, String>();
		if (message != null && i < message.getRowCount())
			row.putAll(message.getRow(i));
		String[] values = pageValues[i];
		for (int j = 0; keys != null && j < keys.length && j < values.length; j++) {
			if (keys[j] != null && values[j] != null)
				row.put(keys[j], values[j]);
		}
		int[] c = pageColors != null && i < pageColors.length ? pageColors[i] : null;
		if (insert || pos >= rows.size()) {
			rows.add(pos, values);
			colors.add(pos, c);
			fields.add(pos, row);
		} else {
			rows.set(pos, values);
			colors.set(pos, c);
			fields.set(pos, row);
		}
	}

	/** After a next page: drops as many rows at the head as the page appended, keeping the view on the same rows. */
	public void removeHeadRows() {
		int n = Math.min(addedTail, rows.size());
		for (int i = 0; i < n; i++) {
			rows.remove(0);
			colors.remove(0);
			fields.remove(0);
		}
		firstIndex += n;
		selected = selected - n;
		if (selected < 0)
			selected = -1;
		offY = Math.max(0, offY - n * ScreenConfig.rowHeight);
		addedTail = 0;
		invalidate();
	}

	/** After a previous page: drops as many rows at the tail as the page put in front. */
	public void removeTailRows() {
		int n = Math.min(addedHead, rows.size());
		for (int i = 0; i < n; i++) {
			rows.remove(rows.size() - 1);
			colors.remove(colors.size() - 1);
			fields.remove(fields.size() - 1);
		}
		if (selected >= rows.size())
			selected = -1;
		addedHead = 0;
		invalidate();
	}

	public int getRowCount() {
		return rows.size();
	}

	/** The selected row's index in getRows(), -1 if none. */
	public int getSelectedIndex() {
		return selected;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public int getLastIndex() {
		return firstIndex + rows.size() - 1;
	}

	public Vector<String[]> getRows() {
		return rows;
	}

	public boolean hasNextPage() {
		return getLastIndex() + 1 < totalCount;
	}

	public String[] getSelectedValues() {
		return selected >= 0 && selected < rows.size() ? rows.get(selected) : null;
	}

	/** The selected row's fields: its reply row's fields (setMessage) and column key -> cell text. */
	public Hashtable<String, String> getSelectedRow() {
		return selected >= 0 && selected < fields.size() ? fields.get(selected) : null;
	}

	/** Ends the loading line the table shows after asking for a page. */
	public static void stopLoading() {
		loading = false;
	}

	/** Scrolls back to the first row and column and drops the selection. */
	public void relayout() {
		offX = 0;
		offY = 0;
		selected = -1;
		widths = null;
		invalidate();
	}

	/** The table style (ScreenConfig.tableSetting): 0 plain rows, any other value shades every other row. */
	public void setTableSetting(int setting) {
		tableSetting = setting;
	}

	private int fixedColumn() {
		for (int j = 0; j < headers.length; j++)
			if (headers[j] != null && headers[j].equals(fixedHeader))
				return j;
		return -1;
	}

	private void measureColumns() {
		int pad = ScreenConfig.rowHeight / 2;
		widths = new int[headers.length];
		for (int j = 0; j < headers.length; j++) {
			float w = headers[j] == null ? 0 : paint.measureText(headers[j]);
			for (String[] r : rows)
				if (j < r.length && r[j] != null)
					w = Math.max(w, paint.measureText(r[j]));
			widths[j] = (int) w + pad;
		}
	}

	private int maxOffX() {
		int f = fixedColumn(), w = 0;
		for (int j = 0; j < widths.length; j++)
			w += j == f ? 0 : widths[j];
		return Math.max(0, w - (getWidth() - (f < 0 ? 0 : widths[f])));
	}

	private int maxOffY() {
		return Math.max(0, rows.size() * ScreenConfig.rowHeight - (getHeight() - ScreenConfig.rowHeight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int rh = ScreenConfig.rowHeight, w = getWidth(), h = getHeight();
		paint.setTextSize(rh * 0.5f);
		if (widths == null || widths.length != headers.length)
			measureColumns();
		offX = Math.min(offX, maxOffX());
		offY = Math.min(offY, maxOffY());
		canvas.drawColor(Color.BLACK);
		canvas.save();
		canvas.clipRect(0, rh, w, h);
		for (int i = offY / rh; i < rows.size() && i * rh - offY < h; i++) {
			int y = rh + i * rh - offY;
			if (i == selected || tableSetting != 0 && i % 2 == 1) {
				paint.setColor(i == selected ? Color.DKGRAY : 0xFF202020);
				canvas.drawRect(0, y, w, y + rh, paint);
			}
			drawRow(canvas, rows.get(i), colors.get(i), y);
		}
		canvas.restore();
		paint.setColor(0xFF303030);
		canvas.drawRect(0, 0, w, rh, paint);
		drawRow(canvas, headers, null, 0);
		paint.setColor(Color.LTGRAY);
		if (rows.isEmpty() && emptyText != null)
			canvas.drawText(emptyText, (w - paint.measureText(emptyText)) / 2, rh * 2.7f, paint);
		if (loading)
			canvas.drawText("正在加载...", (w - paint.measureText("正在加载...")) / 2, h - rh * 0.3f, paint);
	}

	private void drawRow(Canvas canvas, String[] texts, int[] rowColors, int y) {
		int f = fixedColumn(), x = f < 0 ? 0 : widths[f];
		if (f >= 0)
			drawCell(canvas, texts, rowColors, f, 0, y);
		canvas.save();
		canvas.clipRect(x, y, getWidth(), y + ScreenConfig.rowHeight);
		x -= offX;
		for (int j = 0; j < widths.length; j++) {
			if (j != f) {
				drawCell(canvas, texts, rowColors, j, x, y);
				x += widths[j];
			}
		}
		canvas.restore();
	}

	private void drawCell(Canvas canvas, String[] texts, int[] rowColors, int j, int x, int y) {
		if (j >= texts.length || texts[j] == null)
			return;
		paint.setColor(rowColors != null && j < rowColors.length ? rowColors[j] : Color.WHITE);
		canvas.drawText(texts[j], x + ScreenConfig.rowHeight / 4, y + ScreenConfig.rowHeight * 0.7f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int rh = ScreenConfig.rowHeight;
		if (widths == null || widths.length != headers.length)
			measureColumns();
		float dx = downX - e.getX(), dy = downY - e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			downOffX = offX;
			downOffY = offY;
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			dragged |= Math.abs(dx) > rh / 4 || Math.abs(dy) > rh / 4;
			offX = (int) Math.max(0, Math.min(downOffX + dx, maxOffX()));
			offY = (int) Math.max(0, Math.min(downOffY + dy, maxOffY()));
			invalidate();
			if (e.getAction() == MotionEvent.ACTION_MOVE)
				return true;
			WindowsManager screen = getContext() instanceof WindowsManager ? (WindowsManager) getContext() : null;
			if (!dragged) {
				int row = (int) (e.getY() - rh + offY) / rh;
				if (e.getY() >= rh && row < rows.size()) {
					selected = row;
					if (screen != null)
						screen.onRowClick();
				}
			} else if (downOffY + dy > maxOffY() + rh && hasNextPage()) {
				loading = true;
				if (screen != null)
					screen.onPageAction(3);
			} else if (downOffY + dy < -rh && firstIndex > 0) {
				loading = true;
				if (screen != null)
					screen.onPageAction(2);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}
}
