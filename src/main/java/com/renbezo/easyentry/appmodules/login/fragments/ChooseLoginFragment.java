/*
 * Login chooser screen: it inflates its layout, binds three optional buttons and hides the
 * toolbar. Each button then either swaps the QR-scan or the email/password fragment into
 * R.id.container, or launches the demo-mode activity.
 */
package com.renbezo.easyentry.appmodules.login.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.login.ToolbarHelper;
import com.renbezo.easyentry.appmodules.start.activities.DemoModeActivity;

/**
 * One screen where the user can decide if he/she wants to
 * 1) use the email and password or
 * 2) use a QR code
 * to log in.
 */
public class ChooseLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_choose, container, false);
        ButterKnife.bind(this, view);
        ToolbarHelper.hideToolBarIfNotNull(this);
        return view;
    }

    @Optional
    @OnClick(R.id.login_scan)
    public void loginScan(View view) {
        // Replacing the fragment and pushing the transaction onto the back stack means Back pops
        // the scan screen and restores this chooser.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, new LoginScanFragment(), "login_scan")
                .addToBackStack(null)
                .commit();
    }

    @Optional
    @OnClick(R.id.login_classic)
    public void loginClassic(View view) {
        getFragmentManager().beginTransaction()
                .replace(R.id.container, new LoginClassicFragment(), "login_classic")
                .addToBackStack(null)
                .commit();
    }

    @Optional
    @OnClick(R.id.start_demo_mode)
    public void startDemoMode(View view) {
        // Demo mode runs as a separate activity, so no fragment transaction or back-stack entry is
        // involved here.
        startActivity(new Intent(getActivity(), DemoModeActivity.class));
    }
}
