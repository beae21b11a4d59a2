/*
 * Shows the participants of the session's chosen events as a list whose activity title reports
 * checked versus total counts. A SqliteCursorLoader runs a query built from the current session's
 * chosen event, ticket category and product option ids, and onLoadFinished hands the cursor to
 * ParticipantListCursorAdapter. A DataSetObserver, registered between onStart and onStop, turns
 * each adapter change into a new title. A local sync broadcast, received between onResume and
 * onPause, restarts the loader so the list follows synced changes. The list scroll position is
 * kept in the fragment arguments under LIST_STATE across pause and reload, and the host activity
 * must implement both listener interfaces.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.QRCodePrinter;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.adapters.ParticipantListCursorAdapter;
import com.renbezo.easyentry.appmodules.main.services.SyncChangesLocalBroadcasterHelper;
import com.renbezo.easyentry.appmodules.start.activities.ChooseEventsActivity;
import com.renbezo.easyentry.common.database.SqliteCursorLoader;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.List;
import java.util.Locale;

public class ParticipantListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Argument key for the list view's saved state; onPause and onLoadFinished only save or
     * restore it when the key is present, which newInstance guarantees.
     */
    private static final String LIST_STATE = "LIST_STATE";
    private OnParticipantClickListener mItemClickListener;
    protected MenuFragment.OnMenuButtonClickListener mMenuButtonClickListener;

    private ParticipantListCursorAdapter adapter;
    @BindView(R.id.popup_viewgroup)
    RelativeLayout popupViewGroup;


    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.content_container)
    LinearLayout content;

    /**
     * Use this factory rather than the bare constructor, otherwise the LIST_STATE key is absent
     * and the scroll position is never kept.
     */
    public static ParticipantListFragment newInstance() {
        ParticipantListFragment fragment = new ParticipantListFragment();

        Bundle args = new Bundle();
        // A null value still creates the key, so containsKey succeeds before any state has been
        // saved.
        args.putParcelable(LIST_STATE, null);
        fragment.setArguments(args);

        return fragment;
    }

    public ParticipantListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Skipped without an activity or once detached, since onCreateLoader reads the session through
     * the activity; the null bundle means no search filter is applied.
     */
    protected void update() {
        if (getActivity() != null && !isDetached()) {
            getLoaderManager().restartLoader(R.id.load_participant_list, null, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_participant_list, container, false);

        // create ListView
        View listView = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);

        LinearLayout listContainer = rootView.findViewById(R.id.list_container);
        listContainer.addView(listView);

        // Binding must follow inflation; popupViewGroup has to be set before onActivityCreated
        // passes it to the adapter.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        try {
            // A host that doesn't implement the interface fails here with a message naming the
            // missing interface, instead of failing later on the first click.
            mItemClickListener = (OnParticipantClickListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + OnParticipantClickListener.class.getSimpleName());
        }

        try {
            mMenuButtonClickListener = (MenuFragment.OnMenuButtonClickListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + MenuFragment.OnMenuButtonClickListener.class.getSimpleName());
        }

        // The adapter is created once per fragment instance and survives view recreation, but the
        // chosen ids below are refreshed every time.
        if (adapter == null) {
            adapter = new ParticipantListCursorAdapter(getActivity(), popupViewGroup);
        }

        // The session's chosen ids are passed to the adapter as the same strings that
        // onCreateLoader puts into the query, keeping adapter and query in step.
        adapter.setChosenTicketCategoryIds(SessionManager.getInstance(getActivity()).getCurrentSession().chosenTicketCategoryIds);
        adapter.setChosenProductDefinitionOptionIds(SessionManager.getInstance(getActivity()).getCurrentSession().chosenProductDefinitionOptionIds);
        setListAdapter(adapter);


        getListView().setFastScrollEnabled(true);
        getListView().setDivider(getResources().getDrawable(R.drawable.listview_divider));

        // The empty view is looked up in the activity, not in this fragment's root view.
        getListView().setEmptyView(getActivity().findViewById(R.id.empty_list));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so title updates only happen while the
        // fragment is started.
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(mDataSetObserver);
        }
        super.onStop();
    }

    /**
     * onChanged recomputes the title from the adapter counts; onInvalidated resets it to "0 / 0".
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            setAttendeesCount();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            setAttendessCount(0, 0);
        }
    };

    /**
     * Falls back to a plain title when no adapter exists yet.
     */
    private void setAttendeesCount() {
        if (adapter != null) {
            setAttendessCount(adapter.getCheckedCount(), adapter.getAllCount());
        } else if (getActivity() != null) {
            getActivity().setTitle(R.string.menu_fragment_attendees);
        }
    }

    /**
     * Builds a title such as "12 / 40 " followed by the label, for 12 checked of 40 participants;
     * the activity null check guards calls arriving after detach.
     */
    private void setAttendessCount(int checked, int count) {
        int res = 0;
        // The boolean resource selects the short label on smartphone layouts and the long one
        // elsewhere.
        if (isCurrentDeviceSmartphone()) {
            res = R.string.event_entry_master_short_title_participant_list;
        } else {
            res = R.string.event_entry_master_long_title_participant_list;
        }

        final String title = String.format(Locale.getDefault(), "%d / %d %s", checked, count, getString(res));
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    private boolean isCurrentDeviceSmartphone() {
        return getResources().getBoolean(R.bool.smartphone_version);
    }

    /**
     * The first resume creates the loader; later resumes push the session's current choices into
     * the adapter and restart the loader so the query is rebuilt from them.
     */
    public void onResume() {
        super.onResume();
        SyncChangesLocalBroadcasterHelper.registerReceiver(mMessageReceiver, getActivity());

        final Loader<Cursor> loader = getLoaderManager().getLoader(R.id.load_participant_list);

        if (loader == null) {
            getLoaderManager().initLoader(R.id.load_participant_list, null, this);
        } else {
            adapter.setChosenTicketCategoryIds(SessionManager.getInstance(getActivity()).getCurrentSession().chosenTicketCategoryIds);
            adapter.setChosenProductDefinitionOptionIds(SessionManager.getInstance(getActivity()).getCurrentSession().chosenProductDefinitionOptionIds);
            getLoaderManager().restartLoader(R.id.load_participant_list, null, this);
        }
    }

    /**
     * Any broadcast delivered through the helper just reloads the list; the intent contents are
     * ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so only this fragment's items are shown.
        menu.clear();
        inflater.inflate(R.menu.participant_list, menu);
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        super.onListItemClick(l, view, position, id);
        // Counts are forwarded with the clicked row id when an adapter exists, otherwise only the
        // id.
        if (adapter != null) {
            mItemClickListener.onShowParticipant(id, adapter.getCheckedCount(), adapter.getAllCount());
        } else {
            mItemClickListener.onShowParticipant(id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Statistics and search are handed to the host activity with the matching menu button ids;
        // QR printing runs directly.
        switch (item.getItemId()) {
            case R.id.action_statistics:
                mMenuButtonClickListener.onMenuButtonClick(this, R.id.button_statistics);
                return true;
            case R.id.action_search:
                mMenuButtonClickListener.onMenuButtonClick(this, R.id.button_search);
                return true;
            case R.id.action_print_qr:
                QRCodePrinter.printQrCodeSheet(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        SyncChangesLocalBroadcasterHelper.unregisterReceiver(mMessageReceiver, getActivity());
        // The current scroll state replaces the stored value, to be restored after the next load
        // finishes.
        if (getArguments() != null && getArguments().containsKey(LIST_STATE)) {
            getArguments().putParcelable(LIST_STATE, getListView().onSaveInstanceState());
        }
        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        final CurrentSession currentSession = SessionManager.getInstance(this.getActivity()).getCurrentSession();
        // Select clause with count subqueries, then the event filter and optional search filter,
        // then ordering by last and first name with LOCALIZED collation, so the order follows the
        // device locale.
        final String queryString = getSqliteQueryString(currentSession.chosenTicketCategoryIds, currentSession.chosenProductDefinitionOptionIds) + getWhereStatementString(bundle, currentSession.chosenEventIds) + " ORDER BY lastName COLLATE LOCALIZED ASC ,  firstname  COLLATE LOCALIZED ASC; ";

        // The progress bar stays up until onLoadFinished or reappears on reset.
        showProgress(true);
        return new SqliteCursorLoader(getActivity(), queryString, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        showProgress(false);
        // A null cursor is only logged and leaves the previous data; an empty one clears the
        // adapter; otherwise changeCursor swaps in the new cursor and closes the old one.
        if (cursor == null) {
            Log.e("", "Cant load data from db!");
        } else if (!cursor.moveToFirst()) {
            unsetCursor();
        } else {
            adapter.changeCursor(cursor);
        }

        final CurrentSession currentSession = SessionManager.getInstance(getActivity()).getCurrentSession();
        // The session's chosen id strings are turned into lists so their sizes can be checked.
        final List<Long> chosenTickCatIds
                = ListAndMapUtils.transformConcatStringToList(currentSession.chosenTicketCategoryIds);
        final List<Long> chosenProdDefOPtIds
                = ListAndMapUtils.transformConcatStringToList(currentSession.chosenProductDefinitionOptionIds);
        // An empty list with neither ticket categories nor product options chosen shows an alert,
        // and closing it in either way opens ChooseEventsActivity.
        if (adapter.getAllCount() == 0 && chosenProdDefOPtIds.size() == 0 && chosenTickCatIds.size() == 0) {
            (new AlertDialog.Builder(getActivity())).setMessage(R.string.sync_error_msg_no_events_products_anymore_msg).setTitle(R.string.sync_error_msg_no_events_products_anymore_title).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startChooseEventActivity();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    startChooseEventActivity();
                }
            }).create().show();
        }

        // Restores the scroll position saved in onPause once fresh data is in the adapter; a
        // still-null entry is skipped.
        if (getArguments() != null && getArguments().containsKey(LIST_STATE)) {
            if (getArguments().getParcelable(LIST_STATE) != null) {
                getListView().onRestoreInstanceState(getArguments().getParcelable(LIST_STATE));
            }
        }
    }

    private void startChooseEventActivity() {
        final Intent intent = new Intent(getActivity(), ChooseEventsActivity.class);
        intent.putExtra("justccclose", false);
        startActivityForResult(intent, 1);
    }

    /**
     * Drops the cursor the loader is releasing and shows progress until a new load arrives.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        unsetCursor();
        showProgress(true);
    }

    /**
     * Any exception while closing is printed and ignored, so the adapter is always left without a
     * cursor.
     */
    private void unsetCursor() {
        try {
            if (adapter.getCursor() != null) {
                adapter.getCursor().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.changeCursor(null);
    }

    /**
     * Content and progress bar are swapped, so exactly one of them is visible.
     */
    protected void showProgress(boolean show) {
        content.setVisibility(show ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Null id strings become empty, giving "IN ()" clauses, which SQLite accepts and which match
     * no rows, so the filtered count is then 0.
     */
    private String getSqliteQueryString(String ticketCategoryIds, String productDefinitionOptionIds) {
        if (ticketCategoryIds == null) {
            ticketCategoryIds = "";
        }
        if (productDefinitionOptionIds == null) {
            productDefinitionOptionIds = "";
        }

        // Counts checked tickets in chosen categories plus checked products with chosen options;
        // UNION ALL keeps duplicates, so two such tickets and one such product give checkedCount
        // 3.
        final String checkedCountQueryWithFilter = " (SELECT  count(*)   FROM (SELECT           t.participantId         FROM ticket t         WHERE t.participantId = p._id AND t.checked AND t.ticketCategoryId IN (" + ticketCategoryIds +
                ")          UNION ALL SELECT                     prod.participantId                   FROM product prod                   WHERE prod.participantId = p._id AND prod.checked AND                         prod.productDefinitionOptionId IN (" + productDefinitionOptionIds + "))) AS 'checkedCount'";

        // Same count over all checked tickets and products, ignoring the chosen categories and
        // options.
        final String checkedCountWithoutFilter = " (SELECT  count(*)   FROM (SELECT           t.participantId         FROM ticket t         WHERE t.participantId = p._id AND t.checked          UNION ALL SELECT                     prod.participantId                   FROM product prod                   WHERE prod.participantId = p._id AND prod.checked )) AS 'checkedCountIgnoreChosenOnes'";

        // Comma-joined ticket category ids of the participant, or null when the participant has no
        // tickets.
        final String allTicketCategories = " (SELECT  Group_Concat(ticket.ticketCategoryId, ',')   FROM ticket   WHERE ticket.participantId = p._id   GROUP BY ticket.participantId)                                 AS 'ticketCategoryIds'";
        // The product subqueries collect definition ids and option ids under the aliases
        // productCategoryIds and productCategoryOptionIds.
        final String allProductDefinitions = " (SELECT  Group_Concat(product.productDefinitionId, ',')   FROM product   WHERE product.participantId = p._id   GROUP BY product.participantId)                                AS 'productCategoryIds'";
        final String allProductDefinitionOptinos = " (SELECT  Group_Concat(product.productDefinitionOptionId, ',')   FROM product   WHERE product.participantId = p._id   GROUP BY product.participantId)                                AS 'productCategoryOptionIds'";


        // The _id column is required by the cursor adapter and becomes the row id passed to
        // onListItemClick.
        final String sqliteQueryString = " SELECT  _id,firstName,lastName,company,paidDate,eventId,cancelled,  " +
                checkedCountQueryWithFilter + ", " +
                checkedCountWithoutFilter + ", " +
                allTicketCategories + ", " +
                allProductDefinitions + ", " +
                allProductDefinitionOptinos +
                " FROM PARTICIPANT p ";
        return sqliteQueryString;
    }


    /**
     * Filters by the chosen event ids and, when the bundle holds a non-empty "search_query", adds
     * a substring match on company, names and both identifiers.
     */
    private String getWhereStatementString(Bundle bundle, String chosenEventIds) {
        String whereStatement = " WHERE p.eventId in (" + (chosenEventIds == null ? "" : chosenEventIds) + ")  ";
        if (bundle == null) {
            return whereStatement;
        }
        // Single quotes are stripped so the text fits inside the quoted LIKE patterns, so "O'Neil"
        // is searched as "ONeil".
        String searchQuery = bundle.getString("search_query", "").replace("'", "");
        if (TextUtils.isEmpty(searchQuery)) {
            return whereStatement;
        }
        whereStatement +=
                "  AND (  company like '%" + searchQuery + "%'  OR  lastName like '%" + searchQuery + "%'  OR  firstName like '%" + searchQuery + "%'  OR  displayIdentifier like '%" + searchQuery + "%'  OR  identifier like '%" + searchQuery + "%'  )";


        return whereStatement;
    }

}
