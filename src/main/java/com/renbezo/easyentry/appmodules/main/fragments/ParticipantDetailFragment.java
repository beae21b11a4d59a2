/*
 * A detail screen for one participant. It loads the participant from the local database by id
 * through a loader, fills several detail sub-views, and offers a validate or track checkbox, a pay
 * button, an edit menu entry and a tap-to-zoom profile picture. Taps on the checkbox start the
 * ticket validator. Its callbacks update the checkbox and, when counts were supplied, the activity
 * title "checked / all". A local broadcast receiver, registered only between onResume and onPause,
 * reloads the participant when another device changes it. The print option view drives the same
 * progress bar through the progress listener.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.logic.PrintValidator;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator;
import com.renbezo.easyentry.appmodules.main.services.SyncChangesLocalBroadcasterHelper;
import com.renbezo.easyentry.appmodules.main.views.detail.AddressDetailView;
import com.renbezo.easyentry.appmodules.main.views.detail.CategoryDetailView;
import com.renbezo.easyentry.appmodules.main.views.detail.PrintOptionView;
import com.renbezo.easyentry.appmodules.main.views.detail.RegistrationDetailView;
import com.renbezo.easyentry.appmodules.main.views.detail.UserDataDetailView;
import com.renbezo.easyentry.common.loaders.ParticipantDeepDatabaseObjectLoader;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.EEUtils;
import com.renbezo.easyentry.common.utils.ListAndMapUtils;
import com.renbezo.easyentry.common.utils.OnEditClickListener;
import com.renbezo.easyentry.common.utils.OnPayClickListener;
import com.renbezo.easyentry.common.utils.ViewUtils;
import com.renbezo.easyentry.common.views.XingProgress;

import java.util.List;
import java.util.Locale;

/**
 * Provides a simple participant detail view.
 */
public class ParticipantDetailFragment extends TicketingFragment implements LoaderManager.LoaderCallbacks<Object>, XingProgress.ProgressListener, PrintValidator {

	@BindView(R.id.buyer_address_view)
	AddressDetailView buyerAddress;

	@BindView(R.id.image_profile)
	ImageView profileImage;
	@BindView(R.id.expanded_image)
	ImageView expandedImageView;
	@BindView(R.id.company_of_participant)
	TextView participantCompany;
	@BindView(R.id.email)
	TextView participantEmail;
	@BindView(R.id.participant_name)
	TextView participantName;

	@BindView(R.id.buyer_user_data)
	UserDataDetailView buyerUserDataDetailView;

	@BindView(R.id.category_detail_view)
	CategoryDetailView categoryDetailView;

	@BindView(R.id.checkbox_validate)
	CheckBox checkBoxValidate;

	@BindView(R.id.checkbox_pay)
	Button checkBoxPay;

	@BindView(R.id.attendee_user_data)
	UserDataDetailView attendeeUserDataDetailView;

	@BindView(R.id.registration_data_view)
	RegistrationDetailView registrationDetailView;

	@BindView(R.id.print_option_view)
	PrintOptionView printOptionView;

	@BindView(R.id.progress)
	ProgressBar progressBar;
	@BindView(R.id.content)
	View contentView;

	@BindView(R.id.container)
	FrameLayout viewContainer;

	/**
	 * Holds the zoom animation that is running, so that a new zoom or a tap on the expanded image
	 * can cancel it first. Both listeners set it back to null when the animation ends or is
	 * cancelled.
	 */
	private Animator mCurrentAnimator;
	/**
	 * Read from the platform's short animation time in onCreateView and used for both the zoom-in
	 * and the zoom-out animation.
	 */
	private int mShortAnimationDuration;

	/**
	 * Keys of the argument bundle. The participant id key is also reused for the loader arguments
	 * built in update.
	 */
	private static final String ARG_CHECKED_COUNT = "checked_count", ARG_ALL_COUNT = "all_count", ARG_PARTICIPANT_ID = "participant_id";
	protected View rootView;

