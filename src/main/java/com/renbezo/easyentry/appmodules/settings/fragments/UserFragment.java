/*
 * Runs the user settings screen, which shows the device name, email, language, sync state and app
 * info and edits the scan mode and the unpaid-check switch. onCreateView binds the views, attaches
 * listeners and restarts a loader. Its FillViewsLoader reads session and settings values off the
 * main thread into a DeviceData, and onLoadFinished copies them into the views before swapping the
 * progress bar for the content. Each edit is written straight to SettingsManager: radio choices as
 * scan modes 1 to 3, the switch through onCheckedChanged, and the device name through a dialog
 * that checks its length. Show mode forces the unpaid switch off and disables it.
 */
package com.renbezo.easyentry.appmodules.settings.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.EEUtils;
import com.renbezo.easyentry.common.utils.SimpleCustomAsyncTaskLoader;

public class UserFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.device_name_edit)
    TextView deviceNameView;

    @BindView(R.id.email_edit)
    TextView emailView;

    @BindView(R.id.language_edit)
    TextView languageView;

    @BindView(R.id.sync_state)
    TextView syncStateView;

    @BindView(R.id.app_info)
    TextView appVersionName;

    @BindView(R.id.unpaid_switch)
    Switch unPaidCheckSwitch;

    @BindView(R.id.scan_mode_group)
    RadioGroup scanModeRadioGroup;

    @BindView(R.id.progress_bar)
    ProgressBar progressBarView;

    @BindView(R.id.fragment_settings_user)
    ViewGroup mainFrameViewGroup;

    /**
     * Kept so that onLoadFinished can invalidate the whole layout after filling it.
     */
    protected View rootView;
    /**
     * Kept so that the device-name dialog can inflate its edit-text layout long after onCreateView
     * has returned.
     */
    private LayoutInflater inflater;
    // version, revision, branch and build date, cycled through by tapping the app info view
    private String[] appInfo = {"4.0.3-760", "cbc95b1af90a9533e1ebec80617e49be768b2268", "master", "12.03.2020 11:08"};
    /**
     * Index of the next appInfo entry to show on a tap; it may reach appInfo.length and wraps only
     * on the following tap.
     */
    private int appInfoIndex = 0;


    FillViewsLoader loadTask;

    public static Fragment createInstance() {
        Fragment f = new UserFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings_user_wrapper, container, false);
        ButterKnife.bind(this, rootView);
        // Listeners go on before the loader starts, so that selecting a radio button in
        // onLoadFinished also runs the radio listener and sets up the switch.
        initListener();
        // restartLoader drops any earlier result, so the values are read again each time the view
        // is created.
        getLoaderManager().restartLoader(R.id.load_user_settings, null, this);
        return rootView;
    }
    private void initListener(){
        unPaidCheckSwitch.setOnCheckedChangeListener(this);
        scanModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // With the listener detached, this programmatic setChecked does not reach
                // onCheckedChanged. Entering show mode therefore unchecks the switch but keeps the
                // stored unpaid value, and leaving show mode brings that value back.
                unPaidCheckSwitch.setOnCheckedChangeListener(null);
                unPaidCheckSwitch.setChecked(id != R.id.scan_mode_show && SettingsManager.getInstance(getActivity()).getUnPaidChecked());
                unPaidCheckSwitch.setEnabled(id != R.id.scan_mode_show);
                unPaidCheckSwitch.setOnCheckedChangeListener(UserFragment.this);
                // clearCheck in onLoadFinished also calls this listener with id -1, which matches
                // no branch, so no scan mode is stored but the switch is still reset and enabled.
                if(id == R.id.scan_mode_default) {
                    SettingsManager.getInstance(getActivity()).setScanMode(1);
                } else if (id == R.id.scan_mode_check_out){
                    SettingsManager.getInstance(getActivity()).setScanMode(2);
                } else if (id == R.id.scan_mode_show){
                    SettingsManager.getInstance(getActivity()).setScanMode(3);
                }
            }
        });
    }

    @OnClick(R.id.logout)
    public void onLogoutButtonClicked(View view) {
        // The stored scan mode also goes back to 1, the default mode.
        SettingsManager.getInstance(getActivity()).logout(getActivity());
        SettingsManager.getInstance(getActivity()).setScanMode(1);
    }

    @OnClick(R.id.language_button)
    public void onLanguageButtonClicked(View view) {
        EEUtils.startSystemChangeLanguage(getActivity());
    }

    @OnClick(R.id.device_button)
    public void onDeviceNameButtonClicked(View view) {
        // No parent is passed because the dialog hosts this view.
        View customRootInput = inflater.inflate(R.layout.custom_edit_text, null);
        EditText editText = customRootInput.findViewById(R.id.custom_edit_view);
        editText.setText(SettingsManager.getInstance(getActivity()).getDeviceName());
        // The positive button gets a null listener here, and the real one is added in onShow. This
        // replaces AlertDialog's automatic dismiss, so invalid input leaves the dialog open.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.user_fragment_change_device_name))
                .setView(customRootInput)
                .setPositiveButton(getResources().getString(R.string.save), null)
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create();
        // The listener must be set before show, because the dialog's buttons exist only once it
        // has been shown.
        alertDialog.setOnShowListener(getOnShowListener(getActivity(),alertDialog));
        alertDialog.show();
    }

    @OnClick(R.id.app_info)
    public void onAppInfoClicked(View view) {
        // With four entries, after index 3 is shown the index becomes 4, so the next tap resets it
        // to 0 and shows the first entry again.
        if (appInfoIndex >= appInfo.length) {
            appInfoIndex = 0;
        }
        appVersionName.setText(appInfo[appInfoIndex++]);
    }

    private DialogInterface.OnShowListener getOnShowListener(final Activity activity , final AlertDialog edittextCustomView) {
        return new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = edittextCustomView.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(getOnClickListener());
            }

            private View.OnClickListener getOnClickListener(){
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText deviceNameEdittext = edittextCustomView.findViewById(R.id.custom_edit_view);
                        if (deviceNameEdittext != null) {
                            Editable editText = deviceNameEdittext.getText();
                            // Names of 1 to 255 characters are accepted. A 256-character or empty
                            // name only shows a toast, and the dialog stays open.
                            if (editText.length() > 255) {
                                Toast.makeText(activity, R.string.change_device_name_maxiumum, Toast.LENGTH_LONG).show();
                            } else if (editText.length() < 1) {
                                Toast.makeText(activity, R.string.change_device_name_minimum, Toast.LENGTH_LONG).show();
                            } else {
                                SettingsManager.getInstance(getActivity()).setDeviceName(editText.toString());
                                // The visible name is updated directly rather than by running the
                                // loader again.
                                if (deviceNameView != null) {
                                    deviceNameView.setText(editText.toString());
                                }
                                // The dialog is dismissed only after a valid name has been saved.
                                edittextCustomView.dismiss();
                            }
                        }
                    }
                };
            }
        };
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        loadTask = new FillViewsLoader(getActivity());
        return loadTask;
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // The callbacks are raw types, so the result is checked before the cast, and anything else
        // is ignored.
        if (result instanceof DeviceData) {
            DeviceData deviceData = (DeviceData) result;
            emailView.setText(deviceData.emailString);
            deviceNameView.setText(deviceData.deviceName);
            languageView.setText(deviceData.selectedLangString);
            syncStateView.setText(deviceData.syncString);
            // The modulo keeps the index in range without moving it on. For example, an index of 4
            // left by tapping shows entry 0.
            appVersionName.setText(appInfo[appInfoIndex % appInfo.length]);
            // RadioGroup.check does not notify the listener when the id is already selected, so
            // clearing first makes the listener run and set the switch. A scanMode outside 1 to 3
            // leaves no button checked and the switch enabled.
            scanModeRadioGroup.clearCheck();
            switch (deviceData.scanMode){
                case 1:
                    scanModeRadioGroup.check(R.id.scan_mode_default);
                    break;
                case 2:
                    scanModeRadioGroup.check(R.id.scan_mode_check_out);
                    break;
                case 3:
                    scanModeRadioGroup.check(R.id.scan_mode_show);
                    break;
            }
            // This runs after the radio group has set the switch, so the loaded value is what
            // remains outside show mode. With the listener attached, a change here is also stored
            // through setUnPaidChecked.
            unPaidCheckSwitch.setChecked(deviceData.scanMode != SettingsManager.SCAN_MODE_SHOW_ONLY && deviceData.unPaidCheck);
            // The content is revealed only here, so the user never sees the views before they are
            // filled.
            progressBarView.setVisibility(View.GONE);
            mainFrameViewGroup.setVisibility(View.VISIBLE);
            rootView.invalidate();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        Log.d("ButtonSwitch", "isChecked: "+state);
        // Every change that reaches this listener is saved at once; programmatic changes in the
        // radio listener bypass it.
        SettingsManager.getInstance(getActivity()).setUnPaidChecked(state);
    }

    /**
     * Nothing from the loader result is held, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Plain holder passed from the loader to onLoadFinished; scanMode uses the same 1 to 3 values
     * as the radio listener.
     */
    public static class DeviceData {
        public String emailString;
        public String deviceName;
        public String selectedLangString;
        public String syncString;
        public boolean unPaidCheck;
        public int scanMode;
    }

    /**
     * As a static nested class, the loader holds no reference to the fragment and can outlive it
     * across configuration changes.
     */
    public static class FillViewsLoader extends SimpleCustomAsyncTaskLoader {

        protected FillViewsLoader(Context context) {
            super(context);
        }

        @Override
        public DeviceData loadInBackground() {
            DeviceData deviceData = new DeviceData();
            deviceData.emailString = SessionManager.getInstance(getContext()).getCurrentSession().user;
            deviceData.deviceName = SettingsManager.getInstance(getContext()).getDeviceName();
            deviceData.unPaidCheck = SettingsManager.getInstance(getContext()).getUnPaidChecked();
            deviceData.scanMode = SettingsManager.getInstance(getContext()).getScanMode();
            deviceData.selectedLangString = SettingsManager.getInstance(getContext()).getDisplayLanguage();
            deviceData.syncString = SyncService.getSyncState(getContext());
            return deviceData;
        }
    }
}
