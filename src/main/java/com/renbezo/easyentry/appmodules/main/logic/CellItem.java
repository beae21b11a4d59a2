/*
 * Builds one TextView for a GridLayout from a validation response. Colours and result text are
 * picked from the status code, and a click opens the participant by id. The cell is returned, not
 * added, so the caller places it in the grid.
 */
package com.renbezo.easyentry.appmodules.main.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.fragments.OnParticipantClickListener;
import com.renbezo.easyentry.common.models.Participant;

/**
 * One cell of the scan history grid: the participant's name over the result of the scan, coloured
 * by outcome (petrol for checked in or out, yellow for already checked or unpaid, red for invalid).
 * Tapping it opens the participant.
 */
public class CellItem {

    private final GridLayout gridLayout;
    private final OnParticipantClickListener listener;

    public CellItem(GridLayout gridLayout, OnParticipantClickListener listener) {
        this.gridLayout = gridLayout;
        this.listener = listener;
    }

    /**
     * @return the cell, or null when the response has no participant (nothing to show or open)
     */
    public View createBarItem(TicketValidationResponse response) {
        final Participant participant = response.participant;
        if (participant == null)
            return null;

        Context context = gridLayout.getContext();
        int background;
        // White text except on yellow backgrounds, which use the default text colour.
        int textColor = R.color.white;
        int result;
        // 10 and 100 show as validated and 101 as checked out, all on petrol. 3, 4 and 7 are
        // yellow, and every other status, such as 1, 2, 5 or 6, falls to red invalid.
        switch (response.getStatus()) {
            case 10:
            case 100:
                background = R.color.new_petrol;
                result = R.string.scan_result_cell_title_validated;
                break;
            case 101:
                background = R.color.new_petrol;
                result = R.string.validation_popup_title_checked_out;
                break;
            case 3:
                background = R.color.yellow;
                textColor = R.color.default_text;
                result = R.string.validation_popup_title_already_checked_in;
                break;
            case 4:
                background = R.color.yellow;
                textColor = R.color.default_text;
                result = R.string.validation_popup_title_already_checked_out;
                break;
            case 7:
                background = R.color.yellow;
                textColor = R.color.default_text;
                result = R.string.validation_popup_title_unpaid;
                break;
            default:
                background = R.color.red;
                result = R.string.validation_popup_title_invalid;
                break;
        }

        // "Ann" with no last name gives "Ann", and "Ann" and "Lee" give "Ann Lee"; with neither,
        // the first name is kept even if null.
        String name = TextUtils.isEmpty(participant.lastName) ? participant.firstName
                : TextUtils.isEmpty(participant.firstName) ? participant.lastName
                : participant.firstName + " " + participant.lastName;

        TextView cell = new TextView(context);
        // A null name becomes empty, leaving only the result text on the second line.
        cell.setText((name == null ? "" : name) + "\n" + context.getString(result));
        cell.setMaxLines(2);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.setTextColor(context.getResources().getColor(textColor));
        cell.setBackgroundColor(context.getResources().getColor(background));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
        cell.setPadding(padding, padding, padding, padding);

        // Weight 1 on both specs with width 0 shares column width equally; UNDEFINED lets
        // GridLayout put the cell in the next free slot.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        params.setMargins(padding, padding, padding, padding);
        cell.setLayoutParams(params);

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without a listener or a participant id.
                if (listener != null && participant._id != null)
                    listener.onShowParticipant(participant._id);
            }
        });
        return cell;
    }
}
