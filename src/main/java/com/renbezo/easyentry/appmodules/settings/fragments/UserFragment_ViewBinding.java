/*
 * Binds UserFragment's view fields to views found by id in a source view, and sends clicks on the
 * app info, logout, language and device views to the fragment's handlers. Each handler is reached
 * through a debouncing listener, so rapid repeated taps are suppressed. The constructor throws if
 * a required view is absent or of the wrong type. unbind clears the fields and detaches every
 * listener it attached, and it throws if called a second time.
 */
package com.renbezo.easyentry.appmodules.settings.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  /**
   * Each of these fields keeps one clicked view so that unbind can detach its listener; the views
   * bound only as fields need no such reference.
   */
  private View view7f0a00a8;

  private View view7f0a0226;

  private View view7f0a0231;

  private View view7f0a0208;

  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    target.mainFrameViewGroup = Utils.findRequiredViewAsType(source, R.id.fragment_settings_user, "field 'mainFrameViewGroup'", ViewGroup.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBarView'", ProgressBar.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailView'", TextView.class);
    target.deviceNameView = Utils.findRequiredViewAsType(source, R.id.device_name_edit, "field 'deviceNameView'", TextView.class);
    target.languageView = Utils.findRequiredViewAsType(source, R.id.language_edit, "field 'languageView'", TextView.class);
    target.syncStateView = Utils.findRequiredViewAsType(source, R.id.sync_state, "field 'syncStateView'", TextView.class);
    // The app info view is both a field and a click target, so it is found once, then cast for the
    // field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.app_info, "field 'appVersionName' and method 'onAppInfoClicked'");
    target.appVersionName = Utils.castView(view, R.id.app_info, "field 'appVersionName'", TextView.class);
    view7f0a0226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppInfoClicked(p0);
      }
    });
    // The switch and radio group get no listeners here; the fragment attaches them itself in
    // initListener.
    target.unPaidCheckSwitch = Utils.findRequiredViewAsType(source, R.id.unpaid_switch, "field 'unPaidCheckSwitch'", Switch.class);
    target.scanModeRadioGroup = Utils.findRequiredViewAsType(source, R.id.scan_mode_group, "field 'scanModeRadioGroup'", RadioGroup.class);
    // The logout, language and device views are click targets only and are not stored on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.logout, "method 'onLogoutButtonClicked'");
    view7f0a00a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_button, "method 'onLanguageButtonClicked'");
    view7f0a0231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_button, "method 'onDeviceNameButtonClicked'");
    view7f0a0208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceNameButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    // A null target marks bindings that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainFrameViewGroup = null;
    target.progressBarView = null;
    target.emailView = null;
    target.deviceNameView = null;
    target.languageView = null;
    target.syncStateView = null;
    target.appVersionName = null;
    target.unPaidCheckSwitch = null;
    target.scanModeRadioGroup = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    view7f0a0226.setOnClickListener(null);
    view7f0a0226 = null;
    view7f0a00a8.setOnClickListener(null);
    view7f0a00a8 = null;
    view7f0a0231.setOnClickListener(null);
    view7f0a0231 = null;
    view7f0a0208.setOnClickListener(null);
    view7f0a0208 = null;
  }
}
