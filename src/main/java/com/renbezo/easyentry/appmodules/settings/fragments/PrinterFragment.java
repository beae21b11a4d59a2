/*
 * Printer settings page: three switches stored in SettingsManager, and a radio list of paired
 * Bluetooth printers whose selection saves the printer address. Turning automatic Zebra printing
 * off clears and disables the two dependent switches; turning it on enables them again but does
 * not restore their values. The printer list is rebuilt from ZebraBluetoothUtil's paired devices
 * whenever the view is created, and a hint is shown when there are none. A calibrate button sends
 * a fixed command through BluetoothConnectionService.
 */
package com.renbezo.easyentry.appmodules.settings.fragments;

import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbezo.easyentry.EasyEntryConstants;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.settings.activities.SettingsActivity;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.zebra.ZebraBluetoothUtil;
import com.renbezo.easyentry.common.zebra.services.BluetoothConnectionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrinterFragment  extends Fragment{

    @BindView(R.id.search_printer_button) protected TextView searchPrinterButton;
    @BindView(R.id.current_printer_group) protected RadioGroup currentPrinterGroup;
    @BindView(R.id.settings_no_printer_found) protected TextView noPrinterFoundView;
    @BindView(R.id.use_zebra_switch) protected SwitchCompat zebraPrintingSwitch;
    @BindView(R.id.auto_attendee_switch) protected SwitchCompat autoAttendeeSwitch;
    @BindView(R.id.auto_scanning_switch) protected SwitchCompat autoScanningSwitch;

    protected SettingsActivity activity;
    protected View rootView;
    protected List<String> macAdresses;

    public static PrinterFragment createInstance(){
        return new PrinterFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_printer, container, false);
        ButterKnife.bind(this, rootView);

        // Switch states are loaded before their listeners are attached, so restoring them does not
        // write back to the settings.
        initOnCheckedChangeListeners();
        createButtonGroup();

        return rootView;
    }

    private void initOnCheckedChangeListeners(){
        final SettingsManager settingsManager = SettingsManager.getInstance(getActivity());

        zebraPrintingSwitch.setChecked(settingsManager.getAutomaticZebraPrinting());
        // The dependent switches follow this one. Turning it off unchecks both, and their own
        // listeners then also store false for both settings.
        zebraPrintingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingsManager.setAutomaticZebraPrinting(isChecked);
            if (!isChecked) {
                autoAttendeeSwitch.setChecked(false);
                autoAttendeeSwitch.setEnabled(false);
                autoScanningSwitch.setChecked(false);
                autoScanningSwitch.setEnabled(false);
            } else {
                autoAttendeeSwitch.setEnabled(true);
                autoScanningSwitch.setEnabled(true);
            }
        });

        autoAttendeeSwitch.setChecked(settingsManager.getZebraAutoAttendee());
        // The initial enabled state mirrors the stored automatic-printing flag, the same state the
        // main switch's listener would set.
        autoAttendeeSwitch.setEnabled(settingsManager.getAutomaticZebraPrinting());
        autoScanningSwitch.setEnabled(settingsManager.getAutomaticZebraPrinting());
        autoAttendeeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsManager.setZebraAutoAttendee(isChecked);
            }
        });

        autoScanningSwitch.setChecked(settingsManager.getZebraAutoScanning());
        autoScanningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsManager.setZebraAutoScanning(isChecked);
            }
        });
    }

    private void createButtonGroup(){
        //clear the button group
        currentPrinterGroup.removeAllViews();
         macAdresses = new ArrayList<>();
        // add paired printer if we have some
        Set<BluetoothDevice> pairedDevices = ZebraBluetoothUtil.getDevices();
        // size() is called directly, so getDevices must return a set, empty rather than null, when
        // nothing is paired.
        int numberOfDevices = pairedDevices.size();

        // if no paired devices, leave out central button group an show hint
        if(numberOfDevices <= 0){
            noPrinterFoundView.setVisibility(View.VISIBLE);
            return;
        }
        noPrinterFoundView.setVisibility(View.GONE);

        // get currently selected printer (if any)
        String currentPrinter = SettingsManager.getInstance(getActivity()).getZebraPrinterMacAddress();

        // add each device as radio button to buttongroup
        int id = 0;
        for (BluetoothDevice bluetoothDevice : pairedDevices) {
            // create new radio button
            ZebraPrinterButton view = new ZebraPrinterButton(getActivity(), bluetoothDevice);
            // add radio button id
            view.setId(id++);
            // mark printer as checked when it is already the current one
            if (currentPrinter != null && currentPrinter.equals(bluetoothDevice.getAddress())) {
                // Pre-checking goes through ZebraPrinterButton.setChecked, which writes the same
                // address back to the settings.
                view.setChecked(true);
            }
            macAdresses.add(bluetoothDevice.getAddress());
            currentPrinterGroup.addView(view);
        }
    }

    @OnClick(R.id.calibrate_printer)
    public void onCalibratePrinter(){
        // Sends the calibration command constant to the printer, with the current activity as
        // context.
        BluetoothConnectionService.print(EasyEntryConstants.ZEBRA_CALIBRATION_CMD, getActivity());
    }

    /**
     * Radio button that carries its Bluetooth device and is labelled 'name (address)'.
     */
    private static class ZebraPrinterButton extends AppCompatRadioButton {

        BluetoothDevice device;

        public ZebraPrinterButton(Context context, BluetoothDevice device) {
            super(context);
            this.device = device;
            setText(device.getName() + " (" + device.getAddress() + ")");
        }

        String getAddress() {
            return device.getAddress();
        }

        /**
         * Each check, whether from a user tap or from createButtonGroup, stores this device's
         * address as the current printer; unchecking, e.g. when the RadioGroup clears the other
         * buttons, stores nothing.
         */
        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            if (checked) {
                SettingsManager.getInstance(getContext()).setZebraPrinterMacAddress(device.getAddress());
            }
        }
    }
}
