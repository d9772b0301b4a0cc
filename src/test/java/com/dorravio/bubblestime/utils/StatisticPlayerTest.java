/*
 * Checks that StatisticPlayer's JSON save and load keep its counters, rank and level maps, and how
 * null JSON and clear() behave.
 */
package com.dorravio.bubblestime.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;

public class StatisticPlayerTest {

	@Test
	public void savedStatisticsReadBackTheSame() {
		StatisticPlayer saved = new StatisticPlayer();
		saved.playCount = 7;
		saved.bestPointsCount = 345;
		saved.bombUnlockCount = 2;
		saved.levelUnlock = 3;
		saved.rank = StatisticPlayer.PlayerRank.Master;
		// level1 is put before level0 to show the read keeps level0 first.
		saved.carierPoints.put("level1", 120);
		saved.carierPoints.put("level0", 95);
		saved.freePoints.put("level2", 40);

		StatisticPlayer read = new StatisticPlayer();
		// Round trip: the JSON string from one object is loaded into a fresh one.
		read.loadFromJson(saved.saveToJson());

		assertEquals(7, read.playCount);
		assertEquals(345, read.bestPointsCount);
		assertEquals(2, read.bombUnlockCount);
		assertEquals(3, read.levelUnlock);
		assertEquals(StatisticPlayer.PlayerRank.Master, read.rank);
		assertEquals(map("level0", 95, "level1", 120), read.carierPoints);
		// Here the keys come back as level0, level1, the reverse of their put order.
		assertEquals(Arrays.asList("level0", "level1"), Arrays.asList(read.carierPoints.keySet().toArray()));
		assertEquals(map("level2", 40), read.freePoints);
	}

	@Test
	public void emptySectionsAndNullLeaveWhatTheyShould() {
		StatisticPlayer player = new StatisticPlayer();
		player.carierPoints.put("level0", 50);
		player.playCount = 4;
		// a JSON null changes nothing
		player.loadFromJson("null");
		assertEquals(4, player.playCount);
		assertEquals(map("level0", 50), player.carierPoints);

		// clear() keeps the rank and stores no level; reading it back empties both sections
		player.rank = StatisticPlayer.PlayerRank.Starter;
		String cleared = player.clear();
		StatisticPlayer read = new StatisticPlayer();
		// A pre-filled entry shows that loading the cleared JSON replaces the map instead of
		// adding to it.
		read.carierPoints.put("level5", 1);
		read.loadFromJson(cleared);
		assertEquals(0, read.playCount);
		assertEquals(StatisticPlayer.PlayerRank.Starter, read.rank);
		assertEquals(0, read.carierPoints.size());
		assertEquals(0, read.freePoints.size());
	}

	/**
	 * Builds an ordered map from alternating key and value arguments; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static LinkedHashMap<String, Integer> map(Object... pairs) {
		LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put((String)pairs[i], (Integer)pairs[i + 1]);
		return map;
	}
}
