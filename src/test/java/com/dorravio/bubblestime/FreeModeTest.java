/*
 * Plays Free rounds and checks that they show no clock and end only when points pass a limit or
 * when no touching pair is left. Points are added directly through apendUserPoint on the GL
 * thread, and the checks then read the screen text and the game's statistics.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorravio.bubblestime.device.Device;
import com.dorravio.bubblestime.screen.BubblesGameScreen;
import com.dorravio.bubblestime.screen.MainMenu;

import org.junit.Test;

public class FreeModeTest extends DeviceTest {

	@Test
	public void aFreeRoundHasNoClockAndMenuStillCountsIt() {
		BubblesGameScreen screen = play("Free", 1);
		// The time label shows dashes instead of seconds.
		assertTrue(shown().contains("\"- - -\""));
		scoreAtLeast(20);
		int points = points();
		assertEquals(0f, (Float)Device.field(screen, "roundTime"), 0f);
		assertFalse(screen.isPause());

		device.back();
		assertTrue(shown().contains("\"<Free> / Pause\""));
		device.tap("Menu");
		assertTrue(device.currentScreen() instanceof MainMenu);
		// Leaving through the pause menu still counts one play and stores the points under level0
		// in the free points, not the arcade ones.
		assertEquals(1, device.game().statistic.playCount);
		assertEquals(Integer.valueOf(points), device.game().statistic.freePoints.get("level0"));
		assertFalse(device.game().statistic.carierPoints.containsKey("level0"));
	}

	@Test
	public void aFreeRoundEndsAboveOnePointTwoTimesItsTenfoldMaximum() {
		BubblesGameScreen screen = play("Free", 1);
		// At exactly 2400 points, the round goes on. One more point passes the limit and ends it,
		// and the panel shows the six-digit padded total.
		gl(() -> screen.apendUserPoint(2400, 10, 10, false));
		assertFalse(screen.isPause());
		gl(() -> screen.apendUserPoint(1, 10, 10, false));
		device.waitSeconds(1.5f);
		String shown = shown();
		assertTrue(shown, shown.contains("\"<Free> / Game over / Points: 002401\""));
		assertTrue(shown.contains("\"Try again\"") && shown.contains("\"Menu\""));
		assertFalse(shown.contains("\"Next level\""));
		assertEquals(Integer.valueOf(2401), device.game().statistic.freePoints.get("level0"));
		assertEquals(2401, device.game().statistic.bestPointsCount);
	}

	@Test
	public void aMoveThatPassesTheFreeEndAndAddsMorePointsEndsTheRoundOnce() {
		BubblesGameScreen screen = play("Free", 1);
		gl(() -> {
			// Both calls run in one GL step, so the second add arrives after the round has already
			// ended. The play count of 1 shows that the end is counted once.
			screen.apendUserPoint(2401, 10, 10, false);
			screen.apendUserPoint(50, 10, 10, false);
		});
		assertTrue(screen.isPause());
		assertEquals(1, device.game().statistic.playCount);
	}

	@Test
	public void aFreeRoundEndsWhenNoPairIsLeft() {
		BubblesGameScreen screen = play("Free", 1);
		gl(() -> {
			// Across a row the colour index moves by 2 (mod 6), and down a column by 1, so no two
			// touching cells match. For example, (0,0) is Red, (0,1) Blue and (1,0) Green.
			for (int r = 0; r < 8; r++)
				for (int c = 0; c < 8; c++)
					put(r, c, COLOURS[(r + 2 * c) % 6]);
			// With no pair left, this ends the round at once. The 64 points shown match the 64
			// cells.
			table().reduceDestroyItem();
		});
		assertTrue(screen.isPause());
		assertTrue(shown().contains("\"<Free> / Game over / Points: 000064\""));
	}
}
