/*
 * Wires the menu layout to a MenuFragment. For each of six button ids found in the source view, it
 * keeps the view and installs a click listener that forwards to the fragment's selectable or
 * unselectable click handler. It then fills the fragment's selectableMenuButtons list, and any id
 * missing from the layout is skipped. unbind reverses this once by clearing the fragment's list
 * and removing every installed listener, and a second call throws.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class MenuFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings were already released.
   */
  private MenuFragment target;

  /**
   * Each button field is kept only so unbind can detach its listener; it stays null when the id is
   * absent from the layout.
   */
  private View participantsButton;
  private View searchButton;
  private View scanButton;
  private View registerButton;
  private View statisticsButton;
  private View settingsButton;

  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.button_participants);
    if (view != null) {
      participantsButton = view;
      // DebouncingOnClickListener drops a click that arrives while an earlier accepted click is
      // still pending, so a quick double tap does not call the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSelectableClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.button_search);
    if (view != null) {
      searchButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSelectableClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.button_scan);
    if (view != null) {
      scanButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSelectableClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.button_register);
    if (view != null) {
      registerButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSelectableClick(p0);
        }
      });
    }
    // Statistics and settings go to the unselectable handler, so clicking them never changes the
    // highlight.
    view = source.findViewById(R.id.button_statistics);
    if (view != null) {
      statisticsButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUnselectableButtonClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.button_settings);
    if (view != null) {
      settingsButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUnselectableButtonClick(p0);
        }
      });
    }

    // Each lookup yields null for an absent id and fails if the view is not a ViewGroup. Null
    // entries are filtered out, so the list holds zero to four views in participants, search,
    // scan, register order.
    target.selectableMenuButtons = Utils.<ViewGroup>listFilteringNull(
        Utils.findOptionalViewAsType(source, R.id.button_participants, "field 'selectableMenuButtons'", ViewGroup.class),
        Utils.findOptionalViewAsType(source, R.id.button_search, "field 'selectableMenuButtons'", ViewGroup.class),
        Utils.findOptionalViewAsType(source, R.id.button_scan, "field 'selectableMenuButtons'", ViewGroup.class),
        Utils.findOptionalViewAsType(source, R.id.button_register, "field 'selectableMenuButtons'", ViewGroup.class));
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // The target is read and nulled before anything else, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the bound views so it no longer holds them after
    // unbinding.
    target.selectableMenuButtons = null;

    if (participantsButton != null) {
      // Removing the listener stops later clicks from reaching the fragment after unbinding.
      participantsButton.setOnClickListener(null);
      participantsButton = null;
    }
    if (searchButton != null) {
      searchButton.setOnClickListener(null);
      searchButton = null;
    }
    if (scanButton != null) {
      scanButton.setOnClickListener(null);
      scanButton = null;
    }
    if (registerButton != null) {
      registerButton.setOnClickListener(null);
      registerButton = null;
    }
    if (statisticsButton != null) {
      statisticsButton.setOnClickListener(null);
      statisticsButton = null;
    }
    if (settingsButton != null) {
      settingsButton.setOnClickListener(null);
      settingsButton = null;
    }
  }
}
