/*
 * Callback for changes of selection, given the newly selected item's index.
 */
package com.caldador.common.drawable;

/**
 * Told which item was selected; -1 means the selection was cleared.
 */
public interface OnSelectListener {
    void onSelect(int index);
}
