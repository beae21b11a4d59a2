/*
 * Callbacks for editing an item by id: start, finish or cancel.
 */
package com.renbezo.easyentry.common.utils;

public interface OnEditClickListener {
    void onEditClick(long id);
    void onEditDone(long id);
    void onEditCancel();
}
