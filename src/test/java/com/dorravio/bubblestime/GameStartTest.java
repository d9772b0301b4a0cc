/*
 * Walks the first game from the main menu through the help image and the countdown into a running
 * round, and checks what the board holds. A second test seeds saved progress that opens further
 * levels, then checks each level's blocks, null cells, background, music and round length. Boards
 * are summed or counted on the GL thread by reading each item's kind.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorravio.bubblestime.device.Device;
import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.screen.BubblesGameScreen;
import com.dorravio.bubblestime.utils.BubbleUtils.BubbleColorType;

import org.junit.Test;

public class GameStartTest extends DeviceTest {

	@Test
	public void theFirstGameShowsHelpThenCountsDownOnTheLevelsBoard() {
		device.tap("Start game");
		device.tap("Arcade");
		device.tap("1");
		String screen = shown();
		// On the first game, the help image stays up, and the round does not start, until Resume
		// is tapped.
		assertTrue(screen, screen.contains("[help.png]"));
		device.waitSeconds(1);
		assertTrue(shown().contains("[help.png]"));
		assertFalse(screen().isStart());

		device.tap("Resume");
		screen = shown();
		// The countdown line ends in 3, then 2 one second later; the top bar shows the player,
		// zero points and 60 seconds.
		assertTrue(screen, screen.contains("\"Level №1 /  / Tap two or more touching bubbles of one colour. / 3\""));
		device.waitSeconds(1);
		assertTrue(shown().contains("of one colour. / 2\""));
		screen = shown();
		assertTrue(screen, screen.contains("\"User\"") && screen.contains("\"000000\"") && screen.contains("\"60 sec.\""));

		// The first level holds 64 bubbles, with at most four of them locked and at most two
		// multi.
		int[] kinds = cells();
		assertEquals(64, kinds[0]);
		assertTrue(kinds[1] <= 4);
		assertTrue(kinds[2] <= 2);

		// the help shows on the first game only
		device.restart();
		play("Arcade", 1);
	}

	@Test
	public void levelsBringTheirBlocksNullCellsBackgroundAndMusic() {
		// One hundred points on each of the first three levels lets levels 2 to 4 open.
		relaunchWith("{\"carier_levels\":{\"level0\":100,\"level1\":100,\"level2\":100}}");

		BubblesGameScreen screen = play("Arcade", 2);
		for (int[] cell : new int[][] {{2, 2}, {2, 5}, {5, 2}, {5, 5}})
			assertEquals(60, gl(() -> table().items[cell[0]][cell[1]].intTypeItem()).intValue());
		// Four blocks at 60 plus sixty bubbles at 10 gives 840.
		assertEquals(60 * 4 + 10 * 60, total());
		assertSame(device.game().getResources().music("loop_music1"), Device.field(screen, "background_music"));
		back();

		play("Arcade", 3);
		String shown = shown();
		for (String style : new String[] {"null0", "null1", "null2", "null3", "null", "null2i"})
			assertTrue(style + "\n" + shown, shown.contains("[" + style + "] "));
		// Thirteen screen lines hold a null style, and the board sums to 680: nulls add 0 and the
		// sixty-eight bubbles 10 each.
		assertEquals(13, count(shown, "[null"));
		assertEquals(0 * 13 + 10 * 68, total());
		back();

		screen = play("Arcade", 4);
		// Level 4 has its own background drawn at 240,400, a different track and a 90-second
		// round.
		assertTrue(shown().contains("[level3_bkg.png] 240,400"));
		assertNotSame(device.game().getResources().music("loop_music1"), Device.field(screen, "background_music"));
		assertEquals(90, (int)screen.roundTimeMax);
	}

	/** Bubbles, locked bubbles and multi bubbles on the board. */
	private int[] cells() {
		return gl(() -> {
			int[] kinds = new int[3];
			for (TableItem[] row : table().items)
				for (TableItem item : row)
					if (item instanceof BubbleTableItem) {
						kinds[0]++;
						if (((BubbleTableItem)item).isLocked())
							kinds[1]++;
						if (((BubbleTableItem)item).getType() == BubbleColorType.Multi)
							kinds[2]++;
					}
			return kinds;
		});
	}

	/** The sum of the cells' kinds: 0 a null cell, 10 a bubble, 60 a block. */
	private int total() {
		return gl(() -> {
			int sum = 0;
			for (TableItem[] row : table().items)
				for (TableItem item : row)
					sum += item.intTypeItem();
			return sum;
		});
	}

	/**
	 * Pauses the round and returns to the main menu, so that the next play starts from there.
	 */
	private void back() {
		device.back();
		device.tap("Menu");
	}
}
