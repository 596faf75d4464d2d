/*
 * Checks that KeyedSortComparator breaks ties between entries with equal values the same way
 * whichever is compared first, for each sort key, so that no entry is lost when sorting. It also
 * checks that the monster-id comparators rank a monster and an event with the same MonsterId as
 * equal.
 */
package com.jaldafen.patrick.mscompanion.utils;

import com.jaldafen.patrick.mscompanion.storage.ItemData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The orders the lists, schedules, comments, history and search results are sorted in. */
@RunWith(RobolectricTestRunner.class)
public class SortOrderTest {

    /** Entries a and b, whose values are equal, are ordered the same way whichever comes first, and a TreeMap keeps both. */
    private static void assertTieKept(Map values, String sortKey) {
        KeyedSortComparator comparator = new KeyedSortComparator(values, sortKey);
        int ab = comparator.compare("a", "b");
        // A tie must still give a nonzero result that flips sign when the arguments swap; zero
        // here would make the two entries count as one.
        assertTrue(sortKey, ab != 0 && ab == -comparator.compare("b", "a"));
        assertEquals(sortKey, 0, comparator.compare("a", "a"));
        // TreeMap treats a compare result of 0 as the same key, so a size of 2 proves both tied
        // entries survived.
        TreeMap sorted = new TreeMap(comparator);
        sorted.putAll(values);
        assertEquals(sortKey, 2, sorted.size());
    }

    @Test
    public void equalValuesSortTheSameWayWhicheverComesFirst() throws Exception {
        // Both events come from one JSON text, so every field, and so every sort key below,
        // compares equal.
        String same = "{\"MonsterId\":\"301\",\"Name\":\"Cinder Titan\",\"StartTime\":\"1500000000\","
                + "\"EndTime\":\"4000000000\",\"Stamina\":\"10\",\"TotalScore\":\"3\"}";
        Map<String, ItemData> items = new HashMap<>();
        items.put("a", new ItemData("Event", new JSONObject(same)));
        items.put("b", new ItemData("Event", new JSONObject(same)));
        // "Unknown" names no field in the JSON, yet ties under it must still be broken.
        for (String key : new String[] {"AutoTime", "StartTime", "EndTime", "Stamina", "MonsterId", "Name", "CommentScore", "DailyQuest", "Unknown"}) {
            assertTieKept(items, key);
        }
        // These sorts receive plain strings and longs as values rather than ItemData.
        Map<String, String> scores = new HashMap<>();
        scores.put("a", "3");
        scores.put("b", "3");
        assertTieKept(scores, "TotalScore");
        Map<String, Long> history = new HashMap<>();
        history.put("a", 5L);
        history.put("b", 5L);
        assertTieKept(history, "SortSearchHistory");

        // a monster and its event share a MonsterId
        ItemData monster = new ItemData("Monster", new JSONObject("{\"MonsterId\":\"301\"}"));
        assertEquals(0, new MonsterIdComparator(null).compare(monster, items.get("a")));
        assertEquals(0, new CriteriaMonsterIdComparator(null).compare(items.get("a"), monster));
    }
}
