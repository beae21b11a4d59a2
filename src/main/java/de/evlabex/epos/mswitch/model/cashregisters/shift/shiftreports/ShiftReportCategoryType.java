package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

/** Backend (mswitch) data object ShiftReportCategoryType; the converters map it to and from the public model. */
public enum ShiftReportCategoryType {
    SALES,
    RETURNS,
    DISCOUNTS,
    TAXES,
    TIP,
    SERVICE_CHARGE,
    PAYMENT_METHODS
}
