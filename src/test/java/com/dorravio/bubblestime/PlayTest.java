/*
 * Rigs cells of an Arcade table with put and isolate, then taps or drags them through the device
 * and checks points, labels, refills, row shifts and block hits. Colours are picked away from the
 * bonus colour, except in the bonus check, so the expected points follow from fixed numbers.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.dorravio.bubblestime.device.Device;
import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.utils.BubbleUtils.BubbleColorType;

import java.util.List;

import org.junit.Test;

public class PlayTest extends DeviceTest {

	@Test
	public void touchingBubblesOfOneColourPopAndTheColumnRefills() {
		play("Arcade", 1);
		BubbleColorType colour = other(screen().getBonusColor());
		isolate(colour, new int[] {3, 3}, new int[] {3, 4});
		isolate(colour, new int[] {6, 6});
		// Kept to show that tapping a lone bubble leaves the same object in its cell.
		TableItem lone = gl(() -> table().items[6][6]);
		List<BubbleTableItem> pair = group(3, 3, colour);
		assertEquals(2, pair.size());

		tapCell(3, 3);
		assertEquals(5, points());
		assertTrue(shown().contains("\"+5\""));
		device.waitSeconds(1.5f);
		// After the pop animation both cells hold new bubbles, not the popped pair.
		for (int c = 3; c <= 4; c++) {
			int column = c;
			TableItem now = gl(() -> table().items[3][column]);
			assertTrue(now instanceof BubbleTableItem);
			assertFalse(pair.contains(now));
		}
		assertEquals(64, bubbles());

		// a single bubble does nothing
		tapCell(6, 6);
		device.waitSeconds(1);
		assertEquals(5, points());
		assertSame(lone, gl(() -> table().items[6][6]));
	}

	@Test
	public void multiBubblesAndTheBonusColourAddToThePoints() {
		play("Arcade", 1);
		BubbleColorType colour = other(screen().getBonusColor());
		isolate(colour, new int[] {3, 2}, new int[] {3, 3}, new int[] {3, 4});
		put(3, 3, BubbleColorType.Multi);
		// a popped multi bubble unlocks any locked neighbour: none here
		put(2, 3, other(colour, screen().getBonusColor()));
		put(4, 3, other(colour, screen().getBonusColor()));
		tapCell(3, 2);
		// 3 × 2.5 + 25.25 = 32.75, cut to 32, the figure the label shows.
		assertEquals((int)(3 * 2.5f + 25.25f), points());
		assertTrue(shown().contains("\"+32\""));

		BubbleColorType bonus = screen().getBonusColor();
		int value = screen().getBonusValue();
		isolate(bonus, new int[] {6, 1}, new int[] {6, 2});
		tapCell(6, 1);
		// The bonus pair adds 5 plus value percent of 5, truncated: a value of 20 gives 32 + 6 =
		// 38.
		assertEquals(32 + (int)(5 + value / 100f * 5), points());
	}

	@Test
	public void draggingABubblePastItsNeighbourShiftsTheRow() {
		play("Arcade", 1);
		// a locked bubble: the touch that ends the drag pops nothing
		int[] cell = gl(() -> {
			for (int r = 0; r < 8; r++)
				for (int c = 0; c < 8; c++)
					if (table().getItem(r, c).isLocked())
						return new int[] {r, c};
			return new int[] {0, 0};
		});
		// Drags two cells right, or left when the bubble sits in the last column.
		int row = cell[0], column = cell[1], step = column < 7 ? 1 : -1;
		TableItem[] before = gl(() -> table().items[row].clone());
		float w = gl(() -> table().getItemWidth());
		float x = gl(() -> table().getOffsetX()) + w * (column + 0.5f);
		// Touch y runs down from the top, while the table offset counts y up from the bottom.
		float y = Gdx.graphics.getHeight() - (gl(() -> table().getOffsetY()) + w * (row + 0.5f));
		device.drag(x, y, x + step * 2 * w, y);

		TableItem[] after = gl(() -> table().items[row].clone());
		// The row rotates one place in the direction of the drag and wraps: for step 1, after[0]
		// is before[7].
		for (int c = 0; c < 8; c++)
			assertSame(before[(c - step + 8) % 8], after[c]);
		for (int c = 0; c < 8; c++)
			assertEquals(c, ((BubbleTableItem)after[c]).getColumn());
	}

	@Test
	public void fiveHitsRemoveABlockForPointsTimeAndABubble() {
		// Stored points for level 0 make level 2 playable.
		relaunchWith("{\"carier_levels\":{\"level0\":100}}");
		play("Arcade", 2);
		BubbleColorType colour = other(screen().getBonusColor());
		// a ring around the block at 2,2: four of its bubbles touch the block
		isolate(colour, new int[] {1, 1}, new int[] {1, 2}, new int[] {1, 3}, new int[] {2, 1}, new int[] {2, 3},
			new int[] {3, 1}, new int[] {3, 2}, new int[] {3, 3});
		tapCell(1, 1);
		assertEquals(20, points());
		assertTrue(shown().contains("[block2] 150,"));
		device.waitSeconds(1.5f);
		assertEquals(60, gl(() -> table().items[2][2].intTypeItem()).intValue());

		// The pair at 0,2 and 1,2 gives the fifth hit, through the bubble at 1,2.
		isolate(colour, new int[] {0, 2}, new int[] {1, 2});
		float time = gl(() -> (Float)Device.field(screen(), "roundTime"));
		tapCell(0, 2);
		device.waitSeconds(1.5f);
		assertEquals(225, points());
		assertTrue(gl(() -> table().items[2][2]) instanceof BubbleTableItem);
		// Removing the block adds more than 8 seconds to the round clock.
		assertTrue(gl(() -> (Float)Device.field(screen(), "roundTime")) > time + 8);
		assertNotNull(gl(() -> table().getItem(2, 2)));
	}

	/**
	 * Counts cells holding bubbles, skipping any other kind of item such as a block.
	 */
	private int bubbles() {
		return gl(() -> {
			int n = 0;
			for (TableItem[] row : table().items)
				for (TableItem item : row)
					if (item instanceof BubbleTableItem)
						n++;
			return n;
		});
	}
}
