package com.renbezo.easyentry.appmodules.main.logic;

import android.content.Context;
import android.text.TextUtils;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the ticket validators: knows where the request came from (scanner, list or detail) and
 * turns a validation response into the texts every popup shows.
 */
public abstract class TicketResponseHandler {

    private final Context context;
    protected TicketValidator.RequestType requestType;
    protected final SimpleDateFormat sdf;

    public TicketResponseHandler(Context context) {
        this.context = context;
        this.sdf = new SimpleDateFormat(context.getString(R.string.date_time_format_long), Locale.getDefault());
    }

    /**
     * Participant name and id, the names of the categories and product options concerned, the
     * payment date, and whether the response is an error (anything but 10, 100 and 101). Title
     * and status texts for the single statuses are left to the subclass.
     */
    protected ViewData initFields(TicketValidationResponse response) {
        ViewData data = new ViewData();
        Participant participant = response.participant;
        if (participant != null) {
            data.participantId = participant._id;
            data.participantName = joinNonEmpty(" ", participant.firstName, participant.lastName);
            if (participant.paidDate != null)
                data.paymentDate = sdf.format(participant.paidDate);
        }

        List<String> names = new ArrayList<>();
        if (response.ticketsToShow != null) {
            for (Ticket ticket : response.ticketsToShow) {
                String name = EEStaticCache.getTicketCategoryId2NameMap().get(ticket.ticketCategoryId);
                if (!TextUtils.isEmpty(name) && !names.contains(name)) names.add(name);
            }
        }
        if (response.productsToShow != null) {
            for (Product product : response.productsToShow) {
                String name = product.productDefinitonOptionName != null ? product.productDefinitonOptionName
                        : EEStaticCache.getProductDefinitionOptionId2NameMap().get(product.productDefinitionOptionId);
                if (!TextUtils.isEmpty(name) && !names.contains(name)) names.add(name);
            }
        }
        data.categories = TextUtils.join(", ", names);

        int status = response.getStatus();
        data.error = status != 10 && status != 100 && status != 101;
        if (data.error)
            data.status = context.getString(R.string.validationresponse_unknown_error);
        return data;
    }

    private static String joinNonEmpty(String separator, String... parts) {
        List<String> list = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) list.add(part);
        }
        return TextUtils.join(separator, list);
    }

    public boolean isScanner() {
        return requestType == TicketValidator.RequestType.SCANNER;
    }

    /** Scanner in check-in mode. */
    public boolean isScannerDefault() {
        return isScanner() && SettingsManager.getInstance(context).getScanMode() == SettingsManager.SCAN_MODE_DEFAULT;
    }

    /** Scanner in track (show only) mode. */
    public boolean isScannerShowOnly() {
        return isScanner() && SettingsManager.getInstance(context).getScanMode() == SettingsManager.SCAN_MODE_SHOW_ONLY;
    }
}
