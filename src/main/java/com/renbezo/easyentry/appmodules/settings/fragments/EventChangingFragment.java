/*
 * Settings page that lists the currently chosen events, loaded asynchronously from the database
 * through a loader. onCreateView inflates the wrapper and wires its button. onActivityCreated adds
 * a blank footer row and starts the loader, whose result fills the title and the list and then
 * hides the progress bar. The button pauses SyncService and opens ChooseEventsActivity; when that
 * returns OK, its result is forwarded to the hosting activity. Syncing resumes whatever the
 * chooser returns.
 */
package com.renbezo.easyentry.appmodules.settings.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.appmodules.settings.adapters.ChosenEvent;
import com.renbezo.easyentry.appmodules.settings.adapters.EventChangingAdapter;
import com.renbezo.easyentry.appmodules.start.activities.ChooseEventsActivity;
import com.renbezo.easyentry.common.loaders.ChosenEventsListDatabaseObjectLoader;

import java.util.List;

public class EventChangingFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<ChosenEvent>>,
        View.OnClickListener {

    /**
     * Set in onActivityCreated; onCreateLoader and the error toast need it to be set first.
     */
    private Context context;
    private TextView text;

    public static EventChangingFragment createInstance() {
        return new EventChangingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_eventchange_wrapper, container, false);

        text = (TextView) view.findViewById(R.id.text);
        view.findViewById(R.id.button).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity().getApplicationContext();

        // A copy of a list row, with its item content made invisible, is added as a footer, so it
        // takes up space below the last event without showing anything.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.listitem_changeevent, getListView(), false);
        footerView.findViewById(R.id.item).setVisibility(View.INVISIBLE);
        getListView().addFooterView(footerView);

        // restartLoader discards any earlier loader with this id, so each activity creation
        // reloads from the database instead of reusing old results.
        getLoaderManager().restartLoader(R.id.load_event_change, null, this);
    }

    // event loader
    @Override
    public Loader<List<ChosenEvent>> onCreateLoader(int loaderID, Bundle args) {
        // context is already set here, because the loader is only started from onActivityCreated
        // after context is assigned.
        return new ChosenEventsListDatabaseObjectLoader(context);
    }

    // if data loaded, fill view
    @Override
    public void onLoadFinished(Loader<List<ChosenEvent>> loader, List<ChosenEvent> events) {
        // The loader may deliver after the fragment has lost its activity or its view; the checks
        // below skip the update in that case.
        final Activity activity = getActivity();
        // if activity changed, return
        if (activity == null || getView() == null || getView().findViewById(R.id.progressBar) == null) {
            // we are obviously not displayed to the user
            return;
        }

        // fill main list
        if (events != null) {
            // put out normal text
            text.setText(getTitleText(events));
            // set correct adapter to fill listview
            setListAdapter(new EventChangingAdapter(activity, events));
        } else {
            // put out error text
            text.setText(getResources().getString(R.string.status_error_opening_db));
            // A null list means the database could not be read: the title shows the error, and a
            // long toast adds the install hint.
            Toast.makeText(context,
                    getResources().getString(R.string.status_error_opening_db) + " " +
                            getResources().getString(R.string.please_install), Toast.LENGTH_LONG)
                    .show();
        }

        // remove progressbar
        getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
        // set view visible
        getView().findViewById(R.id.fragment_settings_eventchange).setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the header by count: the none string for zero, the one string for exactly one, and
     * the n string for more. With a single event whose end is already past, the
     * checked-in-attendees string is used instead. Any {number} placeholder is then filled, so
     * three events turn '{number} events' into '3 events'.
     */
    private String getTitleText(List<ChosenEvent> events) {
        // Update the header according to how many events are selected
        int eventsSize = events.size();
        String titleText = eventsSize == 0 ? getResources().getString(R.string.no_event_selected) :
                (eventsSize == 1 ? events.get(0).enddate < System.currentTimeMillis() ?
                        getResources().getString(R.string.checked_in_attendees) :
                        getResources().getString(R.string.selected_one_event) :
                        getResources().getString(R.string.selected_n_events));

        return titleText.replace("{number}", String.valueOf(eventsSize));
    }

    @Override
    public void onLoaderReset(Loader<List<ChosenEvent>> loader) {
        // we don't keep the events instance -> no action necessary
    }

    @Override
    public void onClick(View v) {
        // guard against null pointers
        // fire up events choser with justccclose argument
        if (v != null && getActivity() != null && v.getId() == R.id.button) {
            // Pauses syncing while the chooser is open; onActivityResult resumes it on any result.
            SyncService.setPause(true);
            Intent intent = new Intent(getActivity(), ChooseEventsActivity.class);
            intent.putExtra("justccclose", true);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumed before any checks, so a cancelled chooser still unpauses syncing.
        SyncService.setPause(false);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && getActivity() != null) {
            // Passes the chooser's data up as the settings activity's own result, which is
            // delivered when that activity finishes.
            getActivity().setResult(resultCode, data);
        }
    }
}
