/*
 * Drives Arcade rounds to their end states by stepping the screen's act by chosen amounts, then
 * checks the clock text, music volume, result panel, stars, pause, ad banner and the stored
 * statistic. Stepping act skips real waiting, while waitSeconds lets the game draw the result it
 * built.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.dorravio.bubblestime.screen.BubblesGameScreen;
import com.dorravio.bubblestime.screen.MainMenu;

import org.junit.Test;

public class RoundTest extends DeviceTest {

	@Test
	public void theArcadeClockCountsDownWarnsAndTimesOut() {
		BubblesGameScreen screen = play("Arcade", 1);
		assertTrue(shown().contains("\"60 sec.\""));
		device.waitSeconds(1.2f);
		assertTrue(shown().contains("\"59 sec.\""));

		// Leaves 6.5 seconds on the clock, shown rounded up as 7 sec.
		gl(() -> screen.act(roundTime() - 6.5f));
		assertTrue(screen.start_timer);
		assertEquals(0.48f, device.game().getResources().music("loop_music0").getVolume(), 0.001f);
		assertTrue(shown().contains("\"7 sec.\""));

		// Seven more seconds run the clock past zero.
		gl(() -> screen.act(7));
		String shown = shown();
		// Points print as six digits, so zero shows as 000000.
		assertTrue(shown, shown.contains("\"<Arcade> / Time out / Points: 000000\""));
	}

	@Test
	public void aFailedRoundOffersTryAgainAndMenuAndCountsThePlay() {
		// Counts of managed shaders and textures, compared once both rounds are closed.
		int[] gpu = gpu();
		BubblesGameScreen screen = play("Arcade", 1);
		// 61 seconds run past the 60-second Arcade clock.
		gl(() -> screen.act(61));
		// left at once, the game adds the buttons only when it draws again
		device.leave();
		device.waitSeconds(1.5f);
		assertFalse(shown().contains("\"Try again\""));
		device.comeBack();
		device.waitSeconds(1.5f);
		String shown = shown();
		assertTrue(shown.contains("\"Try again\"") && shown.contains("\"Menu\""));
		assertFalse(shown.contains("\"Next level\""));
		// no points: a sliver of the first star over its outline, and two outlines
		assertEquals(3, count(shown, "[star_null]"));
		assertEquals(1, count(shown, "[star 0%]"));
		assertEquals(1, device.game().statistic.playCount);
		assertEquals(0, device.game().statistic.levelUnlock);
		assertFalse(device.game().statistic.carierPoints.containsKey("level0"));

		device.tap("Try again");
		// Try again builds a fresh game screen instead of reusing the old one.
		assertNotSame(screen, device.currentScreen());
		assertTrue(device.currentScreen() instanceof BubblesGameScreen);
		// 3.05 seconds pass the new round's opening countdown before 61 seconds end it by time.
		gl(() -> screen().act(3.05f));
		gl(() -> screen().act(61));
		device.waitSeconds(1.5f);
		device.tap("Menu");
		assertTrue(device.currentScreen() instanceof MainMenu);
		assertEquals(2, device.game().statistic.playCount);
		// the level list and the rounds gave back their shaders and the help image
		assertArrayEquals(gpu, gpu());
	}

	@Test
	public void aPassedRoundStoresItsBestAndOpensTheNextLevel() {
		BubblesGameScreen screen = play("Arcade", 1);
		// Twenty points pass level 1, as the Next level button below confirms.
		scoreAtLeast(20);
		int points = points();
		gl(() -> screen.act(roundTime() + 1));
		device.waitSeconds(1.5f);
		String shown = shown();
		assertTrue(shown, shown.contains("\"Next level\""));
		assertTrue(shown.contains("Time out / Points: " + String.format("%06d", points)));
		assertEquals(1, device.game().statistic.playCount);
		assertEquals(points, device.game().statistic.bestPointsCount);
		assertEquals(1, device.game().statistic.levelUnlock);
		// Level 1's best is stored under the key level0.
		assertEquals(Integer.valueOf(points), device.game().statistic.carierPoints.get("level0"));

		device.tap("Next level");
		assertTrue(screen().showText.startsWith("Level №2"));
	}

	@Test
	public void passingTheLastLevelEndsTheGameWithoutANextLevel() {
		// Stored points for the first three levels open level 4, the last one.
		relaunchWith("{\"carier_levels\":{\"level0\":100,\"level1\":100,\"level2\":100}}");
		BubblesGameScreen screen = play("Arcade", 4);
		// Adds 400 points straight to the score without any tap.
		gl(() -> screen.apendUserPoint(400, 10, 10, false));
		gl(() -> screen.act(roundTime() + 1));
		device.waitSeconds(1.5f);
		String shown = shown();
		assertTrue(shown, shown.contains("\"<Arcade> / Game over / Points: 000400\""));
		assertFalse(shown.contains("\"Next level\""));
		// a full score fills all three stars, and all three shine in the top panel
		assertEquals(0, count(shown, "[star_null]"));
		assertEquals(6, count(shown, "[star]"));
		assertEquals(1, device.game().statistic.levelUnlock);
		assertEquals(400, device.game().statistic.bestPointsCount);
	}

	@Test
	public void theClockBackAndLeavingPauseTheRound() {
		BubblesGameScreen screen = play("Arcade", 1);
		// The clock's spot on the screen: tapping it pauses the round.
		device.tap(36, 764);
		String shown = shown();
		assertTrue(shown, shown.contains("\"<Arcade> / Pause\"") && shown.contains("\"Resume\"") && shown.contains("\"Menu\""));
		float time = roundTime();
		device.waitSeconds(0.5f);
		// While paused the round time does not move at all, hence the zero tolerance.
		assertEquals(time, roundTime(), 0f);
		device.tap("Resume");
		assertFalse(screen.isPause());
		device.waitSeconds(0.3f);
		// Time runs again after Resume.
		assertTrue(roundTime() < time);

		device.back();
		assertTrue(screen.isPause());
		device.tap("Resume");
		// Leaving a running round pauses it, and it stays paused on return.
		device.leave();
		device.comeBack();
		assertTrue(screen.isPause());
		assertTrue(shown().contains("\"<Arcade> / Pause\""));
		device.tap("Menu");
		assertTrue(device.currentScreen() instanceof MainMenu);
	}

	@Test
	public void theBannerHidesOnlyWhileAnArcadeRoundRuns() {
		// The banner shows in the menu, hides during a running Arcade round, and shows again in
		// pause, at the result and in a Free round.
		assertTrue(device.adBannerVisible());
		BubblesGameScreen screen = play("Arcade", 1);
		assertFalse(device.adBannerVisible());
		device.back();
		assertTrue(device.adBannerVisible());
		device.tap("Resume");
		assertFalse(device.adBannerVisible());
		gl(() -> screen.act(61));
		assertTrue(device.adBannerVisible());
		device.waitSeconds(1.5f);
		device.tap("Menu");
		assertTrue(device.adBannerVisible());
		play("Free", 1);
		assertTrue(device.adBannerVisible());
	}

	private int[] gpu() {
		// Managed shader program and texture counts from libGDX, read together.
		return gl(() -> new int[] {ShaderProgram.getNumManagedShaderPrograms(), Texture.getNumManagedTextures()});
	}
}
