/*
 * Shows a menu of buttons and reports each click to the host activity, which onAttach requires to
 * implement OnMenuButtonClickListener. Four buttons are selectable, and SETTER_SELECT highlights
 * one of them at a time. The chosen id is kept in selectedMenuButtonResId and carried through the
 * saved-state bundle, so it survives recreation. Views are bound in onCreateView, and only after
 * that can onActivityCreated restore the selection or set the default. The statistics and settings
 * buttons report their clicks without changing the highlight.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Setter;
import butterknife.ViewCollections;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.network.NetworkUtils;

import java.util.List;

public class MenuFragment extends Fragment {

    /**
     * Bundle key under which onSaveInstanceState stores the selected button id and
     * onActivityCreated reads it back.
     */
    private static final String ARG_SELECTED_MENU_BUTTON = "selected_menu_button";

    /**
     * Filled on binding with whichever of these four views the layout contains, as ViewGroups, in
     * this order; ids absent from the layout are left out of the list.
     */
    @BindViews({
            R.id.button_participants,
            R.id.button_search,
            R.id.button_scan,
            R.id.button_register
    })
    List<ViewGroup> selectableMenuButtons;

    /**
     * Id of the highlighted button; starts as participants, so a save before any click still
     * stores a valid id.
     */
    private int selectedMenuButtonResId = R.id.button_participants;

    OnMenuButtonClickListener mListener;


    public MenuFragment() {
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the participants id if the bundle lacks the key. The title is set only
            // on a fresh start, so a recreated fragment leaves the activity's current title
            // unchanged.
            int selectedMenuButtonId = savedInstanceState.getInt(ARG_SELECTED_MENU_BUTTON, R.id.button_participants);
            setSelectedMenuButtonResId(selectedMenuButtonId);
        } else {
            setSelectedMenuButtonResId(R.id.button_participants);
            getActivity().setTitle(R.string.menu_fragment_attendees);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, with a message naming the
            // interface, instead of at its first click.
            mListener = (OnMenuButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + OnMenuButtonClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SELECTED_MENU_BUTTON, selectedMenuButtonResId);
    }

    @Optional
    @OnClick({R.id.button_participants, R.id.button_search, R.id.button_scan, R.id.button_register})
    public void onSelectableClick(View selectableButton) {
        if (selectableButton == null) {
            return;
        }
        int selectableButtonResId = selectableButton.getId();
        if (selectableButtonResId == R.id.button_register) {
            // The register button only becomes selected while the device is offline
            if (!NetworkUtils.deviceIsOnline(getActivity())) {
                setSelectedMenuButtonResId(selectableButtonResId);
            }
        } else {
            setSelectedMenuButtonResId(selectableButtonResId);
        }
        // The listener is told about every selectable click, including a register click while
        // online that left the highlight unchanged.
        mListener.onMenuButtonClick(this, selectableButtonResId);
    }

    @Optional
    @OnClick({R.id.button_statistics, R.id.button_settings})
    public void onUnselectableButtonClick(View unselectableButton) {
        if (unselectableButton == null) {
            return;
        }
        int unselectableButtonResId = unselectableButton.getId();
        mListener.onMenuButtonClick(this, unselectableButtonResId);
    }

    public void setSelectedMenuButtonResId(int selectedMenuButtonResourceId) {
        selectedMenuButtonResId = selectedMenuButtonResourceId;
        // Passes the id to SETTER_SELECT once for each bound view, so selectableMenuButtons must
        // already be filled by the binding in onCreateView.
        ViewCollections.set(selectableMenuButtons, SETTER_SELECT, selectedMenuButtonResId);
    }

    /**
     * Both typefaces are created once and shared by every call. Example: with value equal to the
     * search button id, the search view is marked selected and gets the bold face, while
     * participants, scan and register are unselected and light.
     */
    static final Setter<ViewGroup, Integer> SETTER_SELECT = new Setter<ViewGroup, Integer>() {
        final Typeface TYPEFACE_SELECTED = Typeface.create("sans-serif", Typeface.BOLD);
        final Typeface TYPEFACE_UNSELECTED = Typeface.create("sans-serif-light", Typeface.NORMAL);
        @Override
        public void set(ViewGroup view, Integer value, int index) {

            boolean isSelected = view.getId() == value;
            view.setSelected(isSelected);
            // Each selectable view is expected to contain a TextView with id menu_button_text.
            TextView textView = ((TextView) view.findViewById(R.id.menu_button_text));
            textView.setTypeface(isSelected ? TYPEFACE_SELECTED : TYPEFACE_UNSELECTED);
        }
    };


    public interface OnMenuButtonClickListener {
        void onMenuButtonClick(Fragment fragment, int menuItemResId);
    }
}
