/*
 * Checks that the app opens full screen on the main menu, with the logo, its three buttons, the ad
 * banner and the analytics tracker bound to the activity. Leaving the app detaches the tracker,
 * and coming back binds it again and keeps the main menu.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.dorravio.bubblestime.screen.MainMenu;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;

public class LaunchTest extends DeviceTest {

	@Test
	public void startsFullScreenOnTheMainMenuWithAdsAndAnalytics() {
		// The full-screen flag is one bit of the window's flag mask.
		assertTrue((device.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(device.currentScreen() instanceof MainMenu);
		String screen = device.screen();
		assertTrue(screen, screen.contains("[logo]"));
		for (String button : new String[] {"Start game", "Statistic", "Exit"})
			assertTrue(screen, screen.contains("\"" + button + "\""));
		assertTrue(device.adBannerVisible());
		assertSame(device.activity(), EasyTracker.getInstance(device.activity()).getTrackedActivity());

		device.leave();
		assertNull(EasyTracker.getInstance(device.activity()).getTrackedActivity());
		device.comeBack();
		assertSame(device.activity(), EasyTracker.getInstance(device.activity()).getTrackedActivity());
		assertEquals(MainMenu.class, device.currentScreen().getClass());
	}
}
