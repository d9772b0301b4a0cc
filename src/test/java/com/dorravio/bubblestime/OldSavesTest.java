/*
 * Saves old-style per-level keys before launch, and checks that start-up moves their leading
 * numbers into the statistics, removes the moved keys and leaves a marker so that the move happens
 * only once.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OldSavesTest extends DeviceTest {

	@Override
	protected void beforeLaunch() {
		// "3 stars" gives arcade level 0 three points, and "2" gives free level 2 two. "lstv1ccr"
		// holds no digits and is kept.
		prefs().edit().putString("lstv0ccr", "3 stars").putString("lstv0mmm", "x").putString("lstv1ccr", "none yet")
			.putString("freelstv2ccr", "2").commit();
	}

	@Test
	public void oldStarCountsMoveOnceIntoTheStatistics() {
		assertEquals(Integer.valueOf(3), device.game().statistic.carierPoints.get("level0"));
		assertEquals(Integer.valueOf(2), device.game().statistic.freePoints.get("level2"));
		assertFalse(prefs().contains("lstv0ccr"));
		assertFalse(prefs().contains("lstv0mmm"));
		assertFalse(prefs().contains("freelstv2ccr"));
		// a count with no digits stays where it is
		assertEquals("none yet", prefs().getString("lstv1ccr", ""));
		// The marker key holds a value longer than three characters.
		assertTrue(prefs().getString("v23", "").length() > 3);

		// the marker stops a second move
		prefs().edit().putString("lstv0ccr", "1").commit();
		// After a restart, the re-added key is left in place and the earlier 3 stays.
		device.restart();
		assertEquals(Integer.valueOf(3), device.game().statistic.carierPoints.get("level0"));
		assertTrue(prefs().contains("lstv0ccr"));
	}
}
