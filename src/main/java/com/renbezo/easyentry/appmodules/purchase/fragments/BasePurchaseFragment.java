/*
 * Provides the shared behaviour of the purchase-flow screens hosted by the purchase activity: each
 * screen inflates the purchase menu, routes its error reports through a generic purchase error
 * handler, and supplies its own next-step action and back-stack reaction. A press of next is
 * recorded in wasNextClicked before the subclass action runs. This lets a later retry repeat that
 * action instead of reloading the screen's data.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.login.ErrorDelegate;
import com.renbezo.easyentry.appmodules.purchase.GenericPurchaseErrorHandler;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.common.errors.ErrorManager;

public abstract class BasePurchaseFragment extends Fragment
        implements ErrorDelegate, GenericPurchaseErrorHandler.Callback {
    /**
     * Set by onNextClicked and cleared in onCreate; onRetryLoadingClicked reads it to choose
     * between resending the next action and restarting the loader.
     */
    boolean wasNextClicked;

    /**
     * The cast throws ClassCastException if the fragment is attached to any other activity, and
     * yields null while detached.
     */
    public PurchaseActivity getFragmentActivity() {
        return (PurchaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        wasNextClicked = false;
    }

    public void onNextClicked() {
        // Set before the subclass action, so an error reported during that action makes a retry
        // come back here.
        wasNextClicked = true;
        handleOnNextClicked();
    }

    protected abstract void handleOnNextClicked();

    @Override
    public void onRetryLoadingClicked(PurchaseActivity activity) {
        if (wasNextClicked) {
            onNextClicked();
        } else {
            activity.restartLoaderForFragment(this);
        }
    }

    public abstract void onBackStackChanged();

    @Override
    public boolean setError(ErrorManager errorManager) {
        // Errors not handled by a subclass go to a handler built anew on each call, with this
        // fragment as its retry callback.
        return (new GenericPurchaseErrorHandler(getFragmentActivity(), this)).setError(errorManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.purchase_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The up arrow behaves like the back key and the cancel item opens the activity's reset
        // dialog; both return true to consume the event.
        if (i == android.R.id.home) {
            getFragmentActivity().onBackPressed();
            return true;
        } else if (i == R.id.action_cancel) {
            getFragmentActivity().purchaseDialogHelper.showResetDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The fragment's view; only valid between onCreateView and onDestroyView.
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }
}
