/*
 * Callbacks an ExpandableCard fires when it opens or closes, passing its content layout and the
 * card itself.
 */
package com.jaldafen.patrick.mscompanion.monstercards;

import android.widget.LinearLayout;

public interface ExpandableCardListener {
    public abstract void onExpanded(LinearLayout content, ExpandableCard card);
    public abstract void onCollapsed(LinearLayout content, ExpandableCard card);
}
