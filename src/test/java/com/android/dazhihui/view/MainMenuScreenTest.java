/*
 * Checks the launch path. The package's launcher intent resolves to MainMenuScreen, and clicking
 * the first item of its TradeMenu list starts TradeLogin. Robolectric builds the activity from
 * that intent and records the activities it starts instead of launching them.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.trade.TradeLogin;
import com.caidazq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuScreenTest {
	@Test
	public void startShowsTheMenuWhoseTradeEntryOpensTradeLogin() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.caidazq.dzh");
		assertEquals(MainMenuScreen.class.getName(), launch.getComponent().getClassName());
		MainMenuScreen screen = Robolectric.buildActivity(MainMenuScreen.class, launch).setup().get();
		ListView menu = (ListView) screen.findViewById(R.id.TradeMenu_ListView);
		// Item 0 is the trade entry; the click goes through the list's item-click listener.
		shadowOf(menu).performItemClick(0);
		assertEquals(TradeLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
