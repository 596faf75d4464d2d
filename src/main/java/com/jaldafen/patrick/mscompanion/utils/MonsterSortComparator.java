/*
 * Orders ItemData objects by one field chosen at construction: AverageScore from high to low, or
 * MonsterId or Name from low to high. compare casts both arguments to ItemData and passes them to
 * compareByField.
 */
package com.jaldafen.patrick.mscompanion.utils;

import java.util.Comparator;

import com.jaldafen.patrick.mscompanion.storage.ItemData;

public class MonsterSortComparator implements Comparator{

    String sortField;

    public MonsterSortComparator(String field){
        sortField = field;
    }

    public int compareByField(ItemData firstData, ItemData secondData){
        int i = -1;

        if(sortField.equals("AverageScore")){
            float avgScore1 = 0;
            float avgScore2 = 0;
            // A missing AverageScore counts as 0, so an unscored entry sorts after one scored 2.5.
            if(firstData.stats.get("AverageScore") != null)
                avgScore1 = Float.parseFloat(firstData.stats.get("AverageScore"));
            if(secondData.stats.get("AverageScore") != null)
                avgScore2 = Float.parseFloat(secondData.stats.get("AverageScore"));
            if(avgScore1 > avgScore2)
                i = -1;
            else if(avgScore2 > avgScore1)
                i = 1;
            else
                i = 0;
        }

        if(sortField.equals("MonsterId")){
            // MonsterId is stored as a string but compared as a number, so "9" sorts before "10",
            // unlike in string order.
            int monsterId1 = Integer.parseInt(firstData.getString("MonsterId"));
            int monsterId2 = Integer.parseInt(secondData.getString("MonsterId"));
            if(monsterId1 < monsterId2)
                i = -1;
            else if(monsterId2 < monsterId1)
                i = 1;
            else
                i = 0;
        }

        if(sortField.equals("Name")){
            String name1 = firstData.getString("Name");
            String name2 = secondData.getString("Name");
            // String.compareTo is case-sensitive, so "Zed" sorts before "apple" because uppercase
            // letters have lower code points.
            i = name1.compareTo(name2);
        }

        return i;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByField((ItemData)first, (ItemData) second);
    }
}
