package com.renbezo.easyentry.appmodules.main.logic;

/**
 * Texts shown for one validation response in a popup or a scan-history cell.
 */
public class ViewData {
    protected String categories = "";
    protected String participantName = "";
    protected String popupTitle = "";
    protected String paymentDate = "";
    protected Long participantId;
    protected String status = "";
    protected boolean error;
}
