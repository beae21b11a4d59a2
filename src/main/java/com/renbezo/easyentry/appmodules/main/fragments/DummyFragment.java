/*
 * Shows a fixed placeholder layout and has no behaviour of its own; newInstance just builds a new
 * instance.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.easyentry.R;

public class DummyFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dummy, container, false);
  }

  public static Fragment newInstance() {
    return new DummyFragment();
  }
}
