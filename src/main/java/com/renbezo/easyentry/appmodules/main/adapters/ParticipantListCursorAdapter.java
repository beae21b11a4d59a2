/*
 * Fills a participant list from a database cursor, showing names, company, category names and a
 * check box whose tap sends a check-in, check-out or tracking request through a TicketValidator.
 * When a new cursor arrives, changeCursor resets the local caches, rebuilds the A–Z section index
 * over the last-name column and counts checked and non-cancelled rows, and only then hands the
 * cursor to the base adapter. Validation results come back through an inner listener, which
 * records the row position in a checked or unchecked cache, adjusts the checked count and redraws
 * the list. These caches override the cursor's own check state until the next cursor change clears
 * them. Filter ids set from outside decide which rows are drawn as valid.
 */
package com.renbezo.easyentry.appmodules.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.logic.PrintValidator;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidatedCallback;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ParticipantListCursorAdapter extends CursorAdapter implements SectionIndexer {

	private static final String TAG = ParticipantListCursorAdapter.class.getSimpleName();
	private static final String POSITION = "position";
	/**
	 * Positions reported as checked in by the validator since the last cursor change; bindView
	 * treats them as checked whatever the cursor says.
	 */
	private ArrayList<Integer> checkedPositionsCache;
	/**
	 * Positions reported as checked out since the last cursor change; they override a positive
	 * checkedCount column in bindView.
	 */
	private ArrayList<Integer> uncheckedPositionsCache;

	private Context context;
	private LayoutInflater inflater;
	private TicketValidator ticketValidator;
	private TicketValidatedCallbackListener callbackListener;
	private String[] chosenTicketCategoryIds;
	private String[] chosenProductDefinitionOptionIds;

	/**
	 * Set from checkedCountIgnoreChosenOnes when the cursor changes, then moved by one per
	 * callback and kept between 0 and getCount(); allCount counts rows whose cancelled column is
	 * null.
	 */
	private int checked = 0;
	private int allCount = 0;
	private ArrayList<Integer> trackedPositionCache;

	AlphabetIndexer mAlphabetIndexer;

	/**
	 * Instantiates a new participant list cursor adapter.
	 *
	 * @param context the context
	 */
	public ParticipantListCursorAdapter(Activity context, RelativeLayout snackbarContainer) {
		// No cursor and no automatic requery at first; data arrives later through changeCursor.
		super(context, null, false);
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.callbackListener = new TicketValidatedCallbackListener();
		this.ticketValidator = new TicketValidator(snackbarContainer, null, context, this.callbackListener,
				TicketValidator.RequestType.LIST);
		this.ticketValidator.setShowBarItem(false);
		this.ticketValidator.setShowSuccess(false);
		resetCache();
	}

	private void resetCache() {
		checkedPositionsCache = new ArrayList<Integer>();
		uncheckedPositionsCache = new ArrayList<Integer>();
		checked = 0;
		allCount = 0;
	}

	private void updateAlphabetIndexer(Cursor cursor) {
		if(cursor == null)
			return;
		// Sections are the 26 letters, matched against the first letter of lastName; setCursor
		// resets the indexer for this cursor.
		mAlphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("lastName"), "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		mAlphabetIndexer.setCursor(cursor);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Counts are reset and recomputed before super.changeCursor, which closes the old cursor
		// and redraws with the new values.
		resetCache();
		updateAlphabetIndexer(cursor);
		setCheckedCount(cursor);
		super.changeCursor(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.listitem_participant, parent, false);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return view;
	}

	public int getCheckedCount() {
		return checked;
	}

	/**
	 * Walks every row once; a null or empty cursor leaves both counts at zero. Example: rows A
	 * (checked), B (checked, cancelled) and C give checked 2 and allCount 2.
	 */
	private void setCheckedCount(Cursor c) {
		if(c == null || !c.moveToFirst())
			return;
		do {
			if(isCheckedCountIgnoreChosenOnesBiggerZero(c))
				checked++;

			if(isNotCancelled(c))
				allCount++;

		} while (c.moveToNext());
	}


	/**
	 * @return Count of all not cancelled tickets
	 */
	public int getAllCount() {
		return allCount;
	}

	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {
		// The base adapter has already moved the cursor to this row, so its position is the list
		// position, and it is stored in the bundle sent with any validation request.
		final int position = cursor.getPosition();
		final OptimizedParticipantListItem participant = OptimizedParticipantListItem.fromCursor(cursor);
		final ViewHolder holder = (ViewHolder) view.getTag();
		// Views are recycled, so a timer left from the row this view showed before is cancelled to
		// keep it from resetting the icons of the new row.
		if(holder.trackTimer != null)
			holder.trackTimer.cancel();

		// calculate section header
		handleSectionHeader(position, holder);

		// set title
		holder.firstname.setText(participant.firstName);
		holder.lastname.setText(participant.lastName);
		// set company info
		holder.company.setText(participant.company);

		// A row is drawn as valid when either filter check on the participant returns true.
		boolean valid = false;
		boolean chosenTicketCategory = participant.isOneTicketCategorySelected(chosenTicketCategoryIds);
		boolean chosenProductCategory = participant.isOneProductDefinitionOptionSelected(chosenProductDefinitionOptionIds);
		if(chosenTicketCategory || chosenProductCategory)
			valid = true;

		if(valid)
			holder.setValid();
		else
			holder.setInvalid();

		// set ticket categories info and click listener
		final Bundle bundle = new Bundle();
		bundle.putInt(POSITION, position);
		// A row counts as checked if the validator just checked it in, or if the cursor shows
		// checked tickets and it was not just checked out. Example: checkedCount 1 with the
		// position in uncheckedPositionsCache gives false.
		boolean checkedSet = checkedPositionsCache.contains(position) || (checkedCountBiggerZero(cursor) && !uncheckedPositionsCache.contains(position));
		TicketValidator.ValidationType type;

		// scan mode 3 is the track mode
		if(checkedSet){
			// In track mode the request types are swapped; type is only used by the non-track
			// branch below, since the track listener always sends TRACK_PARTICIPANT.
			if(SettingsManager.getInstance(context).getScanMode() == 3){
				type = TicketValidator.ValidationType.VALIDATE_TICKET;
			}else
				type = TicketValidator.ValidationType.INVALIDATE_TICKET;
		} else {
			if(SettingsManager.getInstance(context).getScanMode() == 3){
				type = TicketValidator.ValidationType.INVALIDATE_TICKET;
			}else
				type = TicketValidator.ValidationType.VALIDATE_TICKET;
		}

		// Cancelled rows lose their click action whatever their check state.
		if(participant.isCanceled()) {
			holder.setCanceled();
			holder.setInvalid();
			holder.checkbox.setOnClickListener(null);
		} else if(SettingsManager.getInstance(context).getScanMode() == 3){

			holder.setTrackMode();

			if(valid){
				holder.checkbox.setOnClickListener(v -> {
					holder.setTracked();
					// After a tap the row shows the tracked look for two seconds, then the timer
					// returns it to the plain track look; onTick does nothing.
					holder.trackTimer = new CountDownTimer(2000L, 10L) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							holder.setTrackMode();
						}
					}.start();
					// The request is sent at once; the timer only drives the icons.
					ticketValidator.startTicketValidationService(TicketValidator.ValidationType.TRACK_PARTICIPANT, bundle, participant.convert(), true);
				});
			} else {
				holder.checkbox.setOnClickListener(null);
			}
		} else {
			// Both branches attach the same kind of listener and differ only in the icon;
			// finalType carries the check-in or check-out choice made above.
			if(checkedSet) {
				holder.trackIcon.setVisibility(View.GONE);
				holder.checkbox.setImageResource(R.drawable.list_ckecked_icon);
				final TicketValidator.ValidationType finalType = type;
				holder.checkbox.setOnClickListener(v -> ticketValidator.startTicketValidationService(finalType, bundle, participant.convert(), true));
			} else {
				holder.trackIcon.setVisibility(View.GONE);
				holder.checkbox.setImageResource(R.drawable.list_unckecked_icon);
				final TicketValidator.ValidationType finalType = type;
				holder.checkbox.setOnClickListener(v -> ticketValidator.startTicketValidationService(finalType, bundle, participant.convert(), true));
			}
		}

		String categoryNames = getCategoryNamesString(participant.ticketCategoryIds, participant.productCategoryIds, participant.productCategoryOptionIds);
		holder.category.setText(TextUtils.isEmpty(categoryNames) ? "" : categoryNames);
	}

	/**
	 * Decrease checked count.
	 */
	private int decreaseCheckedCount() {
		// Stops at zero, so an extra check-out callback cannot make the count negative.
		if(checked > 0)
			checked--;

		return checked;
	}

	/**
	 * Increase checked count.
	 */
	private int increaseCheckedCount() {
		// Capped at the number of rows for the same reason.
		if(checked < getCount())
			checked++;

		return checked;
	}

	private void handleSectionHeader(int position, ViewHolder holder) {
		int section = getSectionForPosition(position);
		// Only the first row of a section shows the header letter. Example: if the first last name
		// starting with M is at position 12, row 12 shows M and later M rows hide the header.
		if (getPositionForSection(section) == position) {
			String title = "" + getSections()[section];
			holder.sectionheader.setText(title);
			holder.sectionheader.setVisibility(View.VISIBLE);
		} else {
			holder.sectionheader.setVisibility(View.GONE);
		}
	}

	/**
	 * @param c Cursor with participants
	 * @return true if checked count is bigger than zero otherwise false
	 */
	private boolean checkedCountBiggerZero(Cursor c) {
		// Reads the current row, so the cursor must be on a row and contain the checkedCount
		// column.
		return c.getInt(c.getColumnIndex("checkedCount")) > 0;
	}

	/**
	 * @param c Cursor with participants
	 * @return true if participant has at least one ticket that is checked in and is not the same as selected ticket filter
	 */
	private boolean isCheckedCountIgnoreChosenOnesBiggerZero(Cursor c){
		return c.getInt(c.getColumnIndex("checkedCountIgnoreChosenOnes")) > 0;
	}

	private boolean isNotCancelled(Cursor c) {
		// A null cancelled value means the ticket is not cancelled; any stored value counts as
		// cancelled.
		return c.isNull(c.getColumnIndex("cancelled"));
	}

	/**
	 * Gets the participant from cursor.
	 *
	 * @param cursor the cursor
	 * @return the participant from cursor
	 */
	private OptimizedParticipantListItem getParticipantFromCursor(Cursor cursor) {
		// Builds an item from the current row; cancelled and paidDate stay unset when their
		// columns are null, otherwise the stored long becomes a Date.
		OptimizedParticipantListItem participant = new OptimizedParticipantListItem();
		participant._id = cursor.getLong(cursor.getColumnIndex("_id"));
		participant.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
		participant.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
		participant.company = cursor.getString(cursor.getColumnIndex("company"));
		participant.eventId = cursor.getLong(cursor.getColumnIndex("eventId"));
		if (!cursor.isNull(cursor.getColumnIndex("cancelled")))
			participant.cancelled = new Date(cursor.getLong(cursor.getColumnIndex("cancelled")));
		if (!cursor.isNull(cursor.getColumnIndex("paidDate")))
			participant.paidDate = new Date(cursor.getLong(cursor.getColumnIndex("paidDate")));

		participant.ticketCategoryIds = cursor.getString(cursor.getColumnIndex("ticketCategoryIds"));
		participant.productCategoryIds = cursor.getString(cursor.getColumnIndex("productCategoryIds"));
		participant.productCategoryOptionIds = cursor.getString(cursor.getColumnIndex("productCategoryOptionIds"));
		return participant;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Before any cursor has been set there is no indexer, so every section starts at position
		// 0.
		return (mAlphabetIndexer == null) ? 0 : mAlphabetIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions outside the range, and any exception thrown by the indexer, map to fixed
		// values instead of propagating.
		try {
			if (mAlphabetIndexer == null)
				return 0;
			if (position < 0)
				return 0;
			if (position > getCount())
				return getCount() - 1;
			return mAlphabetIndexer.getSectionForPosition(position);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object[] getSections() {
		// A one-element array keeps getSections()[0] valid for handleSectionHeader before any
		// cursor is set.
		return (mAlphabetIndexer == null) ? new Object[1] : mAlphabetIndexer
				.getSections();
	}

	/**
	 * Gets the category names string.
	 *
	 * @param ticketCategoryIds         the ticket category ids
	 * @return the category names string
	 */
	private String getCategoryNamesString(String ticketCategoryIds, String currentProductDefinitionIds, String currentProductOptionIds) {
		// Every name is appended with a trailing ", " and the text is cut at the last comma.
		// Example: "VIP, Lunch: Vegan, " becomes "VIP, Lunch: Vegan"; if nothing matched there is
		// no comma and the result is empty.
		String allCategoryNames = "";
		StringBuilder categoryStringBuilder = new StringBuilder();
		categoryStringBuilder = extractNamesWithMap(ticketCategoryIds, categoryStringBuilder, EEStaticCache.getTicketCategoryId2NameMap());
		categoryStringBuilder = extractNamesWith2Maps(currentProductDefinitionIds, categoryStringBuilder, EEStaticCache.getProductDefinitionId2NameMap(),
				currentProductOptionIds, EEStaticCache.getProductDefinitionOptionId2NameMap());
		allCategoryNames = categoryStringBuilder.toString();
		if(allCategoryNames.contains(",")) {
			allCategoryNames = allCategoryNames.substring(0, allCategoryNames.lastIndexOf(","));
		} else
			allCategoryNames = "";

		return allCategoryNames;
	}

	private StringBuilder extractNamesWithMap(String objectIdsString, StringBuilder builder, Map categoryMap){
		// Ids the map does not contain are skipped.
		List<Long> ticketCategoryIds = ListAndMapUtils.transformConcatStringToList(objectIdsString);
		for(Long id : ticketCategoryIds)
			if(categoryMap.containsKey(id))
				builder.append(categoryMap.get(id)).append(", ");
		return builder;
	}

	private StringBuilder extractNamesWith2Maps(String productDefIdsString, StringBuilder builder, Map productDefIdsMap,
	                                            String productDefOptionIdsString, Map productDefOptionIdsMap){
		List<Long> productDefIds = ListAndMapUtils.transformConcatStringToList(productDefIdsString);
		List<Long> productDefOptionIds = ListAndMapUtils.transformConcatStringToList(productDefOptionIdsString);
		// Definition and option ids are paired by index, so lists of different lengths produce no
		// product names at all.
		if(productDefIds.size() != productDefOptionIds.size())
			return builder;
		Long productDefId, productDefOptionId;
		for(int index = 0; index < productDefIds.size(); index++) {
			productDefId = productDefIds.get(index);
			productDefOptionId = productDefOptionIds.get(index);
			if (productDefIdsMap.containsKey(productDefId)){
				// put product def name first
				builder.append(productDefIdsMap.get(productDefId));
				// put product def option name if its not the same as product def name and it exists
				if (!(productDefIdsMap.get(productDefId).equals(productDefOptionIdsMap.get(productDefOptionId))) && productDefOptionIdsMap.containsKey(productDefOptionId))
							builder.append(": ").append(productDefOptionIdsMap.get(productDefOptionId));
				// append ", " in any case
				builder.append(", ");
			}
		}
		return builder;
	}

	/**
     * Listener that receives the validation feedback from the ticketValidator
     * and updates the views.
     */
	private class TicketValidatedCallbackListener implements TicketValidatedCallback, PrintValidator {

		@Override
		public void onTicketValidated(Bundle arguments) {

            // In track mode no check state is cached; the list is only redrawn.
            if (SettingsManager.getInstance(context).getScanMode() == 3) {
                notifyDataSetChanged();
                return;
            }

			if(arguments != null && arguments.containsKey(POSITION)) {
				int position = arguments.getInt(POSITION);
				// The position moves from the unchecked to the checked cache; indexOf is needed
				// because remove with an int argument removes by index, not by value.
				checkedPositionsCache.add(position);
				if(uncheckedPositionsCache.contains(position)) {
					uncheckedPositionsCache.remove(uncheckedPositionsCache.indexOf(position));
				}
				increaseCheckedCount();
				notifyDataSetChanged();
			}
		}

		@Override
		public void onTicketInvalidated(Bundle arguments) {

            if (SettingsManager.getInstance(context).getScanMode() == 3) {
                notifyDataSetChanged();
                return;
            }

			if(arguments != null && arguments.containsKey(POSITION)) {
				int position = arguments.getInt(POSITION);
				// Mirror of onTicketValidated: the position moves to the unchecked cache and the
				// count drops by one.
				uncheckedPositionsCache.add(position);
				if(checkedPositionsCache.contains(position)) {
					checkedPositionsCache.remove(checkedPositionsCache.indexOf(position));
				}
				decreaseCheckedCount();
				notifyDataSetChanged();
			}
		}

		@Override
		public void onCheckInErrorClicked(TicketValidationResponse response) {
			// Retries the check-in with the same arguments and participant as the failed request,
			// but passes false as the last flag where list taps pass true.
			ticketValidator.startTicketValidationService(TicketValidator.ValidationType.VALIDATE_TICKET,
					response.arguments, response.participant, false);
		}

		@Override
		public void onCheckOutErrorClicked(TicketValidationResponse response) {
		}

		@Override
		public void onDismissOnErrorClicked(TicketValidationResponse response) {
		}

		@Override
		public boolean isAutomatedPrintEnabled() {
			SettingsManager settingsManager = SettingsManager.getInstance(context);
			// Automatic printing needs both settings switched on.
			return settingsManager.getAutomaticZebraPrinting() && settingsManager.getZebraAutoAttendee();
		}
	}

	/**
	 * Holds one row's views, filled by the generated binding, plus the row's tracking timer while
	 * one runs.
	 */
	class ViewHolder {

		@BindView(R.id.check_layout)
		public RelativeLayout check_layout;

		@BindView(R.id.check)
		public ImageView checkbox;

		@BindView(R.id.track_icon)
		public ImageView trackIcon;

		@BindView(R.id.firstname)
		public TextView firstname;

		@BindView(R.id.lastname)
		public TextView lastname;

		@BindView(R.id.company)
		public TextView company;

		@BindView(R.id.category)
		public TextView category;

		@BindView(R.id.sectionheader)
		public TextView sectionheader;

		@BindView(R.id.invalid_view)
		public View invalidView;

		@BindView(R.id.item_view)
		public View itemView;

		CountDownTimer trackTimer;

		public ViewHolder(View view){
			ButterKnife.bind(this, view);
			checkbox.setOnClickListener(null);
			// Taps anywhere in the check area are forwarded to the check box, so the listener
			// bindView puts on the check box decides what happens.
			check_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkbox.performClick();
				}
			});
		}

		public void setCanceled(){
			checkbox.setImageResource(R.drawable.error_icon);
			trackIcon.setVisibility(View.GONE);
		}

		public void setInvalid(){
			invalidView.setVisibility(View.VISIBLE);
		}

		public void setValid(){
			invalidView.setVisibility(View.GONE);
		}

		void setCheckboxVisibility(Context context){
			if(SettingsManager.getInstance(context).getScanMode() == 3){
				trackIcon.setVisibility(View.VISIBLE);
			}else{
				trackIcon.setVisibility(View.GONE);
			}
		}

		void setTrackMode(){
			checkbox.setImageResource(R.drawable.list_unckecked_icon);
			trackIcon.setImageResource(R.drawable.track_circle_grey_ico);
			trackIcon.setVisibility(View.VISIBLE);
		}
		
		void setTracked(){
			checkbox.setImageResource(R.drawable.list_unckecked_icon_green_lime);
			trackIcon.setImageResource(R.drawable.track_circle_lime_ico);
			trackIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setChosenTicketCategoryIds(String chosenTicketCategoryIds) {
		// The filter strings are split on commas; the arrays stay null until these setters are
		// called and are passed unchanged to the participant's filter checks.
		this.chosenTicketCategoryIds = chosenTicketCategoryIds.split(",");
	}

	public void setChosenProductDefinitionOptionIds(String chosenProductDefinitionOptionIds) {
		this.chosenProductDefinitionOptionIds = chosenProductDefinitionOptionIds.split(",");
	}
}
