/*
 * Binds PrinterFragment's view fields to views looked up by resource id in a source view, and
 * routes clicks on the calibrate-printer view to onCalibratePrinter. The constructor does every
 * lookup at once, and a required view that is absent or of the wrong type makes it throw. unbind
 * undoes this by clearing the fields and detaching the click listener, and it may run only once.
 */
package com.renbezo.easyentry.appmodules.settings.fragments;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class PrinterFragment_ViewBinding implements Unbinder {
  private PrinterFragment target;

  /**
   * Holds the calibrate view so that unbind can remove the click listener attached to it.
   */
  private View view7f0a0257;

  public PrinterFragment_ViewBinding(final PrinterFragment target, View source) {
    this.target = target;

    View view;
    target.zebraPrintingSwitch = Utils.findRequiredViewAsType(source, R.id.use_zebra_switch, "field 'zebraPrintingSwitch'", SwitchCompat.class);
    target.autoAttendeeSwitch = Utils.findRequiredViewAsType(source, R.id.auto_attendee_switch, "field 'autoAttendeeSwitch'", SwitchCompat.class);
    target.autoScanningSwitch = Utils.findRequiredViewAsType(source, R.id.auto_scanning_switch, "field 'autoScanningSwitch'", SwitchCompat.class);
    target.noPrinterFoundView = Utils.findRequiredViewAsType(source, R.id.settings_no_printer_found, "field 'noPrinterFoundView'", TextView.class);
    target.currentPrinterGroup = Utils.findRequiredViewAsType(source, R.id.current_printer_group, "field 'currentPrinterGroup'", RadioGroup.class);
    target.searchPrinterButton = Utils.findRequiredViewAsType(source, R.id.search_printer_button, "field 'searchPrinterButton'", TextView.class);
    // This view is kept only as a click target, so it is not stored on the fragment and has no
    // cast.
    view = Utils.findRequiredView(source, R.id.settings_calibrate_printer, "method 'onCalibratePrinter'");
    view7f0a0257 = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap starts
    // calibration once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalibratePrinter();
      }
    });
  }

  @Override
  public void unbind() {
    PrinterFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zebraPrintingSwitch = null;
    target.autoAttendeeSwitch = null;
    target.autoScanningSwitch = null;
    target.noPrinterFoundView = null;
    target.currentPrinterGroup = null;
    target.searchPrinterButton = null;

    view7f0a0257.setOnClickListener(null);
    view7f0a0257 = null;
  }
}
