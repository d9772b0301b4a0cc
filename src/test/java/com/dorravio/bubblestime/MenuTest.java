/*
 * Checks the main menu's paths: the mode choice and back, exit after a played round, and the
 * statistics screen built from seeded counters.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorravio.bubblestime.screen.MainMenu;
import com.dorravio.bubblestime.screen.SelectGameMode;
import com.dorravio.bubblestime.screen.StatisticScreen;

import org.junit.Test;

public class MenuTest extends DeviceTest {

	@Test
	public void startGameOffersArcadeFreeAndBack() {
		device.tap("Start game");
		assertEquals(SelectGameMode.class, device.currentScreen().getClass());
		String screen = shown();
		for (String button : new String[] {"Arcade", "Free", "Back"})
			assertTrue(screen, screen.contains("\"" + button + "\""));
		assertTrue(device.adBannerVisible());
		device.tap("Back");
		assertEquals(MainMenu.class, device.currentScreen().getClass());
	}

	@Test
	public void exitClosesTheAppAndWritesTheStatistics() {
		play("Free", 1);
		device.back();
		device.tap("Menu");
		device.tap("Exit");
		// Exit closes the app and saves the statistics, with one game played.
		assertTrue(device.closed());
		assertEquals("app closed\n", shown());
		assertTrue(prefs().getString("local_statistic_User", ""), prefs().getString("local_statistic_User", "").contains("\"play_games\":1"));
	}

	@Test
	public void statisticsShowTheSavedCountersAndLevels() {
		// Saved levels count from zero, while the screen counts from one, so level0 shows as
		// "Level 1".
		relaunchWith("{\"carier_levels\":{\"level0\":110,\"level1\":64},\"free_levels\":{\"level2\":40},"
			+ "\"rank\":None,\"play_games\":5,\"best_points\":300,\"level_unlock\":2,\"bomb_unlock\":1}");

		device.tap("Statistic");
		assertEquals(StatisticScreen.class, device.currentScreen().getClass());
		String screen = shown();
		String[] lines = {"\"Games played: 5\"", "\"Best result: 300\"", "\"Bomb unlocks: 1\"", "\"Levels unlocked: 2\"",
			"\"Arcade\"", "\"Level 1: 110\"", "\"Level 2: 64\"", "\"Free\"", "\"Level 3: 40\""};
		// Each line must appear after the previous one, which enforces their order; starting at -1
		// lets the first line sit at index 0.
		int last = -1;
		for (String line : lines) {
			assertTrue(screen, screen.indexOf(line) > last);
			last = screen.indexOf(line);
		}
		device.tap("Back");
		assertEquals(MainMenu.class, device.currentScreen().getClass());
	}
}
