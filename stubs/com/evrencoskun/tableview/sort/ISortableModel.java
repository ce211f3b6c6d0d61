// Stand-in for TableView (not served here): the members this app calls.
package com.evrencoskun.tableview.sort;

/**
 * A table cell that can be sorted by its content.
 */
public interface ISortableModel {
    String getId();

    Object getContent();
}
