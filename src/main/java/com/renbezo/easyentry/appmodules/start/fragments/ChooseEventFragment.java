/*
 * Shows events grouped in an expandable list and reports the event the user taps to the hosting
 * activity. onActivityCreated builds a ChooseEventTreeAdapter from the "ids" and "counts" argument
 * strings and starts an EventTreeLoader. Each finished load refreshes the adapter's online flag
 * and data, expands two named groups and re-marks the last selected flat position. A connectivity
 * receiver, registered from onResume to onPause, restarts the load whenever the online state
 * flips. The last flat position and id are kept across recreation through saved state.
 */
package com.renbezo.easyentry.appmodules.start.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.start.adapters.ChooseEventTreeAdapter;
import com.renbezo.easyentry.common.loaders.EventTreeLoader;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.List;
import java.util.TreeMap;

public class ChooseEventFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<TreeMap<String, List<Event>>>,
        ExpandableListView.OnChildClickListener {
    public static final String TAG = ChooseEventFragment.class.getSimpleName();
    private ChoosingListener mListener;
    private ExpandableListView mExpListView;
    private ChooseEventTreeAdapter mAdapter;
    /**
     * Flat list position of the last tapped child; −1 means nothing is selected yet.
     */
    private int lastPos = -1;
    private long lastId = -1;

    @Override
    public synchronized Loader<TreeMap<String, List<Event>>> onCreateLoader(int loaderId, Bundle args) {
        return new EventTreeLoader(getActivity(), null, null);
    }

    /**
     * Last known connection state. It starts false, so the first broadcast received while
     * connected restarts the load.
     */
    private boolean online = false;

    @Override
    public synchronized void onLoadFinished(Loader<TreeMap<String, List<Event>>> loader, TreeMap<String, List<Event>> tree) {
        mAdapter.setOnline(isDataConnected());
        mAdapter.setData(tree);
        // Group names with no match return a negative position in expandGroup and are skipped.
        expandGroup("0_selected");
        expandGroup("1_current");
        // Passes −1 when nothing has been selected yet.
        mAdapter.changeSelectedItem(lastPos);
    }

    private void expandGroup(String eventGroupName) {
        int posFor = mAdapter.getGroupPositionByEventGroup(eventGroupName);
        if (posFor >= 0)
            mExpListView.expandGroup(posFor);
    }

    @Override
    public synchronized boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is converted to a flat position, because both the checked state and the
        // adapter's selection use flat positions.
        long packedPos = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        int flatPosition = parent.getFlatListPosition(packedPos);
        lastId = id;
        lastPos = flatPosition;
        parent.setItemChecked(flatPosition, true);
        if (mAdapter != null)
            mAdapter.changeSelectedItem(flatPosition);

        if (mListener != null) {
            mListener.onEventSelectionChanged(id);
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_event, container, false);
        mExpListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        mExpListView.setOnChildClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver only runs while the
        // fragment is resumed.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOldOnline = online;
            online = isDataConnected();
            if (isOldOnline != online) {
                // A reload happens only when the state actually changes, not on every broadcast.
                getLoaderManager().restartLoader(R.id.load_event_list, null, ChooseEventFragment.this);
            }
        }
    };

    /**
     * The two strings are stored under the keys "ids" and "counts" and read back in
     * onActivityCreated.
     */
    public static ChooseEventFragment createInstance(String eventTicketsWithIds, String eventProductsWithIds) {
        ChooseEventFragment f = new ChooseEventFragment();
        Bundle b = new Bundle();
        b.putString("ids", eventTicketsWithIds);
        b.putString("counts", eventProductsWithIds);
        f.setArguments(b);
        return f;
    }


    public void setCountOnEvent(long eventId, long count) {
        // Ids of zero or below are ignored. Otherwise the count is updated, the event's group
        // expanded, and its row selected and scrolled to.
        if (eventId > 0) {
            try {
                mAdapter.changeEventCount(eventId, count);
                long packedPos = mAdapter.getPackedPositionForChild(eventId);
                mExpListView.expandGroup(mAdapter.getPositionForGroup(eventId));
                int flatPosition = mExpListView.getFlatListPosition(packedPos);
                mAdapter.changeSelectedItem(flatPosition);
                mExpListView.smoothScrollToPosition(flatPosition);
            } catch (RuntimeException e) {
                Log.e(TAG, "eventId = " + eventId + ", count = " + count);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are also restored in onViewStateRestored and again in setChosenIdsAndCounts.
        outState.putInt("lastPos", lastPos);
        outState.putLong("lastId", lastId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            lastPos = savedInstanceState.getInt("lastPos", -1);
            lastId = savedInstanceState.getLong("lastId", -1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mListener = (ChoosingListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement " + ChoosingListener.class.getSimpleName());
        }
        // Without arguments, no adapter is created and no load is started.
        if (getArguments() == null) {
            return;
        }
        // Single-choice mode is needed for the setItemChecked call in onChildClick to mark one
        // row.
        mExpListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        setChosenIdsAndCounts(savedInstanceState, getArguments().getString("ids"), getArguments().getString("counts"));
    }

    public void setChosenIdsAndCounts(Bundle savedInstanceState, String eventTicketsWithIds, String eventProductsWithIds) {
        // The adapter starts with an empty tree; the real data arrives in onLoadFinished.
        mAdapter = new ChooseEventTreeAdapter(getActivity(), new TreeMap<String, List<Event>>() , ListAndMapUtils.transformStringsToMap(eventTicketsWithIds, eventProductsWithIds));
        mExpListView.setAdapter(mAdapter);
        if (savedInstanceState != null) {
            lastPos = savedInstanceState.getInt("lastPos", -1);
            lastId = savedInstanceState.getLong("lastId", -1);
        }
        // restartLoader re-runs the event query even if a loader already exists.
        getLoaderManager().restartLoader(R.id.load_event_list, null, this);
    }

    public int getItemCount() {
        // Returns the flat row count of the list's adapter, or 0 before an adapter is set.
        if (mExpListView != null && mExpListView.getAdapter() != null)
            return mExpListView.getAdapter().getCount();
        else return 0;
    }

    private boolean isDataConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any exception, including one with no active network, yields false.
            return cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onLoaderReset(Loader<TreeMap<String, List<Event>>> loader) {
    }

    /**
     * Must be implemented by the hosting activity, or onActivityCreated throws ClassCastException.
     */
    public interface ChoosingListener {
        void onEventSelectionChanged(long eventId);
    }
}
