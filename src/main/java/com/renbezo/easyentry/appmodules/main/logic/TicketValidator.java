/*
 * Drives the ticket check flow for one screen: it starts background validation services, receives
 * their results through the two service callbacks, turns each TicketValidationResponse into a
 * TicketViewData and shows a matching popup in popupRootView. A first result arrives in
 * onTicketCheckServiceCompleted and is routed by validation type. Outside the show-only scanner
 * path, status 10 moves on to TicketStatusChangeService, whose result returns through
 * onTicketValidationCompleted. Success popups close after DELAY milliseconds, while error popups
 * wait for a tap, which also adds a bar cell to gridLayout. The showBarItem and userWasFaster
 * fields are shared between these steps, and many methods synchronize on the instance.
 */
package com.renbezo.easyentry.appmodules.main.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.fragments.OnParticipantClickListener;
import com.renbezo.easyentry.appmodules.main.services.TicketStatusChangeService;
import com.renbezo.easyentry.appmodules.main.services.TicketValidationService;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.queries.TicketingManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;
import com.renbezo.easyentry.common.utils.EEUtils;
import com.renbezo.easyentry.common.utils.ViewUtils;
import com.renbezo.easyentry.common.zebra.services.BluetoothConnectionService;

/**
 * Serves as the callback for both service types: each service built here is handed this instance
 * as its callback.
 */
public class TicketValidator extends TicketResponseHandler  implements TicketValidationService.TicketCheckServiceCallback, TicketStatusChangeService.TicketValidationServiceCallback {

    private static final String TAG = TicketValidator.class.getSimpleName();

    private RelativeLayout popupRootView;
    private Context context;
    /**
     * When false, the success popups are not drawn. showTicketValidated and showTicketInvalidated
     * then only schedule removal of whatever popup is showing. Error popups ignore this flag.
     */
    private boolean showSuccess = true;
    /**
     * Decides whether a response is cached in EEStaticCache and whether a bar cell is added to
     * gridLayout. initFields rewrites it for most status codes, so a value set through
     * setShowBarItem lasts only until the next response with a listed status.
     */
    private boolean showBarItem = true;
    /**
     * Stays null when the constructor's Activity does not implement OnParticipantClickListener. It
     * is passed as is to each CellItem.
     */
    private OnParticipantClickListener mListener;

    /**
     * Success paths call this without a null check, while the error button handlers check for null
     * first.
     */
    public TicketValidatedCallback validatedCallback;

    /**
     * Milliseconds a success popup stays visible before removePopupPostDelayed clears it.
     */
    public static final int DELAY = 2000;

    /**
     * Set to true whenever a popup is added and to false when a removal is scheduled. A scheduled
     * removal runs only if the flag is still false, so a popup shown before the timer fires
     * cancels the pending clear. Example: a success popup at 0 ms schedules removal at 2000 ms. An
     * error popup at 1500 ms sets the flag to true, so the clear at 2000 ms is skipped and the
     * error popup stays.
     */
    private boolean userWasFaster;

    /**
     * Holds the bar cells of recent results, newest at index 0. When it is null, no cells are
     * added.
     */
    protected GridLayout gridLayout;

    /**
     * Read only by removePopups, which posts it once instead of clearing the views directly and
     * then resets it to null.
     */
    private Runnable removeAllViewsRunnable;

    /**
     * The pending auto-close task, kept so that a newer success popup can cancel the older timer.
     */
    private Runnable removePopupDelayedRunnable;

    /**
     * The Activity is kept as the context for inflating layouts, reading strings and looking up
     * managers. requestType goes into a field provided by the superclass.
     */
    public TicketValidator(RelativeLayout popupRootView, GridLayout gridLayout, Activity context, TicketValidatedCallback validatedCallback, RequestType requestType) {
        super(context );
        this.popupRootView = popupRootView;
        this.context = context;
        this.requestType = requestType;

        this.validatedCallback = validatedCallback;

        // A failed cast is logged rather than thrown, so construction still succeeds and mListener
        // stays null.
        try{
            mListener = (OnParticipantClickListener)context;
        } catch(ClassCastException ex) {
            Log.w(TAG, context.toString() + " should implement OnParticipantClickListener");
        }

        this.gridLayout = gridLayout;
    }

