package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

/** Backend (mswitch) data object ShiftReportCategoryItemType; the converters map it to and from the public model. */
public enum ShiftReportCategoryItemType {
    CATEGORIZED,
    NOT_CATEGORIZED,
    TOTAL
}
