/*
 * Checks the level list: which levels open at the start, that locked ones ignore taps, and the
 * percent each level button gets from saved progress. Progress is seeded as saved statistics
 * before relaunch, and the percents are read from the private field of each LevelButton on the
 * screen's stage.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorravio.bubblestime.device.Device;
import com.dorravio.bubblestime.screen.BubblesGameScreen;
import com.dorravio.bubblestime.screen.LevelScreen;
import com.dorravio.bubblestime.screen.SelectGameMode;
import com.dorravio.bubblestime.ui.LevelButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LevelListTest extends DeviceTest {

	@Test
	public void theFirstLevelIsOpenAndLockedOnesDoNothing() {
		device.tap("Start game");
		device.tap("Arcade");
		String screen = shown();
		assertEquals(LevelScreen.class, device.currentScreen().getClass());
		assertTrue(screen, screen.contains("\"1\""));
		// Three of the four levels show the lock image.
		assertEquals(screen, 3, count(screen, "[lock2]"));
		assertEquals(4, percents().size());

		// a tap on the second level's lock
		String lock = screen.substring(screen.indexOf("[lock2] ") + 8).split("\n")[0];
		device.tap(Float.parseFloat(lock.split(",")[0]), Float.parseFloat(lock.split(",")[1]));
		assertEquals(LevelScreen.class, device.currentScreen().getClass());

		device.tap("Back");
		assertEquals(SelectGameMode.class, device.currentScreen().getClass());
		device.tap("Free");
		device.tap("1");
		assertTrue(device.currentScreen() instanceof BubblesGameScreen);
		assertTrue(((BubblesGameScreen)device.currentScreen()).isFreeGame());
	}

	@Test
	public void passedLevelsShowTheirShareAndOpenTheNext() {
		// arcade: level 1 (min 20, max 200) passed with 110, level 2 (min 40) not passed with 40
		assertEquals(listAfter("{\"carier_levels\":{\"level0\":110,\"level1\":40},\"free_levels\":{\"level0\":500}}", "Arcade"),
			List.of(55, 1, 0, 0));
		// free: the share of ten times the maximum; a level passed in arcade only shows as started
		assertEquals(listAfter("{\"carier_levels\":{\"level0\":110,\"level1\":41},\"free_levels\":{\"level0\":500}}", "Free"),
			List.of(25, 1, 1, 0));
		// shares fold into 1..100
		assertEquals(listAfter("{\"carier_levels\":{\"level0\":900,\"level1\":300,\"level2\":41}}", "Arcade"),
			List.of(100, 100, 13, 1));
	}

	/**
	 * Relaunches with the given saved progress, opens the mode's level list and reads the
	 * percents.
	 */
	private List<Integer> listAfter(String progress, String mode) {
		relaunchWith(progress);
		device.tap("Start game");
		device.tap(mode);
		return percents();
	}

	/** The percent each level button was given, in the list's order. */
	private List<Integer> percents() {
		// Finds every actor under the private "scene" stage and keeps the buttons, in the order
		// the walk visits them.
		return gl(() -> {
			List<Integer> percents = new ArrayList<>();
			Stage stage = (Stage)Device.field(device.currentScreen(), "scene");
			List<Actor> all = new ArrayList<>();
			collect(stage.getRoot(), all);
			for (Actor actor : all)
				if (actor instanceof LevelButton)
					percents.add((Integer)Device.field(actor, "percents"));
			return percents;
		});
	}

	/**
	 * Adds the actor before its children, so the list follows the stage's tree from the top down.
	 */
	private static void collect(Actor actor, List<Actor> all) {
		all.add(actor);
		if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group)
			for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group)actor).getChildren())
				collect(child, all);
	}
}