    public enum RequestType {
        SCANNER, LIST, DETAIL;
    }

    /**
     * Chosen when a service is started and carried on the response. onTicketCheckServiceCompleted
     * and onTicketValidationCompleted switch on it.
     */
    public enum ValidationType {
        VALIDATE_TICKET, INVALIDATE_TICKET, TRACK_PARTICIPANT;
    }

    /**
     * Handles the first result of a check-in request. In show-only scanner mode every result goes
     * to the dedicated handler. Otherwise status 10 starts the status change, and any other status
     * gets an error popup chosen by status.
     */
    public synchronized void handleValidationResponse(TicketValidationResponse response){
        if (isScannerShowOnly()) handleValidationResponseScannerShowOnlyAlreadyChecked(response);
        else if (response.isTicketStatus(10)){
            startTicketStatusChangeService(ValidationType.VALIDATE_TICKET, response);
        }
        else{
            TicketViewData data = processTicketData(response);
            // Status 7 gets the unpaid popup, whose accept button reports onCheckInErrorClicked.
            // Status 3 gets the already-checked popup only in default scanner mode; in other modes
            // it falls through to the plain error popup.
            if (response.isTicketStatus(7)){
                showErrorForUnpaid(data, response);
            }
            else if (isScannerDefault() && response.isTicketStatus(3)){
                showErrorAlreadyChecked(data, response);
            } else {
                showError(data, response);
            }
        }
    }

    /**
     * Same routing as handleValidationResponse for a tracking request, except that status 10
     * starts the status change as TRACK_PARTICIPANT.
     */
    public synchronized void handleShowOnlyResponse(TicketValidationResponse response) {
        Bundle bundle = new Bundle();
        if (response.isTicketStatus(10)){
            startTicketStatusChangeService(ValidationType.TRACK_PARTICIPANT, response);
            bundle.putBoolean("is_checked", true);
        }
        else {
            TicketViewData data = processTicketData(response);
            if (response.isTicketStatus(7))
                showErrorForUnpaid(data, response);
            else if (isScannerDefault() && response.isTicketStatus(3))
                showErrorAlreadyChecked(data, response);
            else
                showError(data, response);
        }

    }

    /**
     * Show-only scanner path. Status 3 goes through notifyServerChecked, and the returned
     * response, set to status 3, is shown as an error. Status 10 goes through
     * notifyServerUnchecked and is relabeled 100 so that initFields picks the validated title. It
     * is then reported to the callback directly, with no status change service and no printing.
     * Example: a status 10 response becomes a status 100 response, shows the success popup and
     * calls onTicketValidated with its arguments.
     */
    private synchronized void handleValidationResponseScannerShowOnlyAlreadyChecked(TicketValidationResponse response) {
        TicketValidationResponse outer;
        if (response.isTicketStatus(3)){
            outer = TicketingManager.getInstance(context).notifyServerChecked(response);
            outer.setStatus(3);
            TicketViewData data = processTicketData(outer);
            showError(data, outer);
        }
        else if(response.isTicketStatus(10)){
            outer = TicketingManager.getInstance(context).notifyServerUnchecked(response);
            outer.setStatus(100);
            TicketViewData data = processTicketData(outer);
            showTicketValidated(data, outer);
            validatedCallback.onTicketValidated(outer.arguments);
        }
        else{
            TicketViewData data = processTicketData(response);
            showError(data, response);
        }
    }

	/**
	 * Check-out counterpart: status 10 starts an INVALIDATE_TICKET status change, and any other
	 * status gets the plain error popup.
	 */
	public synchronized void handleInvalidationResponse(TicketValidationResponse response) {
        if (response.isTicketStatus(10)){
            startTicketStatusChangeService(ValidationType.INVALIDATE_TICKET, response);
        } else {
            TicketViewData data = processTicketData(response);
            showError(data, response);
        }
    }

