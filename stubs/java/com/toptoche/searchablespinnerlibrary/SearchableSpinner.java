package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SearchableSpinner (not served): a spinner whose tap opens a dialog with a search
 * field over its items; picking an item selects it.
 */
public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String strTitle) {
        title = strTitle;
    }

    public void setPositiveButton(String strPositiveButton) {
        positiveButton = strPositiveButton;
    }

    @Override
    public boolean performClick() {
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < getAdapter().getCount(); i++)
            items.add(String.valueOf(getAdapter().getItem(i)));
        final ArrayAdapter<String> shown = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(items));
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(getContext());
        ListView list = new ListView(getContext());
        list.setAdapter(shown);
        content.addView(search);
        content.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(title).setView(content)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                }).show();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.clear();
                // The list is narrowed by a case-sensitive substring match on each item's text,
                // unlike the library, whose dialog filters through the ArrayAdapter's own filter,
                // which keeps items whose lowercased text, or a word in it, starts with the
                // lowercased query.
                for (String item : items)
                    if (item.contains(s.toString()))
                        shown.add(item);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                setSelection(items.indexOf(shown.getItem(position)));
                dialog.dismiss();
            }
        });
        return true;
    }
}
