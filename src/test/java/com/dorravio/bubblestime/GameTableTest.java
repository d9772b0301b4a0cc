/*
 * Checks the game table's bubble search, its handling of a board with no pair, and its row and
 * column shifts. Cells are rebuilt with put and isolate on a running round, and the table's
 * methods are called directly on the GL thread.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.utils.BubbleUtils.BubbleColorType;

import java.util.LinkedList;

import org.junit.Test;

public class GameTableTest extends DeviceTest {

	@Test
	public void theSearchJoinsMultiBubblesAndStopsAtLockedOnesAndOtherColours() {
		play("Arcade", 1);
		BubbleColorType colour = other(screen().getBonusColor());
		// An L of four cells; the middle one then becomes multi. The search from (4,2) still
		// reaches (5,4) through it, so it finds all four.
		isolate(colour, new int[] {4, 2}, new int[] {4, 3}, new int[] {4, 4}, new int[] {5, 4});
		put(4, 3, BubbleColorType.Multi);
		LinkedList<BubbleTableItem> found = new LinkedList<>();
		assertEquals(4, gl(() -> table().findItems(table().getItem(4, 2), colour, found)).intValue());
		assertTrue(found.contains(gl(() -> table().getItem(5, 4))));

		// a locked bubble of the colour is not joined, and unlocks when a neighbour of its colour pops
		int[] at = gl(() -> {
			for (int r = 0; r < 8; r++)
				for (int c = 0; c < 8; c++)
					if (table().getItem(r, c).isLocked() && table().getItem(r, c).getType() != screen().getBonusColor())
						return new int[] {r, c};
			return null;
		});
		BubbleTableItem locked = gl(() -> table().getItem(at[0], at[1]));
		int nr = at[0] < 7 ? at[0] + 1 : at[0] - 1;
		BubbleTableItem beside = put(nr, at[1], locked.getType());
		// Every other neighbour of the new bubble, apart from the locked cell, is repainted, so
		// the search finds just that one bubble.
		for (int[] n : new int[][] {{nr + 1, at[1]}, {nr - 1, at[1]}, {nr, at[1] + 1}, {nr, at[1] - 1}})
			if (n[0] != at[0] && gl(() -> table().getItem(n[0], n[1])) != null)
				put(n[0], n[1], other(locked.getType(), screen().getBonusColor()));
		LinkedList<BubbleTableItem> list = new LinkedList<>();
		assertEquals(1, gl(() -> table().findItems(beside, locked.getType(), list)).intValue());
		int points = points();
		// Popping the lone neighbour unlocks the locked bubble and adds 50 points.
		gl(() -> table().startDestroyFromList(nr, at[1], list));
		assertFalse(locked.isLocked());
		assertEquals(points + 50, points());
	}

	@Test
	public void aBoardWithNoPairIsClearedAndRefilled() {
		play("Arcade", 1);
		gl(() -> {
			for (int r = 0; r < 8; r++)
				for (int c = 0; c < 8; c++)
					put(r, c, COLOURS[(r + 2 * c) % 6]);
		});
		assertFalse(gl(() -> table().testPairBubbles()));
		// A multi bubble touches any colour, so one in a corner is enough to make a pair.
		put(0, 0, BubbleColorType.Multi);
		assertTrue(gl(() -> table().testPairBubbles()));
		put(0, 0, COLOURS[0]);

		TableItem first = gl(() -> table().items[0][0]);
		// With no pair, the whole board is selected and scored, one point per cell, while the
		// round keeps running; after two seconds, new bubbles fill the board and a pair exists
		// again.
		gl(() -> table().reduceDestroyItem());
		assertTrue(((BubbleTableItem)first).isSelect());
		assertEquals(64, points());
		assertFalse(screen().isPause());
		device.waitSeconds(2);
		assertTrue(gl(() -> table().items[0][0]) instanceof BubbleTableItem);
		assertFalse(first == gl(() -> table().items[0][0]));
		assertTrue(gl(() -> table().testPairBubbles()));
	}

	@Test
	public void rowsAndColumnsOfBubblesShiftRoundAndOthersStay() {
		relaunchWith("{\"carier_levels\":{\"level0\":100}}");
		play("Arcade", 2);
		GameTable table = table();

		TableItem[] row = gl(() -> table.items[0].clone());
		// The call with -1 moves row 0 one place left and wraps it, so shifted[c] is row[(c+1)%8];
		// for example, shifted[7] is row[0].
		gl(() -> table.shiftAroundRow(0, 3, -1));
		TableItem[] shifted = gl(() -> table.items[0].clone());
		for (int c = 0; c < 8; c++)
			assertSame(row[(c + 1) % 8], shifted[c]);

		TableItem[] column = column(table, 0);
		// With +1, column 0 moves one place down and wraps, so new[0] is old[7]; -1 then restores
		// the original order.
		gl(() -> table.shiftAroundColumn(3, 0, 1));
		for (int r = 0; r < 8; r++)
			assertSame(column[(r + 7) % 8], column(table, 0)[r]);
		gl(() -> table.shiftAroundColumn(3, 0, -1));
		assertArrayEquals(column, column(table, 0));

		// row 2 and column 2 hold blocks
		row = gl(() -> table.items[2].clone());
		// A row or column holding blocks is left unchanged by a shift.
		gl(() -> table.shiftAroundRow(2, 1, 1));
		assertArrayEquals(row, gl(() -> table.items[2].clone()));
		column = column(table, 2);
		gl(() -> table.shiftAroundColumn(1, 2, 1));
		assertArrayEquals(column, column(table, 2));
	}

	/**
	 * Copies column c into a new array on the GL thread, so later shifts don't change the copy.
	 */
	private TableItem[] column(GameTable table, int c) {
		return gl(() -> {
			TableItem[] items = new TableItem[8];
			for (int r = 0; r < 8; r++)
				items[r] = table.items[r][c];
			return items;
		});
	}
}
