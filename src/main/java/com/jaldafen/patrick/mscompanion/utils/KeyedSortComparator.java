package com.jaldafen.patrick.mscompanion.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import com.jaldafen.patrick.mscompanion.storage.ItemData;

/**
 * A Comparator class that is used with Collections.sort();
 * Collections.sort() calls .compare() to determine the order of two objects.
 * This class has a compareByField, called by compare. It requires a map of objects
 * and a sort key. The sort key determines how the mapped values of two keys are compared.
 */
public class KeyedSortComparator implements Comparator {

    // Maps each key being sorted to the value it is compared by
    Map items;

    /**
     * Selects which branch of compareByField runs; a key that matches no branch orders the keys
     * themselves.
     */
    String sortKey;

    public KeyedSortComparator(Map items, String key) {
        this.items = items;
        sortKey = key;
    }

    /*
    This does all of the sorting, comparing the fields based on the sortKey
     */
    public int compareByField(String first, String second) {
        // Returned when sortKey matches no branch, or when the two compared values are equal: the
        // keys themselves decide then, so a TreeMap keeps both entries and the order is the same
        // whichever is passed first.
        int returnValue = first.compareTo(second);

            // Read again on every comparison, so under "AutoTime" the current time can shift
            // between comparisons made during one sort.
            long time_now = System.currentTimeMillis();

            // Items whose start time has passed come first, ordered by end time; items not yet
            // started follow, ordered by start time.
            if (sortKey.equals("AutoTime")) {
                ItemData firstData = (ItemData) items.get(first);
                ItemData secondData = (ItemData) items.get(second);

                long startTime1 = firstData.getLong("StartTime");
                long startTime2 = secondData.getLong("StartTime");
                long endTime1 = firstData.getLong("EndTime");
                long endTime2 = secondData.getLong("EndTime");

                //if both start times less than current time, sort by end time
                if(time_now >= startTime1 && time_now >= startTime2){
                    // Equal values fall through to returnValue, here and in the other branches.
                    if(endTime1 < endTime2){
                        return -1;
                    }
                    else if(endTime1 > endTime2)
                        return 1;
                }
                else if(time_now <= startTime1 && time_now <= startTime2){
                    //sort by start time
                    if(startTime1 < startTime2){
                        return -1;
                    }
                    else if(startTime1 > startTime2)
                        return 1;
                }
                else{
                    //one starts before current time and one starts after
                    if(time_now >= startTime1){
                        return -1;
                    }
                    return 1;
                }
            }

            if (sortKey.equals("StartTime")) {
                ItemData firstData = (ItemData) items.get(first);
                ItemData secondData = (ItemData) items.get(second);

                long startTime1 = firstData.getLong("StartTime");
                long startTime2 = secondData.getLong("StartTime");
                if (startTime1 < startTime2)
                    return -1;
                else if (startTime1 > startTime2)
                    return 1;
            }

            if (sortKey.equals("EndTime")) {
                ItemData firstData = (ItemData) items.get(first);
                ItemData secondData = (ItemData) items.get(second);

                long endTime1 = firstData.getLong("EndTime");
                long endTime2 = secondData.getLong("EndTime");
                if (endTime1 < endTime2)
                    return -1;
                else if (endTime1 > endTime2)
                    return 1;
            }

            // Despite the key name, names are compared first; equal names put the higher stamina
            // first.
            if (sortKey.equals("Stamina")) {
                ItemData firstData = (ItemData) items.get(first);
                ItemData secondData = (ItemData) items.get(second);

                int stamina1 = firstData.getInt("Stamina");
                int stamina2 = secondData.getInt("Stamina");
                String name1 = firstData.getString("Name");
                String name2 = secondData.getString("Name");

                // First by name, then by stamina
                if (name1.compareTo(name2) < 0)
                    return -1;
                if (name1.compareTo(name2) > 0)
                    return 1;
                else if (stamina1 > stamina2)
                    return -1;
                else if (stamina1 < stamina2)
                    return 1;
            }

            // This branch compares the keys themselves, not their mapped values. indexOf returns
            // -1 for an unlisted key rather than throwing, so an unlisted key sorts before every
            // listed one.
            if (sortKey.equals("DailyQuest")) {
                // Daily quests are ordered by their position in this fixed list

                ArrayList elements = new ArrayList();
                elements.add("Morlings");
                elements.add("Fire");
                elements.add("Water");
                elements.add("Wood");
                elements.add("Light");
                elements.add("Dark");
                elements.add("Gold");

                int indexOfFirst = 999;
                int indexOfSecond = 999;
                try { indexOfFirst = elements.indexOf(first); } catch(Exception e) {}
                try { indexOfSecond = elements.indexOf(second); } catch(Exception e) {}

                if (indexOfFirst < indexOfSecond)
                    return -1;
                else if (indexOfFirst > indexOfSecond)
                    return 1;

            }

            // Sorting by stored time, so the most recent search history entries come first
            if (sortKey.equals("SortSearchHistory")) {

                // Here the map values are Long times, not ItemData, and the later time sorts
                // first. A missing key unboxes null and throws.
                long time1 = (long) items.get(first);
                long time2 = (long) items.get(second);

                if (time1 > time2)
                    return -1;
                else if (time1 < time2)
                    return 1;

            }

            // Sorting by monster dex id
            if (sortKey.equals("MonsterId")) {
                ItemData firstData = (ItemData) items.get(first);
                ItemData secondData = (ItemData) items.get(second);
                if (firstData.getInt("MonsterId") < secondData.getInt("MonsterId"))
                    return -1;
                else if (firstData.getInt("MonsterId") > secondData.getInt("MonsterId"))
                    return 1;
            }

            // Equal names fall through the remaining checks and end at returnValue.
            if (sortKey.equals("Name")) {
                ItemData firstData = (ItemData) items.get(first);
                ItemData secondData = (ItemData) items.get(second);

                String name1 = firstData.getString("Name");
                String name2 = secondData.getString("Name");

                if (name1.compareTo(name2) < 0)
                    return -1;
                if (name1.compareTo(name2) > 0)
                    return 1;
            }

            if (sortKey.equals("TotalScore")) {
                // Map values here are numeric strings, and the higher score sorts first. A
                // non-numeric value throws NumberFormatException out of the sort.
                int score1 = Integer.parseInt((String) items.get(first));
                int score2 = Integer.parseInt((String) items.get(second));

                if (score1 > score2)
                    return -1;
                else if (score1 < score2)
                    return 1;
            }

            if(sortKey.equals("CommentScore")){
                ItemData firstData = (ItemData) items.get(first);
                ItemData secondData = (ItemData) items.get(second);

                // This key needs ItemData values holding TotalScore as a string, while
                // "TotalScore" needs plain String values.
                int score1 = Integer.parseInt(firstData.getString("TotalScore"));
                int score2 = Integer.parseInt(secondData.getString("TotalScore"));
                if(score1 > score2)
                    return -1;
                else if(score1 < score2)
                    return 1;
            }

            return returnValue;
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments must be String keys of items; any other type throws ClassCastException.
        return compareByField((String)first, (String)second);
    }

}
