// Stand-in for SearchableSpinner (not served here): the members this app calls.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Spinner whose tap opens a dialog with a search field over the adapter's items: typing keeps
 * the items whose text contains the typed text (case ignored), tapping one selects it in the
 * spinner and closes the dialog.
 */
public class SearchableSpinner extends android.widget.Spinner {
    private String title;
    private String positiveButton;
    private SearchableListDialog.OnSearchTextChanged onSearchTextChanged;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public void setOnSearchTextChangedListener(SearchableListDialog.OnSearchTextChanged onSearchTextChanged) {
        this.onSearchTextChanged = onSearchTextChanged;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        Context context = getContext();
        // Items shown in the dialog, and their positions in the spinner's adapter
        List<String> shown = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);

        EditText search = new EditText(context);
        search.setSingleLine(true);
        ListView list = new ListView(context);
        list.setAdapter(listAdapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        // An unset title leaves this dialog without one; the library shows a default title
        // instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(layout);
        // With no button text set, this shows the platform's cancel label; the library's dialog
        // shows a fixed close label.
        builder.setPositiveButton(positiveButton != null ? positiveButton : context.getString(android.R.string.cancel), null);
        AlertDialog dialog = builder.create();

        Runnable filter = () -> {
            String query = search.getText().toString().toLowerCase(Locale.getDefault());
            shown.clear();
            positions.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                String text = String.valueOf(adapter.getItem(i));
                // This matches the query anywhere in the item's text; the library uses
                // ArrayAdapter's filter, which matches only at the start of the text or of a word.
                if (text.toLowerCase(Locale.getDefault()).contains(query)) {
                    shown.add(text);
                    positions.add(i);
                }
            }
            listAdapter.notifyDataSetChanged();
        };
        filter.run();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter.run();
                if (onSearchTextChanged != null) {
                    onSearchTextChanged.onSearchTextChanged(s.toString());
                }
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(positions.get(position));
            dialog.dismiss();
        });
        dialog.show();
        return true;
    }
}
