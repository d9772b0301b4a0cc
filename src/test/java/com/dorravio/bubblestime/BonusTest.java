/*
 * Exercises the Arcade round's bonus, which changes colour, value and kind every ten seconds of
 * play, and what each kind does when a group of its colour is tapped. Tests reach the screen's
 * private bonus and table through the DeviceTest helpers and run every game call on the GL thread
 * through gl. The until helper advances the bonus period by period until a wanted kind is active.
 * Tests then rebuild cells with put or isolate, so that the tap lands on a group of a known shape.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dorravio.bubblestime.device.Device;
import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.utils.BubbleBonus;
import com.dorravio.bubblestime.utils.BubbleUtils.BubbleBonusType;
import com.dorravio.bubblestime.utils.BubbleUtils.BubbleColorType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class BonusTest extends DeviceTest {

	@Test
	public void everyTenSecondsOfPlayTheBonusTakesANewColourPercentAndKind() {
		play("Arcade", 1);
		BubbleBonus bonus = bonus();
		// Counts the periods whose kind is not None, starting with the kind the round opened with.
		int kinds = bonus.getTypeBonus() == BubbleBonusType.None ? 0 : 1;
		for (int i = 0; i < 30; i++) {
			BubbleColorType colour = bonus.getColorBubbleBonus();
			BubbleBonusType kind = bonus.getTypeBonus();
			// Splitting ten seconds into 9.9 and 0.1 shows that the period ends exactly at ten
			// seconds and not before.
			gl(() -> bonus.act(9.9f));
			assertEquals(colour, bonus.getColorBubbleBonus());
			gl(() -> bonus.act(0.1f));
			assertNotEquals(colour, bonus.getColorBubbleBonus());
			assertNotEquals(BubbleColorType.Multi, bonus.getColorBubbleBonus());
			// The value may be negative, so only its size is bounded, to 40 through 79.
			int value = Math.abs(bonus.getBubbleBonusValue());
			assertTrue(value >= 40 && value <= 79);
			// Until ten real kinds have come, each period must bring a different kind; after that,
			// only None may follow, as the two checks after the loop require.
			if (kinds < 10)
				assertNotEquals(kind, bonus.getTypeBonus());
			if (bonus.getTypeBonus() != BubbleBonusType.None)
				kinds++;
			assertTrue(kinds <= 10);
		}
		assertEquals(BubbleBonusType.None, bonus.getTypeBonus());

		// paused, it keeps its colour
		device.back();
		// Device.back pauses the round, so 20 seconds of act cover two period ends without a
		// change.
		BubbleColorType colour = bonus.getColorBubbleBonus();
		gl(() -> bonus.act(20));
		assertEquals(colour, bonus.getColorBubbleBonus());
	}

	@Test
	public void singleShotPopsALoneBubbleOfItsColour() {
		play("Arcade", 1);
		until(() -> bonus().getTypeBonus() == BubbleBonusType.SingleShot);
		BubbleColorType colour = screen().getBonusColor();
		int value = screen().getBonusValue();
		// A single bubble of the bonus colour with no same-coloured or multi neighbour, so the tap
		// pops exactly one bubble.
		isolate(colour, new int[] {4, 4});
		TableItem lone = gl(() -> table().items[4][4]);
		tapCell(4, 4);
		// With a bonus value of 60, the expected score is (int)(2.5 + 0.6 * 2.5) = 4.
		assertEquals((int)(2.5f + value / 100f * 2.5f), points());
		// The wait gives the table time to replace the popped cell with a new item.
		device.waitSeconds(1.5f);
		assertNotSame(lone, gl(() -> table().items[4][4]));
	}

	@Test
	public void recolorRecoloursTheBoardWhenItsColourPops() {
		play("Arcade", 1);
		until(() -> bonus().getTypeBonus() == BubbleBonusType.Recolor);
		BubbleColorType colour = screen().getBonusColor();
		// Two touching cells make the smallest group that a tap pops.
		isolate(colour, new int[] {4, 4}, new int[] {4, 5});
		Map<BubbleTableItem, BubbleColorType> before = gl(() -> {
			Map<BubbleTableItem, BubbleColorType> colours = new HashMap<>();
			for (TableItem[] row : table().items)
				for (TableItem item : row) {
					BubbleTableItem b = (BubbleTableItem)item;
					// Row 4 is left out because the tapped pair and its repainted neighbours there
					// pop or change for other reasons; locked and multi bubbles are not expected
					// to recolour.
					if (!b.isLocked() && b.getType() != BubbleColorType.Multi && b.getRow() != 4)
						colours.put(b, b.getType());
				}
			return colours;
		});
		tapCell(4, 4);
		for (Map.Entry<BubbleTableItem, BubbleColorType> e : before.entrySet())
			assertNotEquals(e.getValue(), e.getKey().getType());
	}

	@Test
	public void colorBombUnlockingItsColourPopsOrUnlocksEveryBubbleOfIt() {
		play("Arcade", 1);
		int[][] cells = new int[3][];
		until(() -> bonus().getTypeBonus() == BubbleBonusType.ColorBomb && lockedBesidePair(cells));
		BubbleColorType colour = screen().getBonusColor();
		put(cells[1][0], cells[1][1], colour);
		put(cells[2][0], cells[2][1], colour);
		BubbleTableItem locked = gl(() -> table().getItem(cells[0][0], cells[0][1]));
		// Taken before the tap: the table's lock count, and how many locked bubbles share the
		// bonus colour.
		int[] locks = gl(() -> new int[] {table().getLockBubbles(), lockedOfBonusColour()});
		tapCell(cells[1][0], cells[1][1]);
		assertFalse(locked.isLocked());
		// every bubble it unlocks leaves the table's count of locks
		assertEquals(locks[0] - locks[1], (int)gl(() -> table().getLockBubbles()));
		gl(() -> {
			for (TableItem[] row : table().items)
				for (TableItem item : row) {
					BubbleTableItem b = (BubbleTableItem)item;
					if (b.getType() == colour)
						assertTrue(b.isSelect() || !b.isLocked());
				}
		});
		// the popped group may have added time, so the round is run to its end from what is left
		float left = roundTime();
		// Acting one second past the time left ends the round, which is when the bomb unlock is
		// counted in the statistics.
		gl(() -> screen().act(left + 1));
		assertEquals(1, device.game().statistic.bombUnlockCount);
	}

	/** Finds a locked bubble of the bonus colour, a cell beside it and one beside that, where the pair leaves another one locked. */
	private boolean lockedBesidePair(int[][] cells) {
		return gl(() -> {
			GameTable t = table();
			for (int r = 0; r < 8; r++)
				for (int c = 0; c < 8; c++) {
					BubbleTableItem b = t.getItem(r, c);
					if (b.isLocked() && b.getType() == screen().getBonusColor()) {
						// The neighbour is the row below, or the row above on the last row; the
						// third cell sits right of it, or left on the last column. For example,
						// (7,7) gives (6,7) and (6,6).
						int nr = r < 7 ? r + 1 : r - 1;
						cells[0] = new int[] {r, c};
						cells[1] = new int[] {nr, c};
						cells[2] = new int[] {nr, c < 7 ? c + 1 : c - 1};
						// The pair cells will be overwritten by put, so any of them that is
						// already a locked bubble of the colour is taken out of the count. The
						// search succeeds only if some other locked bubble of the colour remains
						// for the bomb to unlock.
						int others = lockedOfBonusColour() - 1;
						for (int i = 1; i < 3; i++)
							if (t.getItem(cells[i][0], cells[i][1]).isLocked() && t.getItem(cells[i][0], cells[i][1]).getType() == b.getType())
								others--;
						return others > 0;
					}
				}
			return false;
		});
	}

	/**
	 * Counts locked bubbles of the screen's current bonus colour; callers run it on the GL thread.
	 */
	private int lockedOfBonusColour() {
		int n = 0;
		for (TableItem[] row : table().items)
			for (TableItem item : row)
				if (((BubbleTableItem)item).isLocked() && ((BubbleTableItem)item).getType() == screen().getBonusColor())
					n++;
		return n;
	}

	/** Lets bonus periods pass, in new rounds from the paused one when it has no bonus left, until the condition holds. */
	private void until(BooleanSupplier condition) {
		// At most 300 periods are tried, each by acting a full ten seconds on the bonus.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			// Once the private "bonuses" count is zero, the round is paused and a new one is
			// started, with 3.05 seconds acted to pass its countdown.
			if ((Integer)Device.field(bonus(), "bonuses") == 0) {
				device.back();
				gl(() -> {
					device.game().startGame(0, false);
					screen().act(3.05f);
				});
			}
			gl(() -> bonus().act(10));
		}
		assertTrue(condition.getAsBoolean());
		device.sync();
	}
}
