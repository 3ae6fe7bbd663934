// Stand-in for the QuickAction popup library's ActionItem (no registry serves it).
package net.londatiga.android;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: the id reported on a tap, its title and an optional icon.
 */
public class ActionItem {
    final int actionId;
    final String title;
    final Drawable icon;

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
