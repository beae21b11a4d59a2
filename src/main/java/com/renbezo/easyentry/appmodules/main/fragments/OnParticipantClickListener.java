package com.renbezo.easyentry.appmodules.main.fragments;

/**
 * General listener for passing participants data to implementing activity
 */
public interface OnParticipantClickListener {
    void onShowParticipant(long participantId);
    /**
     * Variant keyed by a query rather than one participant id.
     */
    void onShowParticipant(long queryId, int queryType, int participantInitialIndex);
}
