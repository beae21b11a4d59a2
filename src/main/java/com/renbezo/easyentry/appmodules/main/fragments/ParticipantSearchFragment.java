/*
 * Adds a search field to the participant list and runs a full-text search for the typed text. Each
 * text change or submit restarts the list loader with the query in a Bundle. onCreateLoader turns
 * the query into an SQLite full-text MATCH prefix expression and builds SQL over participant_ft,
 * limited to the session's chosen events and carrying per-participant checked counts.
 * onLoadFinished then shows the number of hits. The query is saved in instance state and restored
 * in onActivityCreated, which reruns the search.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.database.SqliteCursorLoader;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.queries.SessionManager;

public class ParticipantSearchFragment
	extends ParticipantListFragment
	implements SearchView.OnQueryTextListener {

	private static final String TAG = ParticipantSearchFragment.class.getSimpleName();

	private SearchView searchView;
	/**
	 * Latest text of the search field, starting empty; it is written on every change or submit and
	 * saved with the instance state.
	 */
	private CharSequence searchQuery = "";

	@BindView(R.id.count_result)
	TextView countResult;

	public static ParticipantSearchFragment newInstance() {
		return new ParticipantSearchFragment();
	}

	protected static final String ARG_SEARCH_QUERY = "search_query";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			// The "" default keeps this non-null when no query was saved; surrounding spaces are
			// trimmed before searching again.
			this.searchQuery = savedInstanceState.getCharSequence(ARG_SEARCH_QUERY, "").toString().trim();
			startSearch(this.searchQuery.toString());
		}
	}

	/** Action bar search menu */
	@Override
	public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
		// Clearing first leaves only this fragment's items in the menu.
		optionsMenu.clear();

		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.participant_search, optionsMenu);

		MenuItem searchItem = optionsMenu.findItem(R.id.action_search);
		this.searchView = (SearchView) searchItem.getActionView();
		this.searchView.setOnQueryTextListener(this);
		// Puts the remembered query back without submitting it, then opens the field expanded
		// rather than as an icon.
		this.searchView.setQuery(this.searchQuery, false);
		this.searchView.setIconified(false);
		this.searchView.setQueryHint(getString(R.string.event_entry_master_cell_search_placeholder));
		this.searchView.setMaxWidth(getResources().getInteger(R.integer.search_view_max_length));
		this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Closing the search returns to the plain participant list; returning false lets
				// SearchView carry out its own close handling too.
				mMenuButtonClickListener.onMenuButtonClick(ParticipantSearchFragment.this, R.id.button_participants);
				return false;
			}
		});
		((EditText) this.searchView.findViewById(R.id.search_src_text)).setHintTextColor(Color.WHITE);
	}
	
	@Override
	protected void update() {
		// Refreshing reruns the current query so the results reflect the latest data.
		this.startSearch(this.searchQuery.toString());
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Log.v(TAG, "Query Text Submit: " + query);
		this.searchQuery = this.searchView.getQuery();
		this.startSearch(query);
		return false;
	}

	private void startSearch(String query) {
		Bundle bundle = new Bundle();
		bundle.putString(ARG_SEARCH_QUERY, query);

		// The loader manager is used only while the fragment is attached to an activity; otherwise
		// the search is skipped.
		boolean canInitLoader = this.getActivity() != null && !this.isDetached();
		if (canInitLoader) {
			// restartLoader drops any earlier loader for this id, so each query gets a fresh
			// cursor.
			this.getLoaderManager().restartLoader(R.id.load_participant_list, bundle, this);
		}
	}

	@Override
	public boolean onQueryTextChange(String query) {
		Log.v(TAG, "Query Text Change: " + query);
		this.searchQuery = this.searchView.getQuery();
		this.startSearch(query);
		return true;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);
		
		// if there are results only show the count and the text next to it
		if (data.getCount() > 0) {
			this.countResult.setVisibility(View.VISIBLE);
			this.countResult.setText(data.getCount() + " " + getString(R.string.participantlist_resultcount));
		} 
		else {
			// INVISIBLE rather than GONE keeps the label's space in the layout when there are no
			// hits.
			this.countResult.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		showProgress(true);

		// Without arguments the parent's own loader is used.
		if (args == null)
			return super.onCreateLoader(id, null);

		// Single quotes are removed because the match text is placed inside a single-quoted SQL
		// literal.
		String query = args.getString(ARG_SEARCH_QUERY, "").replace("'", "").trim();
		// An empty query still splits into one empty token, which is caught by the single-token
		// branch below.
		String[] queryToken = query.split(" ");

		// also if there is no token
		if (queryToken.length == 0)
			return super.onCreateLoader(id, args);
		
		// build the full-text match expression: every token as a prefix search
		String match = "";

		// Two or more tokens become prefix terms separated by spaces, e.g. "anna mue" gives "anna*
		// mue*", which full-text search treats as both terms required.
		if (queryToken.length > 1) {
			StringBuilder sb = new StringBuilder();
			
			for(int i = 0; i < queryToken.length; i++) {
				sb.append(queryToken[i]);
				sb.append("*");
				if(i < queryToken.length -1)
					sb.append(" ");
			}
			match = sb.toString();
			
		} else {
			if (queryToken[0].length() == 0) {
				return super.onCreateLoader(id, args);
			}
			// A single token such as "mei" gives "mei*", matching any word starting with it.
			match = queryToken[0] + "*";
		}

		if (TextUtils.isEmpty(match))
			return super.onCreateLoader(id, args);

		// The session's chosen ticket category, product option and event ids are inserted into the
		// IN (...) clauses below; a missing value becomes an empty string.
		CurrentSession session = SessionManager.getInstance(getActivity()).getCurrentSession();
		String ticketCategoryIds = !TextUtils.isEmpty(session.chosenTicketCategoryIds)
				? (session.chosenTicketCategoryIds)
				: "";

		String productIds = !TextUtils.isEmpty(session.chosenProductDefinitionOptionIds)
				? (session.chosenProductDefinitionOptionIds)
				: "";

		String eventIds = !TextUtils.isEmpty(session.chosenEventIds)
				? (session.chosenEventIds)
				: "";


		// checkedCount counts this participant's checked tickets in the chosen categories plus
		// checked products with the chosen options; UNION ALL keeps every row, so each checked
		// item counts once.
		String checkedColumn = "(SELECT count(*) " +
			"FROM ("+
			"SELECT t.participantId "+
			"FROM ticket t "+
			"WHERE t.participantId = p.participantId "+
			"AND t.checked " +
			"AND t.ticketCategoryId IN ("+ ticketCategoryIds +") "+
			"UNION ALL "+
			"SELECT pr.participantId "+
			"FROM product pr "+
			"WHERE pr.participantId = p.participantId "+
			"AND pr.checked "+
			"AND pr.productDefinitionOptionId IN ("+ productIds +")"+
			")"+
			") AS 'checkedCount'";

		String[] searchColumns = new String[] { "firstName", "lastName", "company", "identifier", "displayIdentifier" };

		// Produces "p.firstName, p.lastName, p.company, p.identifier, p.displayIdentifier, " with
		// a trailing separator, which the literal that follows continues.
		StringBuilder searchColumnBuilder = new StringBuilder();
		for(String searchColumn : searchColumns) {
			searchColumnBuilder.append("p.");
			searchColumnBuilder.append(searchColumn);
			searchColumnBuilder.append(", ");
		}

		// Besides checkedCount, it counts all checked tickets and products regardless of
		// selection, and lists each participant's ticket category, product definition and option
		// ids as comma-joined strings, which are NULL when the participant has none.
		String query_full = "SELECT " + searchColumnBuilder + "p.eventId, p.cancelled, p.participantId AS '_id', " + checkedColumn + ", " +
			"(SELECT count(*) "+
			"FROM ("+
			"SELECT t.participantId "+
			"FROM ticket t "+
			"WHERE t.participantId = p.participantId "+
			"AND t.checked " +
			"UNION ALL "+
			"SELECT pr.participantId "+
			"FROM product pr "+
			"WHERE pr.participantId = p.participantId "+
			"AND pr.checked"+
			")"+
			") AS 'checkedCountIgnoreChosenOnes', "+
			"(SELECT Group_Concat(ticket.ticketCategoryId, ',') FROM ticket WHERE ticket.participantId = p.participantId GROUP BY ticket.participantId) AS 'ticketCategoryIds', " +
			"(SELECT Group_Concat(product.productDefinitionId, ',') FROM product WHERE product.participantId = p.participantId GROUP BY product.participantId) AS 'productCategoryIds', " +
			"(SELECT Group_Concat(product.productDefinitionOptionId, ',') FROM product WHERE product.participantId = p.participantId GROUP BY product.participantId) AS 'productCategoryOptionIds' " +
			"FROM participant_ft as 'p' " +
			"WHERE participant_ft MATCH '" + match + "' " +
			"AND p.eventId IN (" + eventIds + ") " +
			// one row per participant
			"GROUP BY p.participantId " +
			"ORDER BY p.lastName COLLATE LOCALIZED ASC, p.firstName COLLATE LOCALIZED ASC;";

		// The SQL is complete, so no selection arguments are passed.
		return new SqliteCursorLoader(getActivity(), query_full, null);
	}

	private String matchQuery(String field, String query) {
		return field + ":" + query;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the query so onActivityCreated can rerun it after recreation.
		outState.putCharSequence(ARG_SEARCH_QUERY, this.searchQuery);
	}

	@Override
	public void onPause() {
		// searchView is null until the options menu has been created.
		if (this.searchView != null) {
			this.searchView.clearFocus();
		}

		super.onPause();
	}
}
