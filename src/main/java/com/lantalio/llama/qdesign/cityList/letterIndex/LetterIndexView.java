/*
 * Shows a title above a grid of letters, with six columns in wide mode and eight otherwise, and
 * forwards item clicks to the given listener. setData sets the title and builds a new grid adapter
 * for the list. notifyDataSetChanged refreshes the existing adapter instead.
 */
package com.lantalio.llama.qdesign.cityList.letterIndex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;

import java.util.ArrayList;

public class LetterIndexView extends LinearLayout {

    private TextView titleView;
    private QDGridView gridView;
    private LetterIndexGridAdapter gridAdapter;
    private ArrayList<CharSequence> letters;
    private boolean wideColumns = false;

    public LetterIndexView(Context context, String title, ArrayList<CharSequence> letters, AdapterView.OnItemClickListener itemClickListener, boolean wideColumns) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_letter_index_grid_view, this);
        titleView = findViewById(R.id.qd_tv_title);
        gridView = findViewById(R.id.qd_letter_gridview);
        setData(title, letters, itemClickListener);
        // Stored after setData has run; it affects only the column count set below.
        this.wideColumns = wideColumns;
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setNumColumns(wideColumns ? 6 : 8);
    }


    public void notifyDataSetChanged(ArrayList<CharSequence> letters) {
        // A different list has its entries copied into the held list, so the list stored by
        // setData stays the one in use. Passing that same list only triggers the refresh.
        if (this.letters != letters) {
            this.letters.clear();
            this.letters.addAll(letters);
        }
        gridAdapter.notifyDataSetChanged();
    }

    public void setData(String title, ArrayList<CharSequence> letters, AdapterView.OnItemClickListener itemClickListener) {
        this.letters = letters;
        titleView.setText(title);
        // Each call builds a new adapter, replacing any earlier one on the grid.
        gridAdapter = new LetterIndexGridAdapter(getContext(), letters, itemClickListener);
        gridView.setAdapter(gridAdapter);
    }
}
