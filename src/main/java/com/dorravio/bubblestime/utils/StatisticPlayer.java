/*
 * Holds a player's counters, rank and the carier and free per-level point maps, and converts them
 * to and from JSON. loadFromJson replaces the fields from a parsed document, and saveToJson writes
 * them back by building the string by hand. Both re-sort the level maps by key with the
 * default-locale collator, so the output order is stable. clear zeroes counters and maps and
 * returns the resulting JSON.
 */
package com.dorravio.bubblestime.utils;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class StatisticPlayer {
	public int playCount = 0, bestPointsCount = 0, bombUnlockCount = 0;
	public int levelUnlock = 0;
	public PlayerRank rank = PlayerRank.None;
	public LinkedHashMap<String, Integer> carierPoints = new LinkedHashMap<String, Integer>(),
            freePoints = new LinkedHashMap<String, Integer>();

	public void loadFromJson(String json) {
		JsonReader jsonReader = new JsonReader();
		JsonValue base = jsonReader.parse(json);
		// A document that parses to JSON null leaves every field untouched; otherwise the maps are
		// cleared first so old levels do not remain.
		if (!base.isNull()) {
			carierPoints.clear();
            freePoints.clear();

            // The rank string must name a PlayerRank constant exactly, or valueOf throws
            // IllegalArgumentException; a missing key gives None.
            rank = PlayerRank.valueOf(base.getString("rank", "None"));
			playCount = base.getInt("play_games", 0);
			bestPointsCount = base.getInt("best_points", 0);
            levelUnlock = base.getInt("level_unlock", 0);
            bombUnlockCount = base.getInt("bomb_unlock", 0);

			JsonValue stablePoints = base.get("carier_levels");
			if (stablePoints != null && !stablePoints.isNull()) {
				// Each child's name becomes the level key and only numeric values are kept, so
				// {"1":100,"2":"x"} stores just 1 -> 100.
				for (JsonValue level: stablePoints)
					if (!level.isNull() && level.isNumber()) {
                        carierPoints.put(level.name(), level.asInt());
					}
			}

            stablePoints = base.get("free_levels");
            if (stablePoints != null && !stablePoints.isNull()) {
                for (JsonValue level: stablePoints)
                    if (!level.isNull() && level.isNumber()) {
                        freePoints.put(level.name(), level.asInt());
                    }
            }

            carierPoints = sortByKeys(carierPoints);
            freePoints = sortByKeys(freePoints);
		}
	}

	public String saveToJson() {
        carierPoints = sortByKeys(carierPoints);
        freePoints = sortByKeys(freePoints);

        String carier_levels = "", free_levels = "";
		for (String c_l: carierPoints.keySet())
			if (!c_l.isEmpty()) {
                if (carier_levels.length() > 0)
                    carier_levels += ",";
                carier_levels += "\"" + c_l + "\":" + String.valueOf(carierPoints.get(c_l));
			}
                  for (String f_l: freePoints.keySet())
			if (!f_l.isEmpty()) {
                if (free_levels.length() > 0)
                    free_levels += ",";
                free_levels += "\"" + f_l + "\":" + String.valueOf(freePoints.get(f_l));
			}
		// An empty map drops its whole section, and each present section ends with a comma so the
		// fixed fields can follow; carierPoints {1=100} starts the output as
		// {"carier_levels":{"1":100},.
		return "{" + ((carier_levels.length() > 0)? ("\"carier_levels\":{" + carier_levels + "},") : "") +
                    ((free_levels.length() > 0)? ("\"free_levels\":{" + free_levels + "},") : "") +
				    "\"rank\":" + rank.toString() +
				    ",\"play_games\":" + playCount +
				    ",\"best_points\":" + bestPointsCount +
                    ",\"level_unlock\":" + levelUnlock +
                    ",\"bomb_unlock\":" + bombUnlockCount + "}";
	}

	/**
	 * rank is left as it is; only the counters and level maps are reset before serializing.
	 */
	public String clear() {
        bombUnlockCount = 0;
        levelUnlock = 0;
		bestPointsCount = 0;
		playCount = 0;
        carierPoints.clear();
        freePoints.clear();
		return saveToJson();
	}

    /**
     * Keys must be Strings at run time, since Collator.compare(Object, Object) casts both; the
     * order is textual, so "10" sorts before "2".
     */
    private <K extends Comparable, V extends Comparable>LinkedHashMap<K, V> sortByKeys(LinkedHashMap<K, V> map) {
        List<K> keys = new LinkedList<K>(map.keySet());
        Collections.sort(keys, new Comparator<K>() {
            @Override
            public int compare(K p1, K p2) {
                Collator collator = Collator.getInstance(Locale.getDefault());
                return collator.compare(p1, p2);
            }
        });

        //LinkedHashMap will keep the keys in the order they are inserted
        //which is currently sorted by the default-locale collator
        LinkedHashMap<K, V> sortedMap = new LinkedHashMap<K, V>();
        for(K key: keys){
            sortedMap.put(key, map.get(key));
        }

        return sortedMap;
    }

    /**
     * loadFromJson looks these up by exact constant name, so renaming one breaks reading saved
     * data.
     */
    enum PlayerRank {None, Starter, Master, Prefessional}
}
