/*
 * Orders ItemData items by their integer MonsterId, smallest first. The raw compare casts both
 * arguments to ItemData, so sorting a list that holds anything else throws ClassCastException.
 */
package com.jaldafen.patrick.mscompanion.utils;

import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.Comparator;

class CriteriaMonsterIdComparator implements Comparator {
    final CriteriaSearchTask searchTask;

    CriteriaMonsterIdComparator(CriteriaSearchTask searchTask) {
        this.searchTask = searchTask;
    }

    /**
     * Equal MonsterIds return 0, so the sort keeps their order.
     */
    public int compareByMonsterId(ItemData i1, ItemData i2) {
        // Integer.compare rather than subtraction, so very large or negative ids cannot overflow
        // into the wrong sign.
        return Integer.compare(i1.getInt("MonsterId"), i2.getInt("MonsterId"));
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByMonsterId((ItemData) o1, (ItemData) o2);
    }
}