    /**
     * Builds the view data first because initFields updates showBarItem for the response's status,
     * and the cache write depends on that. Example: status 0 sets showBarItem to false, so that
     * response is not cached.
     */
    public synchronized TicketViewData processTicketData(TicketValidationResponse response){
        TicketViewData data = initFields(response);
        if (showBarItem)
            EEStaticCache.addValidationResponse(response);
        return data;
    }

    /**
     * Adds the last-check date and device to the base view data and sets the title, status and
     * sub-status texts for each listed status code. It also sets showBarItem: false for codes 0
     * and 1, true for the other listed codes, and unchanged for any code not listed.
     */
    @Override
    protected synchronized TicketViewData initFields(TicketValidationResponse response) {
        TicketViewData data = new TicketViewData(super.initFields(response));

        // Missing values become empty strings, so the templates below never receive null.
        data.checked = response.lastCheckedDate==null?"":sdf.format(response.lastCheckedDate);
        data.device = response.lastCheckedDevice==null?"":response.lastCheckedDevice;

        switch (response.getStatus()) {
            case 100:
                data.popupTitle = context.getString(R.string.scan_result_cell_title_validated);
                showBarItem = true;
                break;
            case 101:
                data.popupTitle = context.getString(R.string.validation_popup_title_checked_out);
                showBarItem = true;
                break;
            case 7:
                data.popupTitle = context.getString(R.string.validation_popup_title_unpaid);
                data.status = context.getString(R.string.validationresponse_not_paid);
                showBarItem = true;
                break;
            case 3:
                data.popupTitle = context.getString(R.string.validation_popup_title_already_checked_in);
                data.status = context.getString(R.string.validationresponse_already_checked);
                // The template is filled with the last-check date and then the device. A paid line
                // is appended only when a payment date exists.
                data.status = TextUtils.expandTemplate(data.status, data.checked, data.device).toString();
                //append payment date if it is available
                if (!TextUtils.isEmpty(data.paymentDate)) {
                    data.status += "\n" + TextUtils.expandTemplate(context.getString(R.string.validationresponse_paid), data.paymentDate);
                }
                showBarItem = true;
                break;
            case 6:
                data.popupTitle = context.getString(R.string.validation_popup_title_invalid);
                data.status = data.categories;
                data.subStatus = context.getString(R.string.validationresponse_cancelled);
                // Reads participant.cancelled, so a status 6 response needs a participant with a
                // cancellation date for sdf to format.
                data.subStatus = TextUtils.expandTemplate(data.subStatus, sdf.format(response.participant.cancelled)).toString();
                showBarItem = true;
                break;
            case 2:
                data.popupTitle = context.getString(R.string.validation_popup_title_invalid);
                data.status = context.getString(R.string.validationresponse_wrong_category);
                // Fills the wrong-category template with the category list and the payment date.
                data.status = TextUtils.expandTemplate(data.status, data.categories, data.paymentDate).toString();
                showBarItem = true;
                break;
            case 4:
                data.popupTitle = context.getString(R.string.validation_popup_title_already_checked_out);
                data.status = context.getString(R.string.validation_popup_title_already_checked_out);
                showBarItem = true;
                break;
            case 1:
                data.popupTitle = context.getString(R.string.validation_popup_title_invalid);
                data.status = context.getString(R.string.validationresponse_unknown_error);
                showBarItem = false;
                break;
            case 0:
                showBarItem = false;
                data.popupTitle = context.getString(R.string.validation_popup_title_invalid);
                data.status = context.getString(R.string.validationresponse_unknown_error);
                break;
            // Unlisted codes, 10 among them, keep the base status text and leave showBarItem as it
            // was.
            default:
                data.popupTitle = context.getString(R.string.validation_popup_title_invalid);
                break;
        }

        return data;
    }

