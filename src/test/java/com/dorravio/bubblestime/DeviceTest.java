package com.dorravio.bubblestime;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.dorravio.bubblestime.device.Device;
import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.screen.BubblesGameScreen;
import com.dorravio.bubblestime.utils.BubbleBonus;
import com.dorravio.bubblestime.utils.BubbleUtils.BubbleColorType;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/** Launches GameActivity on the device stand-in before each test and closes it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
	protected static final BubbleColorType[] COLOURS = {BubbleColorType.Red, BubbleColorType.Green, BubbleColorType.Blue,
		BubbleColorType.Yellow, BubbleColorType.Orange, BubbleColorType.Gray};
	protected Device device;

	@Before
	public void launch() {
		beforeLaunch();
		device = Device.launch();
	}

	/** What the device holds before the app starts: accounts, saved preferences. */
	protected void beforeLaunch() {
	}

	@After
	public void close() {
		if (device != null)
			device.close();
	}

	/** The game's saved preferences on this device. */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("BubblesTimeSaver", Context.MODE_PRIVATE);
	}

	/** Closes the app, saves the player's statistics as the game stores them, and launches it again. */
	protected void relaunchWith(String statistics) {
		device.close();
		prefs().edit().putString("local_statistic_User", statistics).putString("show_help_0_1", "yes").commit();
		device = Device.launch();
	}

	protected <T> T gl(Callable<T> call) {
		return device.onGL(call);
	}

	protected void gl(Runnable run) {
		device.onGL(() -> {
			run.run();
			return null;
		});
	}

	/** From the main menu to a running round: the mode, the level's button, Resume on the help, the countdown. */
	protected BubblesGameScreen play(String mode, int level) {
		device.tap("Start game");
		device.tap(mode);
		device.tap(String.valueOf(level));
		if (device.screen().contains("\"Resume\""))
			device.tap("Resume");
		BubblesGameScreen screen = screen();
		gl(() -> screen.act(3.05f));
		device.sync();
		assertTrue(screen.isStart());
		return screen;
	}

	protected BubblesGameScreen screen() {
		return (BubblesGameScreen)device.currentScreen();
	}

	protected GameTable table() {
		return (GameTable)Device.field(screen(), "table");
	}

	protected BubbleBonus bonus() {
		return (BubbleBonus)Device.field(screen(), "bonus");
	}

	/** The seconds left in the current round. */
	protected float roundTime() {
		return gl(() -> (Float)Device.field(screen(), "roundTime"));
	}

	/** The points shown on the game screen. */
	protected int points() {
		return Integer.parseInt(gl(() -> screen().userPointLabel.getText().toString()));
	}

	protected String shown() {
		return device.screen();
	}

	/** Puts a new unlocked bubble of the colour in the cell, as the table makes them. */
	protected BubbleTableItem put(int row, int column, BubbleColorType type) {
		return gl(() -> {
			GameTable table = table();
			TableItem old = table.items[row][column];
			if (old != null)
				old.dispose();
			BubbleTableItem item = new BubbleTableItem(table, type, row, column, false, true);
			table.items[row][column] = item;
			return item;
		});
	}

	/** Puts bubbles of the colour in the cells and keeps it, and multi bubbles, off the cells around them. */
	protected void isolate(BubbleColorType colour, int[]... cells) {
		gl(() -> {
			for (int[] cell : cells)
				put(cell[0], cell[1], colour);
			for (int[] cell : cells)
				for (int[] n : new int[][] {{cell[0] + 1, cell[1]}, {cell[0] - 1, cell[1]}, {cell[0], cell[1] + 1}, {cell[0], cell[1] - 1}}) {
					boolean inside = false;
					for (int[] c : cells)
						inside |= c[0] == n[0] && c[1] == n[1];
					BubbleTableItem item = table().getItem(n[0], n[1]);
					if (!inside && item != null && (item.getType() == colour || item.getType() == BubbleColorType.Multi))
						put(n[0], n[1], other(colour, screen().getBonusColor()));
				}
		});
	}

	/** A bubble colour that is none of the ones given. */
	protected static BubbleColorType other(BubbleColorType... avoid) {
		for (BubbleColorType c : COLOURS)
			if (!contains(avoid, c))
				return c;
		throw new IllegalArgumentException();
	}

	private static boolean contains(BubbleColorType[] types, BubbleColorType type) {
		for (BubbleColorType t : types)
			if (t == type)
				return true;
		return false;
	}

	/** Touches the centre of a cell, as a player would. */
	protected void tapCell(int row, int column) {
		float[] at = gl(() -> {
			GameTable t = table();
			return new float[] {t.getOffsetX() + t.getItemWidth() * (column + 0.5f),
				Gdx.graphics.getHeight() - (t.getOffsetY() + t.getItemHeight() * (row + 0.5f))};
		});
		device.tap(at[0], at[1]);
	}

	/** The touching unlocked bubbles of the colour (a multi bubble joins any), found from the cell. */
	protected List<BubbleTableItem> group(int row, int column, BubbleColorType colour) {
		return gl(() -> {
			List<BubbleTableItem> found = new ArrayList<>();
			LinkedList<int[]> todo = new LinkedList<>();
			todo.add(new int[] {row, column});
			while (!todo.isEmpty()) {
				int[] c = todo.removeFirst();
				BubbleTableItem item = table().getItem(c[0], c[1]);
				if (item == null || found.contains(item) || item.isLocked()
					|| (item.getType() != colour && item.getType() != BubbleColorType.Multi))
					continue;
				found.add(item);
				todo.add(new int[] {c[0] + 1, c[1]});
				todo.add(new int[] {c[0] - 1, c[1]});
				todo.add(new int[] {c[0], c[1] + 1});
				todo.add(new int[] {c[0], c[1] - 1});
			}
			return found;
		});
	}

	/** Taps groups of two or more plain bubbles away from the bonus colour until the points reach the target. */
	protected void scoreAtLeast(int target) {
		for (int tries = 0; points() < target && tries < 40; tries++) {
			int[] cell = gl(() -> {
				GameTable t = table();
				for (int r = 0; r < t.getRows(); r++)
					for (int c = 0; c < t.getCols(); c++) {
						BubbleTableItem item = t.getItem(r, c);
						if (item != null && !item.isLocked() && !item.isSelect() && item.getType() != BubbleColorType.Multi
							&& item.getType() != screen().getBonusColor() && group(r, c, item.getType()).size() > 1)
							return new int[] {r, c};
					}
				return null;
			});
			if (cell == null)
				device.waitSeconds(0.5f);
			else {
				tapCell(cell[0], cell[1]);
				device.waitSeconds(1.2f);
			}
		}
		assertTrue(points() >= target);
	}

	/** Count of the lines of the screen that hold the text. */
	protected static int count(String screen, String text) {
		int n = 0;
		for (String line : screen.split("\n"))
			if (line.contains(text))
				n++;
		return n;
	}
}
