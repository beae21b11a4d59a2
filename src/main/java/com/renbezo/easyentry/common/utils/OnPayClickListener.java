/*
 * Callbacks for paying a participant: start with the participant, finish by id, or cancel.
 */
package com.renbezo.easyentry.common.utils;

import com.renbezo.easyentry.common.models.Participant;

public interface OnPayClickListener {
    void onPayClick(Participant participant);
    void onPayDone(long id);
    void onPayCancel();
}
