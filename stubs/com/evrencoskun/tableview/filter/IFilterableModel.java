// Stand-in for TableView (not served here): the members this app calls.
package com.evrencoskun.tableview.filter;

/**
 * A table cell that can be filtered by a keyword.
 */
public interface IFilterableModel {
    String getFilterableKeyword();
}
