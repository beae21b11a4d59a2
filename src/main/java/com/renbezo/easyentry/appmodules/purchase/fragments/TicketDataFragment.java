/*
 * Builds the ticket-data step of the purchase flow. On view creation it reads the "ticketData"
 * step from the activity's purchase data and creates one TicketDataParentView per ticket inside
 * the placeholder, keyed by the ticket id as a string. Pressing next hands the step content,
 * payment id and event id to the activity for validation. A VALIDATION_FAILED error arriving
 * through setError is grouped by ticket id and routed to the matching views; other codes go to the
 * base class.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.NextStep;
import com.renbezo.easyentry.appmodules.purchase.data.TicketData;
import com.renbezo.easyentry.appmodules.purchase.views.TicketDataParentView;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.XingErrorItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class TicketDataFragment extends BasePurchaseFragment
{

    public static String TAG = TicketDataFragment.class.getSimpleName();
    /**
     * Keys are String.valueOf(ticket id) so they match the keys built from XingErrorItem.ticketId;
     * a later ticket with a repeated id replaces the earlier entry.
     */
    public TreeMap<String, TicketDataParentView> ticketDataParentViewMap = new TreeMap<>();
    NextStep nextStep;
    @BindView(R.id.header_place_holder)
    LinearLayout viewPlaceHolder;

    public static TicketDataFragment newInstance()
    {
        return new TicketDataFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_data, container, false);
        // Binding must come before the loop, because viewPlaceHolder is passed to every ticket
        // view and is null until bound.
        ButterKnife.bind(this, view);

        getFragmentActivity().setSubtitle(R.string.register_ticket_data_title);
        getFragmentActivity().getSummaryExpandView().show(true);
        getFragmentActivity().getSummaryExpandView().showSummaryDetail(true);

        nextStep = getFragmentActivity().getPurchaseData().getNextStep("ticketData");

        // A null step, content or ticket list leaves the map empty, so later validation errors
        // find no view to show on.
        if (nextStep != null && nextStep.content != null && nextStep.content.tickets != null) {
            for (TicketData data : nextStep.content.tickets) {
                TicketDataParentView ticketDataParentView = new TicketDataParentView(getActivity(), viewPlaceHolder);

                ticketDataParentView.setContent(data, getFragmentActivity().getPurchaseData().getTicketShop().currency);
                ticketDataParentViewMap.put(String.valueOf(data.id), ticketDataParentView);
            }
        }
        return view;
    }

    /**
     * show errors on screen
     */

    public void onValidationErrorsFound(ArrayList<XingErrorItem> errorList) {
        // Groups errors by ticket id string, e.g. errors for tickets 3, 7, 3 give "3" with two
        // items and "7" with one.
        TreeMap<String, ArrayList<XingErrorItem>> errorMap = new TreeMap<>();

        for (XingErrorItem xingErrorItem : errorList)
        {
            if (errorMap.containsKey(String.valueOf(xingErrorItem.ticketId))) {
                (errorMap.get(String.valueOf(xingErrorItem.ticketId))).add(xingErrorItem);
            }
            else
            {
                ArrayList<XingErrorItem> errorItemArrayList = new ArrayList<>();
                errorItemArrayList.add(xingErrorItem);
                errorMap.put(String.valueOf(xingErrorItem.ticketId), errorItemArrayList);
            }
        }

        // Every ticket view is visited: views with errors receive their list and expand, all
        // others collapse. Errors whose ticket id matches no view are dropped.
        for (Map.Entry<String, TicketDataParentView> item : ticketDataParentViewMap.entrySet())
        {
            if (errorMap.containsKey(item.getKey())) {
                item.getValue().onValidationErrorsFound(errorMap.get(item.getKey()));
                item.getValue().expand(true);
            }
            else
            {
                item.getValue().expand(false);
            }
        }
    }

    @Override
    public void handleOnNextClicked()
    {
        getFragmentActivity()
                .validateTicketUserData(
                        getFragmentActivity().getPurchaseData().getNextStep("ticketData").content,
                        getFragmentActivity().getPurchaseData().getPaymentId(),
                        getFragmentActivity().getPurchaseData().getEvent()._id, false);
    }

    @Override
    public void onBackStackChanged()
    {
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_next);
        getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(true);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
        getFragmentActivity().shouldDisplayHomeUp(true);
    }

    @Override
    public boolean setError(ErrorManager errorManager)
    {
        // Returning true marks the error as handled here; only VALIDATION_FAILED is handled, using
        // the errors list from the response body.
        if (errorManager.getErrorCode() == ErrorCode.VALIDATION_FAILED)
        {
            onValidationErrorsFound(errorManager.getmExceptionBodyResponse().errors);
        }
        else
        {
            //propagate unknown error to baseFragment
            return super.setError(errorManager);
        }
        //handled
        return true;
    }
}
