/*
 * Lists one event's ticket categories and product definition options as a single checkable list,
 * and reports every change in the chosen ids to the hosting activity. loadCategoriesData restarts
 * two SqliteCursorLoaders together, one feeding a ticket adapter and one a product adapter. Only
 * after both have delivered a cursor are the two adapters joined in a MergeAdapter and shown. If
 * both come back empty, the activity is asked to download the event's data, and the list is shown
 * empty only on a later load. Item clicks and the select-all button change the chosen id lists in
 * place, pass them back to the adapters through setChosenIds, and send them to ChoosingListener
 * with a count delta.
 */
package com.renbezo.easyentry.appmodules.start.fragments;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commonsware.cwac.merge.MergeAdapter;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.start.adapters.ChooseProductDefCursorAdapter;
import com.renbezo.easyentry.appmodules.start.adapters.ChooseTicketCatCursorAdapter;
import com.renbezo.easyentry.common.database.SqliteCursorLoader;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.List;

public class ChooseCategoryListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {
    public static final String TAG = ChooseCategoryListFragment.class.getSimpleName();
    private ChoosingListener mListener;
    private MergeAdapter mMergeAdapter;
    private ChooseProductDefCursorAdapter mProductAdapter;
    private ChooseTicketCatCursorAdapter mTicketAdapter;
    private Context context;
    /**
     * Set when the first cursor arrives for each loader and never cleared, so after the first pair
     * every single later load rebuilds the merge adapter.
     */
    private boolean ticketsLoaded;
    private boolean productsLoaded;
    private List<Long> chosenTicketCategoryIds;
    private List<Long> chosenProductCategoryIds;
    @BindView(R.id.select_all_button)
    protected TextView selectAllView;
    /**
     * Concatenated straight into both SQL queries; as a boxed Long it may be null until restored
     * from saved state.
     */
    private Long currentEventId;
    /**
     * Guards the download request so an empty result asks the activity only once, until the event
     * changes.
     */
    private boolean isReloadRequested = false;

