/*
 * Serializable outcome of a finished purchase: the merged PDF to print, if any, the badge image
 * links, the event id, and two flags saying whether a file print and a Zebra print apply.
 */
package com.renbezo.easyentry.common.loaders;

import java.io.File;
import java.io.Serializable;

public class FinishPurchaseObject implements Serializable{

    public final boolean printFile;
    public final boolean printZebra;
    public final File fileToPrint;
    public final String[] badgePngLinks;
    public final Long eventId;

    public FinishPurchaseObject(boolean printFile, boolean printZebra, File fileToPrint, String[] badgePngLinks, Long eventId) {
        this.printFile = printFile;
        this.printZebra = printZebra;
        this.fileToPrint = fileToPrint;
        this.badgePngLinks = badgePngLinks;
        this.eventId = eventId;
    }
}
