/*
 * Shows a payment summary for one participant and lets the user mark the payment as paid. Two
 * loaders share one set of callbacks: creating the view runs the summary loader for the
 * participant's paymentId from the arguments, and the pay button restarts the mark-as-paid loader
 * for the same payment. An ErrorManager result opens an error dialog whose buttons retry the last
 * loader or cancel through the host's OnPayClickListener. Otherwise a Summary fills the view, or a
 * finished payment reports the participant's _id to the host. lastLoaderId records which loader to
 * retry, and defaultDialog holds at most one open error dialog.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.Summary;
import com.renbezo.easyentry.appmodules.purchase.views.SummaryContentView;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.loaders.MarkAsPaidObjectLoader;
import com.renbezo.easyentry.common.loaders.SummaryObjectLoader;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.utils.ButterknifeUtils;
import com.renbezo.easyentry.common.utils.OnPayClickListener;

import java.util.List;

public class ParticipantPayFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Object> {

    /**
     * Stays -1 until onCreateLoader accepts a participant; retryLoading does nothing while it is
     * -1.
     */
    private int lastLoaderId = -1;
    @BindView(R.id.pay)
    Button payButton;
    /**
     * Pay button and scroll view are hidden together while the summary loads and shown together
     * once it arrives.
     */
    @BindViews({R.id.pay, R.id.scrollView})
    List<View> summaryViews;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.summary_content)
    SummaryContentView summaryContentView;
    public AlertDialog defaultDialog;

    protected OnPayClickListener mPayListener;

    /**
     * Both loaders read the participant back from these arguments under the "participant" key.
     */
    public static ParticipantPayFragment getInstance(Participant participant) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("participant", participant);
        final ParticipantPayFragment fragment = new ParticipantPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_participant_pay,
                container, false);
        ButterKnife.bind(this, root);

        // restartLoader discards any previous summary loader, so each view creation loads the
        // summary afresh.
        getLoaderManager().restartLoader(R.id.load_participant_detail_pay_loadsummary, getArguments(), this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        try {
            mPayListener = (OnPayClickListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement the interface " + OnPayClickListener.class.getSimpleName());
        }
    }

    @OnClick(R.id.pay)
    public void onPayButtonClicked(View v) {
        // The button stays disabled until onLoadFinished re-enables it, so a second mark-as-paid
        // request cannot start while one runs.
        payButton.setEnabled(false);
        getLoaderManager().restartLoader(R.id.load_participant_detail_pay_markaspaid,
                getArguments(), this);
    }

    public void retryLoading() {
        if (lastLoaderId != -1) {
            getLoaderManager().restartLoader(lastLoaderId, getArguments(), this);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle bundle) {
        final Activity activity = getActivity();
        // Returns null when the bundle, activity or participant is missing, or for an unknown
        // loader id; lastLoaderId changes only once a participant is found.
        if (bundle != null && activity != null) {
            final Participant participant = (Participant) bundle
                    .getSerializable("participant");
            if (participant == null) {
                return null;
            }
            lastLoaderId = loaderId;

            if (loaderId == R.id.load_participant_detail_pay_loadsummary) {
                ViewCollections.run(summaryViews, ButterknifeUtils.GONE);
                progressBar.setVisibility(View.VISIBLE);
                return new SummaryObjectLoader(activity, participant.paymentId);
            } else if (loaderId == R.id.load_participant_detail_pay_markaspaid) {
                payButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                return new MarkAsPaidObjectLoader(activity, participant.paymentId);
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Progress is hidden and the pay button re-enabled for every result, errors included.
        progressBar.setVisibility(View.GONE);
        payButton.setEnabled(true);

        if (data instanceof ErrorManager) {
            handleError((ErrorManager) data);
            return;
        }

        if (loader.getId() == R.id.load_participant_detail_pay_loadsummary) {
            payButton.setVisibility(View.VISIBLE);
            final Summary summary = (Summary) data;
            summaryContentView.setSummary(summary, null);
            ViewCollections.run(summaryViews, ButterknifeUtils.VISIBILE);

        } else if (loader.getId() == R.id.load_participant_detail_pay_markaspaid) {
            final Participant participant = (Participant) getArguments()
                    .getSerializable("participant");

            if (participant != null) {
                // The host callback is posted to this thread's message queue, so it runs after the
                // loader callback has returned.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        mPayListener.onPayDone(participant._id);
                    }
                });
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Skipped without an activity; server errors carrying a parsable error id are logged and shown
     * with that id, everything else unmapped gets the generic dialog.
     */
    private void handleError(ErrorManager errorManager) {
        if (getActivity() == null) {
            return;
        }

        switch (errorManager.getErrorCode()) {
            case NO_INTERNET_CONNECTION:
                showNoInternetDialog();
                break;
            case INTERNAL_SERVER_EXCEPTION:
                final String errorId = ErrorManager.parseErrorId(errorManager);
                if (errorId != null) {
                    errorManager.logToCrashlytics();
                    showIdErrorDialog(errorId);
                } else {
                    showUnknownErrorDialog();
                }
                break;
            case METHOD_NOT_ALLOWED:
                showMethodNotAllowedDialog();
                break;

            default:
                showUnknownErrorDialog();
                break;
        }
    }

    private void showNoInternetDialog() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Any earlier dialog is closed so only one error dialog is open at a time.
        dismissDefaultDialogs();
        this.defaultDialog = ErrorManager.createGeneralAlert(
                ErrorCode.NO_INTERNET_CONNECTION, activity,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryLoading();
                    }
                }, new DialogInterface.OnClickListener() {

                    // Cancel only leaves the screen when the summary failed; after a failed
                    // mark-as-paid the summary stays shown.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (lastLoaderId == R.id.load_participant_detail_pay_loadsummary) {
                            mPayListener.onPayCancel();
                        }
                    }
                });

        // Not cancelable, so the user has to pick retry or cancel.
        defaultDialog.setCancelable(false);
        showDialog();
    }

    /**
     * Offers no retry; its only button cancels through the host.
     */
    private void showMethodNotAllowedDialog() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dismissDefaultDialogs();
        defaultDialog = ErrorManager.createGeneralAlert(
                ErrorCode.METHOD_NOT_ALLOWED, activity,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPayListener.onPayCancel();
                    }
                }, null);
        showDialog();
    }

    private void showUnknownErrorDialog() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dismissDefaultDialogs();
        defaultDialog = ErrorManager.createGeneralAlert(ErrorCode.UNKNOWN,
                activity, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPayListener.onPayCancel();
                    }
                }, null);
        showDialog();
    }

    private void showIdErrorDialog(String errorId) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dismissDefaultDialogs();
        // Same retry and cancel behaviour as the no-internet dialog, but it isn't set
        // non-cancelable.
        defaultDialog = ErrorManager.createErrorWithIdDialog(errorId,
                activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryLoading();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (lastLoaderId == R.id.load_participant_detail_pay_loadsummary) {
                            mPayListener.onPayCancel();
                        }
                    }
                });
        showDialog();

    }

    /**
     * Any exception thrown by show is printed and swallowed.
     */
    private void showDialog() {
        try {
            defaultDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog only if it is showing, but always drops the reference.
     */
    public void dismissDefaultDialogs() {
        if (defaultDialog != null && defaultDialog.isShowing())
            defaultDialog.dismiss();
        defaultDialog = null;
    }
}