	private long participantId;
	/**
	 * The participant from the last finished load. It stays null until then, and onProfileClicked
	 * checks it before zooming.
	 */
	private Participant participant;
	/**
	 * Both stay null unless the fragment was built with the three-argument newInstance. While
	 * either is null, the counter methods and setAttendeesCount do nothing.
	 */
	private Integer checkedCount = null, allCount = null;

	protected OnEditClickListener mListener;
	protected OnPayClickListener mPayListener;

	/**
	 * Builds the fragment with only the participant id, so the activity title counter is never
	 * updated.
	 */
	public static ParticipantDetailFragment newInstance(final long participantId) {
		ParticipantDetailFragment fragment = new ParticipantDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(ARG_PARTICIPANT_ID, participantId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Also stores the checked and total counts, so validating or invalidating here can update the
	 * "checked / all" title.
	 */
	public static ParticipantDetailFragment newInstance(final long participantId, final int checkedCount, final int allCount) {
		ParticipantDetailFragment fragment = new ParticipantDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(ARG_PARTICIPANT_ID, participantId);
		bundle.putInt(ARG_CHECKED_COUNT, checkedCount);
		bundle.putInt(ARG_ALL_COUNT, allCount);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// getArguments is not null-checked, so the fragment must be created through one of the
		// newInstance methods.
		participantId = getArguments().getLong(ARG_PARTICIPANT_ID);
		// The counts are taken only when both keys are present, which keeps the pair either fully
		// set or fully null.
		if (getArguments().containsKey(ARG_ALL_COUNT) && getArguments().containsKey(ARG_CHECKED_COUNT)) {
			checkedCount = getArguments().getInt(ARG_CHECKED_COUNT);
			allCount = getArguments().getInt(ARG_ALL_COUNT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_participant_detail, container, false);
		mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		// Binding must come before any use of the annotated views below, such as printOptionView
		// and the progress bar.
		ButterKnife.bind(this, rootView);
		printOptionView.setProgressListener(this);
		// The content stays hidden until onLoadFinished runs for the first load.
		showProgressBar();
		// The validator reports back to this fragment through onTicketValidated,
		// onTicketInvalidated and onDismissOnErrorClicked. It is told not to show its bar item or
		// success display, because this screen shows the result on the checkbox.
		ticketValidator = new TicketValidator(popupViewGroup, null, getActivity(), this, TicketValidator.RequestType.DETAIL);
		ticketValidator.setShowBarItem(false);
		ticketValidator.setShowSuccess(false);

		update(participantId);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();
		try {
			// Both casts run on the same host activity, so it must implement both listener
			// interfaces. If either cast fails, a ClassCastException is thrown with a message
			// naming both interfaces.
			mListener = (OnEditClickListener) activity;
			mPayListener = (OnPayClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement the interfaces " + OnEditClickListener.class.getSimpleName() + " and " + OnPayClickListener.class.getSimpleName());
		}
	}

	// increase local checked counter to refresh the related title string
	private Integer increaseCheckedCount() {
		// The count never goes above allCount: with 4 of 10 it becomes 5, with 10 of 10 it stays
		// 10.
		if (checkedCount != null && allCount != null && checkedCount < allCount) {
			checkedCount++;
		}
		return checkedCount;
	}

	// decrease local checked counter to refresh the related title string
	private Integer decreaseCheckedCount() {
		// The count never goes below zero. When counts were not supplied it returns null
		// unchanged.
		if (checkedCount != null && allCount != null && checkedCount > 0) {
			checkedCount--;
		}
		return checkedCount;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that items inflated by other fragments do not remain. The
		// edit entry is added only on Lollipop and newer, so older devices get an empty menu.
		menu.clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			inflater.inflate(R.menu.participant_detail, menu);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while the fragment is resumed. Sync broadcasts sent
		// while it is paused are not received, so the shown state can lag until the next broadcast
		// or load.
		SyncChangesLocalBroadcasterHelper.registerReceiver(mMessageReceiver, getActivity());
	}

	@Override
	public void onPause() {
		SyncChangesLocalBroadcasterHelper.unregisterReceiver(mMessageReceiver, getActivity());
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_participant_detail_edit:
				// The host activity receives only the id and is responsible for opening the edit
				// screen.
				mListener.onEditClick(participantId);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Content and progress bar are shown alternately, never both. The loader, the load callback
	 * and the print progress callbacks all switch between them.
	 */
	protected void showProgressBar() {
		contentView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	protected void hideProgressBar() {
		contentView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	protected void setParticipantDetailsToViews(Participant participant) {
		// Stored first, because the zoom handler and the click listeners use the latest loaded
		// participant.
		this.participant = participant;
		setParticipationInformation(participant);
		printOptionView.setPrintOptions(participant);
		// retrieving and setting registration data if available
		registrationDetailView.setParticipantRegistrationDetail(participant);
		// retrieving and setting categories
		categoryDetailView.setParticipantCategoriesToView(participant);
		// retrieving and setting attendee user data
		attendeeUserDataDetailView.setUserDataToView(participant.userData, 0);
		attendeeUserDataDetailView.setViewTitle(R.string.participant_detail_header_additional_information);
		// retrieving and setting buyer user data
		buyerUserDataDetailView.setUserDataToView(participant.buyerUserData, 1);
		buyerUserDataDetailView.setViewTitle(R.string.participant_detail_header_buyer_information);
		// retrieving and setting buyer address stuff
		buyerAddress.setBuyerAddress(participant.buyerAddress);

		// set visibility and state for "validate ticket" button
		setValidateButton(participant);
		// set visibility and state for "pay"
		setPayButton(participant);
	}

	private void setParticipationInformation(Participant participant) {
		ViewUtils.setNameToTextView(getActivity(), participantName, participant.firstName, participant.lastName, participant.salutation, participant.title);
		participantEmail.setText(participant.email);
		participantCompany.setText(participant.company);
		// Without a picture link no load is started, and the image view keeps whatever drawable
		// the layout gives it. When a link fails to load, the avatar drawable is shown.
		if (!TextUtils.isEmpty(participant.pictureLink)) {
			Picasso.with(getActivity())
					.load(participant.pictureLink)
					.placeholder(R.drawable.ic_avatar)
					.error(R.drawable.ic_avatar)
					.into(profileImage);
		}
	}

	protected void setValidateButton(Participant participant) {
		// Cancelled participants get no validate or track control at all.
		if (participant.cancelled != null) {
			checkBoxValidate.setVisibility(View.GONE);
		} else {
			// scan mode 3: participants are only tracked
			boolean isShowOnlyMode = SettingsManager.getInstance(getActivity()).getScanMode() == 3;
			// The checked-change listener is cleared so that the setChecked calls below are not
			// reported as user changes. User taps are handled by the click listener instead.
			checkBoxValidate.setOnCheckedChangeListener(null);
			// set label as "track"
			if (isShowOnlyMode) {
				checkBoxValidate.setText(R.string.participant_detail_label_track);
				checkBoxValidate.setChecked(false);
			}
			// set label either to "validated" or "validate"
			else if (isChecked(participant)) {
				checkBoxValidate.setText(R.string.participant_detail_label_validate);
				checkBoxValidate.setChecked(true);
			} else {
				checkBoxValidate.setText(R.string.participant_detail_label_validated);
				checkBoxValidate.setChecked(false);
			}
			// False as soon as any ticket's category is missing from the current session's chosen
			// categories. A participant with no tickets counts as true.
			boolean allTicketsInSession = true;
			List<Long> sessionTicketCategoryIds =
					ListAndMapUtils.transformConcatStringToList(SessionManager.getInstance(getActivity()).getCurrentSession().chosenTicketCategoryIds);
			for (Ticket ticket : participant.tickets) {
				if (!sessionTicketCategoryIds.contains(ticket.ticketCategoryId)) {
					allTicketsInSession = false;
				}
			}
			final boolean finalIsValid = allTicketsInSession;
			// By the time this click handler runs, the CheckBox has already toggled its checked
			// state. The isChecked test below therefore sees the state the user just asked for.
			checkBoxValidate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// to be always possible to track
					if (!isShowOnlyMode) {
						// In track mode the box stays enabled so tracking can be repeated. In the
						// other modes it stays disabled until a validator callback re-enables it.
						enableOrDisableCheckboxValidate(false);
					}
					// Only in track mode with all tickets in the session: the label shows
					// "tracked" for one second and then returns to "track", unchecked and enabled.
					// The 10 ms ticks do nothing.
					if (isShowOnlyMode && finalIsValid) {
						checkBoxValidate.setText(R.string.participant_is_tracked);
						new CountDownTimer(1000, 10) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								checkBoxValidate.setText(R.string.participant_detail_label_track);
								checkBoxValidate.setChecked(false);
								enableOrDisableCheckboxValidate(true);
							}

						}.start();
					}

					// In track mode with all tickets in the session, both branches send
					// TRACK_PARTICIPANT. Otherwise the new checked state chooses between
					// VALIDATE_TICKET and INVALIDATE_TICKET.
					if (checkBoxValidate.isChecked()) {
						TicketValidator.ValidationType validationType = TicketValidator.ValidationType.VALIDATE_TICKET;
						if (SettingsManager.getInstance(getActivity()).getScanMode() == 3 && finalIsValid) {
							validationType = TicketValidator.ValidationType.TRACK_PARTICIPANT;
						}
						ticketValidator.startTicketValidationService(validationType, null, participant, true);
					} else {
						TicketValidator.ValidationType validationType = TicketValidator.ValidationType.INVALIDATE_TICKET;
						if (SettingsManager.getInstance(getActivity()).getScanMode() == 3 && finalIsValid) {
							validationType = TicketValidator.ValidationType.TRACK_PARTICIPANT;
						}
						ticketValidator.startTicketValidationService(validationType, null, participant, true);
					}
					// Removes any loader registered under the participant list id in this
					// fragment's loader manager. The detail loader is left in place.
					getLoaderManager().destroyLoader(R.id.load_participant_list);
				}
			});
			enableOrDisableCheckboxValidate(true);
		}
	}

	protected void setPayButton(final Participant participant) {
		// The pay button is hidden once the participant counts as paid. Otherwise a tap hands the
		// participant to the host activity.
		if (EEUtils.hasParticipantPaid(participant)) {
			checkBoxPay.setVisibility(View.GONE);
		} else {
			checkBoxPay.setVisibility(View.VISIBLE);
			checkBoxPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPayListener.onPayClick(participant);
					getLoaderManager().destroyLoader(R.id.load_participant_list);
				}
			});
		}
	}

	private void setAttendeesCount() {
		if (getActivity() != null && allCount != null && checkedCount != null) {
			// Builds a title such as "5 / 10 " followed by the short or long participant list
			// label, depending on the smartphone resource flag. It is skipped when the fragment is
			// detached or counts are missing.
			String title = String.format(Locale.getDefault(), "%d / %d %s", checkedCount, allCount, getString(
					isCurrentDeviceSmartphone() ? R.string.event_entry_master_short_title_participant_list
							: R.string.event_entry_master_long_title_participant_list));

			getActivity().setTitle(title);
		}
	}

	private boolean isCurrentDeviceSmartphone() {
		return getResources().getBoolean(R.bool.smartphone_version);
	}

	// enable or disable validate checkbox
	private void enableOrDisableCheckboxValidate(final boolean enable) {
		if (checkBoxValidate != null) {
			// Posted to the UI thread so the method can be called from the validator callbacks as
			// well as from click handlers. The alpha of 0.3 makes a disabled box look dimmed, and
			// 1.0 restores it.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
						checkBoxValidate.setEnabled(enable);
					if (enable) {
						checkBoxValidate.setAlpha(1.0f);
					} else {
						checkBoxValidate.setAlpha(0.3f);
					}
					checkBoxValidate.invalidate();

				}
			});

		}
	}

	// whether the participant has a checked ticket or product chosen in the current session
	private boolean isChecked(Participant participant) {
		// The session stores chosen ids as concatenated strings, which are parsed into id lists
		// here.
		List<Long> chosenProductDefinitionOptionIds =
				ListAndMapUtils.transformConcatStringToList(SessionManager.getInstance(getActivity()).getCurrentSession().chosenProductDefinitionOptionIds);
		List<Long> chosenTicketCategoryIds =
				ListAndMapUtils.transformConcatStringToList(SessionManager.getInstance(getActivity()).getCurrentSession().chosenTicketCategoryIds);


		// A single checked ticket whose category is chosen in the session is enough to return
		// true. Null entries are skipped. If no ticket matches, products are checked the same way
		// against their chosen option ids.
		for (Ticket ticket : participant.tickets) {
			if (ticket != null && ticket.checked && chosenTicketCategoryIds.contains(ticket.ticketCategoryId)) {
				return true;
			}
		}
		for (Product product : participant.products) {
			if (product != null && product.checked && chosenProductDefinitionOptionIds.contains(product.productDefinitionOptionId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Update ParticipantDetailFragment, e. g. to call this method for the fragment's participant to check
	 * its state in sync with other devices.
	 *
	 * @param pid Participant's id
	 */
	public void update(long pid) {
		Bundle args = new Bundle();
		args.putLong(ARG_PARTICIPANT_ID, pid);
		// restartLoader discards any earlier load with this id and starts a fresh database read.
		// Because of this, repeated broadcasts always show the latest stored state.
		getLoaderManager().restartLoader(R.id.load_participant_detail, args, this);
	}

	/**
	 * Handler for received Intents. This will be called if the participant gets updated from another device.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads by the id from the arguments, not by the loaded participant, so it also
			// works before the first load has finished.
			update(participantId); // keep participant's status in sync (especially its "checked" state) across different devices
		}
	};

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// args is always set by update, so a null bundle means the loader was started some other
		// way.
		if (args == null) {
			throw new RuntimeException(this.getClass().getSimpleName() + " needs participant id!");
		}

		long pid = args.getLong(ARG_PARTICIPANT_ID);

		// Any new load hides the content again. It returns only in onLoadFinished, which hides the
		// progress bar even when the data is null.
		showProgressBar();
		switch (id) {
			case R.id.load_participant_detail:
				return new ParticipantDeepDatabaseObjectLoader(getActivity(), pid);
			default:
				return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		switch (loader.getId()) {
			case R.id.load_participant_detail:
				// Views are filled only when the view exists and the fragment is still attached. A
				// load that finishes after detaching changes nothing but the progress bar.
				if (data != null && rootView != null && getActivity() != null) {
					setParticipantDetailsToViews((Participant) data);
				}
				break;
		}
		hideProgressBar();
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@OnClick(R.id.image_profile)
	public void onProfileClicked(View v) {
		// Zooming needs a picture link, so the default avatar is never enlarged.
		if (participant != null && !TextUtils.isEmpty(participant.pictureLink)) {
			zoomImageFromThumb();
		}
	}

	private void zoomImageFromThumb() {
		// Cancelling a running animation triggers its cancel listener, which resets the view state
		// before the new zoom starts.
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}

		expandedImageView.setImageDrawable(profileImage.getDrawable());

		final Rect startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		// Both rectangles are moved into the container's coordinates by subtracting its global
		// offset. After this, startBounds is the thumbnail's position inside the container.
		profileImage.getGlobalVisibleRect(startBounds);
		viewContainer.getGlobalVisibleRect(finalBounds, globalOffset);
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		float startScale;
		// The start rectangle is widened or heightened to the container's aspect ratio so scaling
		// stays uniform. Example: a 100x100 thumbnail and a 400x800 container take the else
		// branch, giving startScale 100/400 = 0.25 and startHeight 0.25*800 = 200. The rectangle
		// then grows by 50 at the top and 50 at the bottom.
		if ((float) finalBounds.width() / finalBounds.height()
				> (float) startBounds.width() / startBounds.height()) {
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		// The thumbnail is made transparent so that only the expanded copy appears to move.
		profileImage.setAlpha(0f);
		expandedImageView.setVisibility(View.VISIBLE);

		// A top-left pivot makes scaling line up with the X and Y animation targets, which are
		// top-left corners.
		expandedImageView.setPivotX(0f);
		expandedImageView.setPivotY(0f);

		AnimatorSet set = new AnimatorSet();
		// X, Y and both scales animate together from the thumbnail rectangle to the full container
		// rectangle.
		set.play(ObjectAnimator.ofFloat(expandedImageView, View.X,
				startBounds.left, finalBounds.left))
				.with(ObjectAnimator.ofFloat(expandedImageView, View.Y,
						startBounds.top, finalBounds.top))
				.with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X,
						startScale, 1f))
				.with(ObjectAnimator.ofFloat(expandedImageView,
						View.SCALE_Y, startScale, 1f));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCurrentAnimator = null;
			}
		});
		set.start();
		mCurrentAnimator = set;

		final float startScaleFinal = startScale;
		// A tap on the expanded image runs the same four properties back to the captured start
		// rectangle and scale. When that animation ends or is cancelled, the thumbnail becomes
		// visible again and the expanded view is hidden.
		expandedImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCurrentAnimator != null) {
					mCurrentAnimator.cancel();
				}

				// Animate the four positioning/sizing properties in parallel,
				// back to their original values.
				AnimatorSet set = new AnimatorSet();
				set.play(ObjectAnimator
						.ofFloat(expandedImageView, View.X, startBounds.left))
						.with(ObjectAnimator
								.ofFloat(expandedImageView,
										View.Y, startBounds.top))
						.with(ObjectAnimator
								.ofFloat(expandedImageView,
										View.SCALE_X, startScaleFinal))
						.with(ObjectAnimator
								.ofFloat(expandedImageView,
										View.SCALE_Y, startScaleFinal));
				set.setDuration(mShortAnimationDuration);
				set.setInterpolator(new DecelerateInterpolator());
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						profileImage.setAlpha(1f);
						expandedImageView.setVisibility(View.GONE);
						mCurrentAnimator = null;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						profileImage.setAlpha(1f);
						expandedImageView.setVisibility(View.GONE);
						mCurrentAnimator = null;
					}
				});
				set.start();
				mCurrentAnimator = set;
			}
		});
	}

	@Override
	public void onTicketValidated(Bundle eventStatusBundle) {
		// A result that arrives after the fragment is detached is dropped. Otherwise the view
		// changes are posted to the UI thread.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// set proper status text
				if (SettingsManager.getInstance(getActivity()).getScanMode() == 3) {
					checkBoxValidate.setText(R.string.participant_is_tracked);
				} else {
					checkBoxValidate.setText(R.string.participant_detail_label_validate);
				}
				checkBoxValidate.setChecked(true);
				enableOrDisableCheckboxValidate(true);
				// The title counter is raised only here, after a confirmed validation, not when
				// the box is tapped.
				increaseCheckedCount();
				setAttendeesCount();
			}
		});
	}

	@Override
	public void onTicketInvalidated(Bundle eventStatusBundle) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkBoxValidate.setText(R.string.participant_detail_label_validated);
				checkBoxValidate.setChecked(false);
				enableOrDisableCheckboxValidate(true);
				// The counter is lowered only after a confirmed invalidation, and stays at or
				// above zero.
				decreaseCheckedCount();
				setAttendeesCount();
			}
		});
	}

	@Override
	public void onDismissOnErrorClicked(TicketValidationResponse ticketValidationResponse) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// After an error is dismissed, the box is reset to unchecked and enabled, and the
				// counter is left unchanged.
				checkBoxValidate.setText(R.string.participant_detail_label_validated);
				checkBoxValidate.setChecked(false);
				enableOrDisableCheckboxValidate(true);
			}
		});
	}

	@Override
	public void progressStarted() {
		// Print progress from printOptionView reuses the same progress bar as loading. Both done
		// and paused bring the content back.
		showProgressBar();
	}

	@Override
	public void progressDone() {
		hideProgressBar();
	}

	@Override
	public void progressPaused() {
		hideProgressBar();
	}

	@Override
	public boolean isAutomatedPrintEnabled() {
		// Automated printing is reported as enabled only when both print settings are on.
		SettingsManager settings = SettingsManager.getInstance(getActivity());
		boolean automaticZebraPrinting = settings.getAutomaticZebraPrinting();
		boolean zebraAutoAttendee = settings.getZebraAutoAttendee();
		return automaticZebraPrinting && zebraAutoAttendee;
	}
}