    /**
     * Adds a progress popup and marks a popup as shown, which also defeats any pending auto-close.
     * Nothing in this method removes it.
     */
    public void showWaiting() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_loading_progresswheel, popupRootView, false);
        showPostDelayPopup(view);
    }

    /**
     * Affects only the two success popups; error popups are always shown.
     */
    public void setShowSuccess(boolean showSuccess) {
        this.showSuccess = showSuccess;
    }

    /**
     * Success path for VALIDATE_TICKET and TRACK_PARTICIPANT: shows the popup, notifies the
     * callback, then prints a badge when allowed.
     */
    private void validateTicket(TicketViewData data, TicketValidationResponse response) {
        // In show-only scan mode, the tracked text replaces the title set by initFields.
        if (SettingsManager.getInstance(context).getScanMode() == SettingsManager.SCAN_MODE_SHOW_ONLY)
            data.popupTitle = context.getString(R.string.participant_is_tracked);

        showTicketValidated(data, response);

        validatedCallback.onTicketValidated(response.arguments);

        if (canPrint()){
            printBadge(response.participant);
        }

    }

    /**
     * Printing needs a callback that is a PrintValidator with automated printing turned on. Any
     * other callback never prints.
     */
    private boolean canPrint(){
        if (!(validatedCallback instanceof PrintValidator))
            return false;

        return ((PrintValidator)validatedCallback).isAutomatedPrintEnabled();
    }

    /**
     * Hands the participant to BluetoothConnectionService after an online check. When the device
     * is offline, it shows a toast and prints nothing.
     */
    private void printBadge(Participant participant){
        // The constructor takes an Activity, so for instances it builds this check passes.
        if (!(context instanceof Activity))
            return;

        Activity activity = (Activity)context;

        if (!NetworkUtils.deviceIsOnline(activity)){
            Toast.makeText(activity, R.string.zebra_error_could_not_download_badge_device_offline, Toast.LENGTH_SHORT).show();
            return;
        }

        BluetoothConnectionService.print(participant, activity);
    }

    /**
     * Returns true in both branches. With showSuccess off, it only schedules removal of the
     * current popups and adds no bar cell.
     */
    public synchronized boolean showTicketValidated(final TicketViewData data, final TicketValidationResponse response) {

        if (!showSuccess) {
            removeAllPopups();
            return true;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.popup_valid, popupRootView, false);
        ((TextView) view.findViewById(R.id.title)).setText(data.popupTitle);
        ((TextView) view.findViewById(R.id.participant_name)).setText(data.participantName);
        ((TextView) view.findViewById(R.id.category)).setText(data.categories);
        final TextView toolong = ((TextView) view.findViewById(R.id.paid));
        // The paid view is shown only when EEUtils reports that the participant has not paid.
        if (!EEUtils.hasParticipantPaid(response.participant))
            toolong.setVisibility(View.VISIBLE);
        else
        	toolong.setVisibility(View.GONE);

        // Clears the current popups and adds the bar cell before the new popup is posted. The new
        // view is added on a later pass of the view's queue, so it is not removed here.
        addToGridTable(response);

        showPostDelayPopup(view);

        // Must follow showPostDelayPopup: that call sets userWasFaster to true, and this one
        // resets it to false, which arms the timer.
        removePopupPostDelayed(DELAY);

        return true;
    }

    /**
     * Same steps as showTicketValidated, using the check-out layout.
     */
    public synchronized boolean showTicketInvalidated(final TicketViewData data, final TicketValidationResponse response) {
        if (!showSuccess) {
            removeAllPopups();
            return true;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.popup_valid_check_out, popupRootView, false);
        ((TextView) view.findViewById(R.id.title)).setText(data.popupTitle);
        ((TextView) view.findViewById(R.id.participant_name)).setText(data.participantName);
        ((TextView) view.findViewById(R.id.category)).setText(data.categories);

        final TextView toolong = ((TextView) view.findViewById(R.id.paid));
        if (!EEUtils.hasParticipantPaid(response.participant))
            toolong.setVisibility(View.VISIBLE);
        else
            toolong.setVisibility(View.GONE);

        addToGridTable(response);

        showPostDelayPopup(view);

        removePopupPostDelayed(DELAY);

        return true;
    }

    /**
     * Error popups have no timer and stay until the OK button or the popup itself is tapped. This
     * method returns false, as the other error popups do.
     */
    public synchronized boolean showError(final TicketViewData data, final TicketValidationResponse ticketValidationResponse) {
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_invalid, popupRootView, false);
        ((TextView) view.findViewById(R.id.title)).setText(data.popupTitle);
        ((TextView) view.findViewById(R.id.participant_name)).setText(data.participantName);
        ViewUtils.setTextOrHide((TextView) view.findViewById(R.id.popup_info), data.status);
        ViewUtils.setTextOrHide((TextView) view.findViewById(R.id.popup_sub_info), data.subStatus);

        // The OK button and the whole popup run the same dismissal: clear the popups, add the bar
        // cell, then tell the callback.
        view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToGridTable(ticketValidationResponse);

                if (validatedCallback != null)
                    validatedCallback.onDismissOnErrorClicked(ticketValidationResponse);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToGridTable(ticketValidationResponse);

                if (validatedCallback != null)
                    validatedCallback.onDismissOnErrorClicked(ticketValidationResponse);
            }
        });
        final TextView toolong = ((TextView) view.findViewById(R.id.paid));
        toolong.setVisibility(View.GONE);

        showPostDelayPopup(view);
        return false;
    }

    /**
     * Accept clears the popup and reports onCheckInErrorClicked without adding a bar cell. Cancel
     * adds the bar cell and reports a dismissal.
     */
    public synchronized boolean showErrorForUnpaid(final TicketViewData data, final TicketValidationResponse ticketValidationResponse) {
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_invalid_not_paid, popupRootView, false);
        ((TextView) view.findViewById(R.id.title)).setText(data.popupTitle);
        ((TextView) view.findViewById(R.id.participant_name)).setText(data.participantName);
        final TextView toolong = ((TextView) view.findViewById(R.id.paid));
        toolong.setVisibility(View.GONE);

        // The add is posted and works on this same view object, so texts set after this call still
        // appear in the popup.
        showPostDelayPopup(view);
        ViewUtils.setTextOrHide((TextView) view.findViewById(R.id.popup_info), data.status);
        ViewUtils.setTextOrHide((TextView) view.findViewById(R.id.popup_sub_info), data.subStatus);

        view.findViewById(R.id.accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePopups();

                if (validatedCallback != null)
                    validatedCallback.onCheckInErrorClicked(ticketValidationResponse);
            }
        });

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToGridTable(ticketValidationResponse);

                if (validatedCallback != null)
                    validatedCallback.onDismissOnErrorClicked(ticketValidationResponse);
            }
        });

        return false;
    }

    /**
     * Works like the unpaid popup, but accept reports onCheckOutErrorClicked and the paid view
     * follows the participant's payment state.
     */
    public synchronized boolean showErrorAlreadyChecked(final TicketViewData data, final TicketValidationResponse ticketValidationResponse) {
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_invalid_already_checked, popupRootView, false);
        ((TextView) view.findViewById(R.id.title)).setText(data.popupTitle);
        ((TextView) view.findViewById(R.id.participant_name)).setText(data.participantName);
        final TextView toolong = ((TextView) view.findViewById(R.id.paid));
        if (!EEUtils.hasParticipantPaid(ticketValidationResponse.participant))
        	toolong.setVisibility(View.VISIBLE);
        else
        	toolong.setVisibility(View.GONE);

        ViewUtils.setTextOrHide((TextView) view.findViewById(R.id.popup_info), data.status);
        ViewUtils.setTextOrHide((TextView) view.findViewById(R.id.popup_sub_info), data.subStatus);

        view.findViewById(R.id.accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePopups();

                if (validatedCallback != null)
                    validatedCallback.onCheckOutErrorClicked(ticketValidationResponse);
            }
        });

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToGridTable(ticketValidationResponse);

                if (validatedCallback != null)
                    validatedCallback.onDismissOnErrorClicked(ticketValidationResponse);
            }
        });

        showPostDelayPopup(view);

        return false;
    }

    /**
     * Clears the popups first. Then, when showBarItem is true, it adds the bar cell immediately on
     * the calling thread, because run is called directly rather than posted.
     */
    public void addToGridTable(TicketValidationResponse response) {
        removePopups();
        if (showBarItem)
            new PopupAnimationRunnable(response).run();
    }

    /**
     * Marks a popup as shown right away but adds the view through post, so the add happens on the
     * view's thread after the current work finishes.
     */
    private synchronized void showPostDelayPopup(final View view) {
        userWasFaster = true;

        popupRootView.post(new Runnable() {

            @Override
            public void run() {
                popupRootView.addView(view);
                popupRootView.requestLayout();
            }
        });
    }

    private synchronized void removePopupPostDelayed(long delay) {
        userWasFaster = false;

        // Cancels the previous timer, so only the newest success popup controls the auto-close.
        if (removePopupDelayedRunnable != null)
            popupRootView.removeCallbacks(removePopupDelayedRunnable);

        removePopupDelayedRunnable = new Runnable() {

            @Override
            public void run() {
                // Skipped when a popup was added after this timer was armed.
                if (!userWasFaster) {
                    removePopups();
                }
            }
        };
        popupRootView.postDelayed(removePopupDelayedRunnable, delay);
    }

    /**
     * Schedules a clear one millisecond later, guarded by userWasFaster like the timed removal, so
     * a popup added in between survives.
     */
    public synchronized void removeAllPopups() {
        userWasFaster = false;

        popupRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!userWasFaster) {
                    removePopups();
                }
            }
        }, 1);
    }

    /**
     * When a runnable is stored, posts it once and resets the field. Otherwise removes every child
     * of popupRootView immediately.
     */
    private void removePopups() {
        if (removeAllViewsRunnable != null) {
            popupRootView.post(removeAllViewsRunnable);
            removeAllViewsRunnable = null;
        }
        else popupRootView.removeAllViews();
    }

    /**
     * False when there is no root view; otherwise true while the root view holds any child.
     */
    public boolean isPopupShown() {
        return popupRootView != null ? popupRootView.getChildCount() > 0 : false;
    }

    /**
     * Returns this for chaining. initFields may overwrite the value on the next response.
     */
    public TicketValidator setShowBarItem(boolean showBarItem) {
        this.showBarItem = showBarItem;

        return this;
    }

    /**
     * Both overloads build a first-pass service with this instance as callback and pass
     * showProgress to execute.
     */
    public void startTicketValidationService(final ValidationType validationType, final Bundle arguments, final Participant participant, final boolean showProgress){
        new TicketValidationService(validationType, arguments, participant, this).execute(showProgress);
    }
    public void startTicketValidationService(final ValidationType validationType, final Bundle arguments, final String code, final boolean showProgress){
        new TicketValidationService(validationType, arguments, code, this).execute(showProgress);
    }

    /**
     * These two re-run a check-out or check-in for an earlier response, reusing its arguments and
     * participant with no progress display.
     */
    public void startTicketUnCheck(final TicketValidationResponse checkinInfo){
        new TicketValidationService(ValidationType.INVALIDATE_TICKET, checkinInfo.arguments, checkinInfo.participant, this).execute(false);
    }

    public void startTicketCheck(final TicketValidationResponse checkinInfo){
        new TicketValidationService(ValidationType.VALIDATE_TICKET, checkinInfo.arguments, checkinInfo.participant, this).execute(false);
    }
	
	/**
	 * Second stage. In this class it is started only from the handlers, and only for status 10.
	 */
	public void startTicketStatusChangeService(ValidationType type, TicketValidationResponse response) {
        new TicketStatusChangeService(type, response, this).execute();
    }

    @Override
    public void onTicketCheckServiceCompleted(TicketValidationResponse response) {
        // Records the current scan mode on the response before routing. In show-only mode, a
        // status 10 result also shows the tracked toast.
        response.showOnly = isScannerShowOnly();
        
        if (SettingsManager.SCAN_MODE_SHOW_ONLY == SettingsManager.getInstance(context).getScanMode() && response.status == 10){
        	Toast.makeText(context, R.string.participant_is_tracked, Toast.LENGTH_SHORT).show();
        }
        
        switch (response.validationType){
            case INVALIDATE_TICKET:
                handleInvalidationResponse(response);
                break;
            case VALIDATE_TICKET:
                handleValidationResponse(response);
                break;
            case TRACK_PARTICIPANT:
                handleShowOnlyResponse(response);
                break;
        }

    }

    /**
     * Second-stage result. Error data gets the plain error popup. Otherwise, check-outs show the
     * check-out popup only for scanner requests and always notify onTicketInvalidated, while
     * check-ins and tracking go through validateTicket.
     */
    @Override
    public void onTicketValidationCompleted(TicketValidationResponse response) {

        TicketViewData data = processTicketData(response);
        if(data.error) {
            showError(data, response);
        } else {
            switch (response.validationType) {
                case INVALIDATE_TICKET:
                    if (isScanner()) showTicketInvalidated(data, response);
                    validatedCallback.onTicketInvalidated(response.arguments);
                    break;
                case VALIDATE_TICKET:
                case TRACK_PARTICIPANT:
                    validateTicket(data, response);
                    break;
            }
        }
    }

    /**
     * These methods only delegate to the TicketingManager singleton for this context and return
     * its response.
     */
    public TicketValidationResponse performTicketCheck(TicketValidationResponse response) {
        return TicketingManager.getInstance(context).markAsChecked(response);
    }

    public TicketValidationResponse performTicketUnCheck(TicketValidationResponse response) {
        return TicketingManager.getInstance(context).markAsUnChecked(response);
    }

    public TicketValidationResponse validateTicketForChecking(String code, boolean validateonly) {
        return TicketingManager.getInstance(context).validateForCheckParticipantTicket(code,validateonly );
    }
    public TicketValidationResponse validateTicketForChecking(Participant par, boolean validateonly) {
        return TicketingManager.getInstance(context).validateForCheckParticipantTicket(par, validateonly );
    }

    public TicketValidationResponse validationTicketForUnChecking(Participant par) {
        return TicketingManager.getInstance(context).validateForUnCheckParticipantTicket(par);
    }
    public TicketValidationResponse validationTicketForUnChecking(String code) {
        return TicketingManager.getInstance(context).validateForUnCheckParticipantTicket(code);
    }

    public TicketValidationResponse validateForShowOnlyParticipantTicket(Participant par) {
        return TicketingManager.getInstance(context).validateForShowOnlyParticipantTicket(par);
    }
    public TicketValidationResponse validateForShowOnlyParticipantTicket(String code) {
        return TicketingManager.getInstance(context).validateForShowOnlyParticipantTicket(code);
    }

    /**
     * View data with three extra texts used by the check-in popups, each starting as an empty
     * string.
     */
    public class TicketViewData extends ViewData {
        protected String checked = "";
        protected String subStatus = "";
        protected String device = "";

        /**
         * Copies six base fields from the data built by the superclass.
         */
        public TicketViewData(ViewData data) {
            super();
            categories = data.categories;
            participantName = data.participantName;
            popupTitle = data.popupTitle;
            paymentDate = data.paymentDate;
            participantId = data.participantId;
            status = data.status;
        }
    }

    /**
     * Adds one bar cell for a response and then clears the popup root.
     */
    private class PopupAnimationRunnable implements Runnable {

        private TicketValidationResponse response;

        PopupAnimationRunnable(TicketValidationResponse response) {
            this.response = response;
        }

        @Override
        public void run() {
            if (gridLayout != null) {
                View barItem = new CellItem(gridLayout, mListener).createBarItem(response);
                if (barItem != null) {
                    // New cells go to index 0, so the newest result comes first. When this pushes
                    // the count past SCAN_BAR_ITEM_MAX_COUNT, the child at that index, the oldest,
                    // is removed. Example: with a maximum of 3 and 3 cells, the add makes 4 and
                    // index 3 is dropped.
                    gridLayout.addView(barItem, 0);

                    if (gridLayout.getChildCount() > EEStaticCache.SCAN_BAR_ITEM_MAX_COUNT)
                        gridLayout.removeViewAt(EEStaticCache.SCAN_BAR_ITEM_MAX_COUNT);
                }
            }

            // Clears the popups again even when no cell was added.
            popupRootView.removeAllViews();
        }
    }

}
