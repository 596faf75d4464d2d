/*
 * Orders ItemData entries by their integer MonsterId, ascending, for sorting search results.
 */
package com.jaldafen.patrick.mscompanion.utils;

import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.Comparator;

class MonsterIdComparator implements Comparator {
        final MonsterSearchTask parent;

        MonsterIdComparator(MonsterSearchTask parent){
            this.parent = parent;
        }
        public int compareByMonsterId(ItemData a, ItemData b) {
            // Integer.compare avoids the overflow a subtraction could hit with ids far apart.
            return Integer.compare(a.getInt("MonsterId"), b.getInt("MonsterId"));
        }
        @Override
        public int compare(Object lhs, Object rhs) {
            // The casts throw ClassCastException if anything other than ItemData is sorted.
            return compareByMonsterId((ItemData)lhs, (ItemData)rhs);
        }
    }
