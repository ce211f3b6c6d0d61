// Stand-in for SearchableSpinner (not served here): the members this app calls.
package com.toptoche.searchablespinnerlibrary;

/**
 * Only the listener type is used: SearchableSpinner builds its own search dialog.
 */
public class SearchableListDialog {
    public interface OnSearchTextChanged {
        void onSearchTextChanged(String strText);
    }

    private SearchableListDialog() {
    }
}
