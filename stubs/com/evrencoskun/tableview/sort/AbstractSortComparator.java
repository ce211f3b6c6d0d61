// Stand-in for TableView (not served here): the members this app calls.
package com.evrencoskun.tableview.sort;

/**
 * Base of the app's column comparators: the sort direction and an ascending comparison of two
 * cell contents.
 */
public abstract class AbstractSortComparator {
    protected SortState mSortState;

    /**
     * Nulls come first, numbers compare by value, other contents of one Comparable class by
     * compareTo, and anything else by its text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected int compareContent(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            return ((Comparable) o1).compareTo(o2);
        }
        return o1.toString().compareTo(o2.toString());
    }
}
