// Stand-in for the two-way grid library's grid view (no registry serves it): it hands on to a
// platform GridView.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid of square cells, rowHeight on each side, as many to a row as fit the width. The cells are
 * shown by a platform GridView, its only child.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private final GridView grid;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library's grid, this always scrolls vertically and ignores grid attributes
        // set in XML, such as the column count or row height, since only the FrameLayout sees the
        // attrs.
        grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_SPACING);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the cell size, in pixels.
     */
    public void setRowHeight(int rowHeight) {
        grid.setColumnWidth(rowHeight);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        grid.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(TwoWayGridView.this, view, position, id);
            }
        });
    }
}
