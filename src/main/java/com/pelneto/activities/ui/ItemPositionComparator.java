/*
 * Orders PageItemInfo objects by ascending position; both arguments are cast, so any other type
 * throws ClassCastException.
 */
package com.pelneto.activities.ui;

import java.util.Comparator;

class ItemPositionComparator implements Comparator {
    @Override
    public int compare(Object lhsObj, Object rhsObj) {
        final PageItemInfo lhs = (PageItemInfo) lhsObj;
        final PageItemInfo rhs = (PageItemInfo) rhsObj;
        return lhs.position - rhs.position;
    }
}
