// Stand-in for the QuickAction popup library (no registry serves it): a small working popup menu.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup anchored to a view listing action items, in a row or a column. Its content view is a
 * LinearLayout whose children are the items in the order added. A tap on an item reports it to
 * the click listener and closes the popup; closing reports to the dismiss listener.
 */
public class QuickAction implements PopupWindow.OnDismissListener {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final LinearLayout track;
    private final PopupWindow window;
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    /**
     * A popup listing its items in a column.
     */
    public QuickAction(Context context) {
        this(context, VERTICAL);
    }

    /**
     * A popup listing its items in a row (HORIZONTAL) or a column (VERTICAL).
     */
    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        track.setBackgroundColor(0xF0303030);

        window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this);
    }

    /**
     * Adds an item: its title with the icon above it, if it has one.
     */
    public void addActionItem(final ActionItem action) {
        final int pos = track.getChildCount();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

        TextView view = new TextView(context);
        view.setText(action.title);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablesWithIntrinsicBounds(null, action.icon, null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(QuickAction.this, pos, action.actionId);
                window.dismiss();
            }
        });
        track.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Shows the popup below the anchor, or above it where there is no room below.
     */
    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
