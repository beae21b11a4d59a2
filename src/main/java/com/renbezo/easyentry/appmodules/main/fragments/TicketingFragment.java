/*
 * Base fragment that receives ticket validation callbacks. All handlers are empty except check-in
 * errors, which restart the ticket status change through ticketValidator using the current scan
 * mode.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidatedCallback;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator;
import com.renbezo.easyentry.common.queries.SettingsManager;

public class TicketingFragment extends Fragment implements TicketValidatedCallback {
    /**
     * Never assigned in this class, so it must be set before onCheckInErrorClicked runs.
     */
    protected TicketValidator ticketValidator;
    /**
     * Both views are optional, so layouts without them leave these fields null.
     */
    @Nullable @BindView(R.id.popup_gridlayout) GridLayout barItemGridLayout;
    @Nullable @BindView(R.id.popup_viewgroup) RelativeLayout popupViewGroup;

    @Override
    public void onTicketValidated(Bundle bundle) {

    }

    @Override
    public void onTicketInvalidated(Bundle bundle) {

    }

    @Override
    public void onCheckInErrorClicked(TicketValidationResponse response) {
        int scanMode = SettingsManager.getInstance(getActivity()).getScanMode();
        // Scan mode 3 sends TRACK_PARTICIPANT, and every other mode sends VALIDATE_TICKET; both
        // pass the same failed response along.
        if(scanMode == 3) {
            ticketValidator.startTicketStatusChangeService(TicketValidator.ValidationType.TRACK_PARTICIPANT,response);
        } else {
            ticketValidator.startTicketStatusChangeService(TicketValidator.ValidationType.VALIDATE_TICKET, response);
        }
    }

    @Override
    public void onCheckOutErrorClicked(TicketValidationResponse response) {

    }

    @Override
    public void onDismissOnErrorClicked(TicketValidationResponse response) {
    }


}