    /**
     * Fills the fields directly instead of using arguments. A fragment recreated by the system
     * starts with these fields null, and setMembersFromBundle then restores them from saved state.
     */
    public static ChooseCategoryListFragment createInstance(List<Long> chosenTicketCategoryIds, List<Long> chosenProductCategoryIds, Long currentEventId) {
        ChooseCategoryListFragment f = new ChooseCategoryListFragment();
        f.chosenTicketCategoryIds = chosenTicketCategoryIds;
        f.chosenProductCategoryIds = chosenProductCategoryIds;
        f.currentEventId = currentEventId;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_category, container, false);
        ButterKnife.bind(this, rootView);
        selectAllView.setOnClickListener(this);
        // Hidden until both loads finish with at least one row.
        selectAllView.setVisibility(View.INVISIBLE);
        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id lists are saved as long arrays under "chosenTickets" and "chosenProducts" and
        // read back in setMembersFromBundle.
        outState.putLongArray("chosenTickets", ListAndMapUtils.listToArray(chosenTicketCategoryIds));
        outState.putLongArray("chosenProducts", ListAndMapUtils.listToArray(chosenProductCategoryIds));
        outState.putLong("eventId", currentEventId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the loaders start, because it builds the adapters that onLoadFinished
        // fills and may restore currentEventId for the queries.
        setMembersFromBundle(savedInstanceState);
        try {
            mListener = (ChooseCategoryListFragment.ChoosingListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnMenuItemSelectedListener");
        }
        loadCategoriesData();
    }

    public void loadCategoriesData(List<Long> chosenTicketCategoryIds, List<Long> chosenProductCategoryIds, Long currentEventId) {
        Log.v("", "chooseCategoryListFragment loadCategoriesData. this.currentEventId=" + this.currentEventId + " /currentEventId=" + currentEventId);
        // The download flag is cleared only when a positive previous id differs from the new one.
        // For example, going from 5 to 7 resets it, so 7 may trigger one download, while reloading
        // 7 keeps it.
        if (this.currentEventId > 0 && !currentEventId.equals(this.currentEventId)) {
            isReloadRequested = false;
        }
        Log.v("", "chooseCategoryListFragment isReloadRequested=" + isReloadRequested);
        this.chosenTicketCategoryIds = chosenTicketCategoryIds;
        this.chosenProductCategoryIds = chosenProductCategoryIds;
        this.currentEventId = currentEventId;
        loadCategoriesData();
    }

    private void loadCategoriesData() {
        // restartLoader drops any earlier loader with the same id, so both queries re-run with the
        // current event id.
        getLoaderManager().restartLoader(R.id.load_ticket_categories, null, this);
        getLoaderManager().restartLoader(R.id.load_product_definitions, null, this);
    }

    private void setMembersFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Each field is filled from the bundle only if still null, so values from
            // createInstance or loadCategoriesData win over saved state.
            if (chosenTicketCategoryIds == null)
                chosenTicketCategoryIds = ListAndMapUtils.arrayToList(savedInstanceState.getLongArray("chosenTickets"));
            if (chosenProductCategoryIds == null)
                chosenProductCategoryIds = ListAndMapUtils.arrayToList(savedInstanceState.getLongArray("chosenProducts"));
            if (currentEventId == null)
                currentEventId = savedInstanceState.getLong("eventId");
        }
        // The application context is what onCreateLoader hands to the loaders.
        context = getActivity().getApplicationContext();
        mMergeAdapter = new MergeAdapter();
        // Both adapters start without a cursor; the merge adapter made here is replaced once both
        // loads finish.
        mTicketAdapter = new ChooseTicketCatCursorAdapter(getActivity(), null, chosenTicketCategoryIds);
        mProductAdapter = new ChooseProductDefCursorAdapter(getActivity(), null, chosenProductCategoryIds);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        // Any other loader id gets a null loader.
        if (id == R.id.load_ticket_categories) {
            loader = new SqliteCursorLoader(context,
                    "SELECT * FROM TicketCategory WHERE eventId = " + currentEventId, null);
        } else if (id == R.id.load_product_definitions) {
            // Each row is one option joined to its definition's title. optioncount is the number
            // of options of that definition, so a definition with three options yields three rows,
            // each carrying 3.
            loader = new SqliteCursorLoader(context,
                    "SELECT  o._id, " +
                            "  p.title, " +
                            " o.productDefinitionOptionName, " +
                            "(select count(_id) from ProductDefinitionOption where productDefinitionId = p._id group by productDefinitionId) as optioncount " +
                            "FROM ProductDefinition p, ProductDefinitionOption o " +
                            "WHERE p._id = o.productDefinitionId " +
                            "AND eventId = " + currentEventId, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Synchronized on the fragment, so the two loaders' results and the shared flags are
        // handled one at a time.
        synchronized (this) {
            Log.v("", "Loader finished. id=" + loader.getId() + "  rows:" + (cursor == null ? "-" : cursor.getCount()));
            if (cursor != null) {
                if (loader.getId() == R.id.load_ticket_categories) {
                    ticketsLoaded = true;
                    // The previous cursor is closed before the new one is swapped in.
                    if (mTicketAdapter.getCursor() != null)
                        mTicketAdapter.getCursor().close();
                    mTicketAdapter.changeCursor(cursor);
                }
                if (loader.getId() == R.id.load_product_definitions) {
                    productsLoaded = true;
                    if (mProductAdapter.getCursor() != null)
                        mProductAdapter.getCursor().close();
                    mProductAdapter.changeCursor(cursor);
                }

                // Ticket rows come first in the merged list, followed by product rows.
                if (productsLoaded && ticketsLoaded) {
                    mMergeAdapter = new MergeAdapter();
                    mMergeAdapter.addAdapter(mTicketAdapter);
                    mMergeAdapter.addAdapter(mProductAdapter);
                    // Empty only when neither adapter has any rows.
                    if (mMergeAdapter.isEmpty()) {
                        // Nothing stored locally: ask once for a download before showing an empty list
                        if (!isReloadRequested) {
                            isReloadRequested = true;
                            // No list adapter is set in this branch; the next empty result falls
                            // through to the else branch and shows the empty list.
                            mListener.startFetchingTicketsAndCategoriesFromInternet(currentEventId);
                        } else {
                            setListAdapter(mMergeAdapter);
                            selectAllView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        setListAdapter(mMergeAdapter);
                        checkIsAllCatsSelected();
                        selectAllView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Either loader resetting clears the whole list.
        setListAdapter(null);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.select_all_button:
                    onSelectAllPressed();
                    break;
            }
        }
    }

    private void onSelectAllPressed() {
        // Kept so the delta sent to the listener is the change in the total chosen count.
        int origCount = chosenProductCategoryIds.size() + chosenTicketCategoryIds.size();
        // Only ticket ids are toggled; product ids go back unchanged. For example, with 3 ticket
        // rows, 1 of them chosen and 2 products chosen, origCount is 3; all tickets get added and
        // the delta is 5 − 3 = 2.
        if (checkIsAllCatsSelected()) {
            selectAllView.setText(getResources().getString(R.string.select_all));
            for (int i = 0; i < mTicketAdapter.getCount(); i++) {
                // The id is boxed to Long so that remove below removes by value rather than by
                // index.
                Long item = mTicketAdapter.getItemId(i);
                if (chosenTicketCategoryIds.contains(item))
                    chosenTicketCategoryIds.remove(item);
            }
        } else {
            selectAllView.setText(getResources().getString(R.string.deselect_all));
            for (int i = 0; i < mTicketAdapter.getCount(); i++) {
                Long item = mTicketAdapter.getItemId(i);
                if (!chosenTicketCategoryIds.contains(item))
                    chosenTicketCategoryIds.add(item);
            }
        }
        mProductAdapter.setChosenIds(chosenProductCategoryIds);
        mTicketAdapter.setChosenIds(chosenTicketCategoryIds);
        mListener.onSelectionChanged(chosenTicketCategoryIds, chosenProductCategoryIds, chosenTicketCategoryIds.size() + chosenProductCategoryIds.size() - origCount);
    }

    /**
     * Returns true when every ticket row id is chosen, which includes an empty ticket adapter, and
     * sets the button label to match.
     */
    private boolean checkIsAllCatsSelected() {
        for (int i = 0; i < mTicketAdapter.getCount(); i++) {
            Long item = mTicketAdapter.getItemId(i);
            if (!chosenTicketCategoryIds.contains(item)) {
                selectAllView.setText(getResources().getString(R.string.select_all));
                return false;
            }
        }
        selectAllView.setText(getResources().getString(R.string.deselect_all));
        return true;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The merge adapter maps the flat position to the adapter that owns that row, which
        // decides which id list the clicked id belongs to.
        if (mMergeAdapter.getAdapter(position).equals(mProductAdapter))
            onProductListItemClicked(id);
        else if (mMergeAdapter.getAdapter(position).equals(mTicketAdapter))
            onTicketListItemClicked(id);
        else
            Log.e("EasyEntry", "Error! View was pressed that did not belong to one of the adapters!");
        // Re-syncs the select-all label after any click.
        checkIsAllCatsSelected();
    }

    private void onTicketListItemClicked(long id) {
        if (chosenTicketCategoryIds.contains(id)) {
            // Long.valueOf makes the removal go by value.
            chosenTicketCategoryIds.remove(Long.valueOf(id));
            mTicketAdapter.setChosenIds(chosenTicketCategoryIds);
            // A single click always changes the count by exactly one, so the delta is −1 or +1.
            mListener.onSelectionChanged(chosenTicketCategoryIds, chosenProductCategoryIds, -1);
        } else {
            chosenTicketCategoryIds.add(id);
            mTicketAdapter.setChosenIds(chosenTicketCategoryIds);
            mListener.onSelectionChanged(chosenTicketCategoryIds, chosenProductCategoryIds, +1);
        }
    }

    private void onProductListItemClicked(long id) {
        if (chosenProductCategoryIds.contains(id)) {
            chosenProductCategoryIds.remove(Long.valueOf(id));
            mProductAdapter.setChosenIds(chosenProductCategoryIds);
            mListener.onSelectionChanged(chosenTicketCategoryIds, chosenProductCategoryIds, -1);
        } else {
            chosenProductCategoryIds.add(id);
            mProductAdapter.setChosenIds(chosenProductCategoryIds);
            mListener.onSelectionChanged(chosenTicketCategoryIds, chosenProductCategoryIds, +1);
        }
    }


    /**
     * Must be implemented by the hosting activity; onActivityCreated casts the activity to it.
     */
    public interface ChoosingListener {
        void onSelectionChanged(List<Long> chosenTicketCategoryIds, List<Long> chosenProductCategoryIds, int itemCountDx);

        void startFetchingTicketsAndCategoriesFromInternet(Long currentEventId);
    }
}
