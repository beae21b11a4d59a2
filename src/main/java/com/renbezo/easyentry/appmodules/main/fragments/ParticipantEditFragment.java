/*
 * Lets the user edit a participant whose id comes from the fragment arguments. onActivityCreated
 * starts a loader, and onLoadFinished fills the views from a working copy, newParticipant, and
 * then attaches listeners that write each edit back into that copy. The accept menu item validates
 * the name fields and the three sub-views. If they pass, it sends the old and new participant and
 * the buyer address to SyncService, persists the copy through ParticipantDataManager and reports
 * to the host activity, which must implement OnEditClickListener. onSaveInstanceState stores the
 * copy under "person" so that a recreated fragment can resume the edit.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.appmodules.main.views.edit.AddressEditView;
import com.renbezo.easyentry.appmodules.main.views.edit.UserDataEditView;
import com.renbezo.easyentry.common.loaders.ParticipantEditViewLoader;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.ParticipantEditModel;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;
import com.renbezo.easyentry.common.utils.OnEditClickListener;
import com.renbezo.easyentry.common.utils.ViewUtils;
import com.renbezo.easyentry.common.utils.XingValueConverter;
import com.renbezo.easyentry.common.views.SuperDropdown;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Edits one participant loaded by id. oldParticipant is the untouched loaded participant and
 * newParticipant, a copy, receives every edit, and both are handed to SyncService on accept.
 */
public class ParticipantEditFragment extends Fragment implements LoaderManager.LoaderCallbacks<ParticipantEditModel> {

    private static final String TAG = ParticipantEditFragment.class.getSimpleName();
    /**
     * The same key is used for the fragment arguments and for the loader's argument bundle.
     */
    private static final String ARG_PARTICIPANT_ID = "participant_id";

    @BindView(R.id.drop_down_salutation) SuperDropdown salutationSpinner;

    @BindView(R.id.edit_title) EditText titleExitText;
    @BindView(R.id.edit_lastname) EditText lastNameEditText;
    @BindView(R.id.edit_firstname) EditText firstNameEditText;
    @BindView(R.id.edit_company) EditText companyEditText;

    @BindView(R.id.edit_buyer_address) AddressEditView addressEditView;

    @BindView(R.id.header_participant_additional_info) UserDataEditView attendeeUserDataEditView;
    @BindView(R.id.header_buyer_additional_info) UserDataEditView buyerUserDataEditView;
    @BindView(R.id.image_profile) ImageView profileImage;

    private Participant oldParticipant;
    private Participant newParticipant;
    /**
     * Holds the participant from saved state until the loader delivers. It then becomes
     * newParticipant and is cleared, so any later load starts from a fresh clone.
     */
    private Participant restoredParticipant;

    private List<UserData> eventUserDataList;
    private long participantId;
    protected View rootView;
    protected OnEditClickListener mOnEditClickListener;
    private ParticipantDataManager participantDataManager;

    /**
     * Keeping the id in the arguments bundle lets a fragment that the framework recreates read it
     * again in onCreate.
     */
    public static ParticipantEditFragment newInstance(long participantId) {
        ParticipantEditFragment fragment = new ParticipantEditFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARTICIPANT_ID, participantId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would never ask the fragment to build or handle the
        // accept and cancel menu.
        setHasOptionsMenu(true);
        // This assumes the fragment was built with newInstance. Otherwise getArguments returns
        // null and this line throws.
        participantId = getArguments().getLong(ARG_PARTICIPANT_ID);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_participant_edit, container, false);
        ButterKnife.bind(this, rootView);
        // This text is shown while nothing is chosen, which is selection -1.
        salutationSpinner.setDefaultSelection(getString(R.string.participant_detail_edit_please_choose));

        // Set salutation data
        ArrayAdapter<String> salutationAdapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.spinner_item_petrol,
                Arrays.asList(getResources().getStringArray(R.array.salutation_array))
        );
        salutationSpinner.setAdapter(salutationAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host is cast here so that a host without OnEditClickListener fails at once instead
        // of at the first accept or cancel.
        setOnEditClickListener();
        if (savedInstanceState != null) {
            // The key must match the one used in onSaveInstanceState.
            restoredParticipant = (Participant) savedInstanceState.getSerializable("person");
        }
        // initLoader reuses an existing loader with the same id, so after a configuration change
        // its cached result is delivered again instead of being reloaded.
        this.update(participantId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or other fragments, so only accept
        // and cancel remain.
        menu.clear();
        inflater.inflate(R.menu.participant_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            case R.id.action_accept:
                // The && chain stops at the first failure, so when a name is missing the three
                // sub-views are not validated and their error markers stay as they were.
                if(isFieldsValid() &&
                        buyerUserDataEditView.isFieldsValid() &&
                        attendeeUserDataEditView.isFieldsValid() &&
                        addressEditView.isFieldsValid()){

                    // Update participant
                    SyncService.getInstance(getActivity().getApplicationContext()).updateParticipant(oldParticipant, newParticipant);
                    // The buyer address goes to the sync as a separate update, tagged with the
                    // edited copy's paymentId and eventId.
                    SyncService.getInstance(getActivity().getApplicationContext()).updateBuyerAddress(oldParticipant.buyerAddress, newParticipant.buyerAddress, newParticipant.paymentId, newParticipant.eventId);

                    // Persist new data
                    getParticipantDataManager().updateParticipantData(newParticipant);

                    // The host learns which participant was saved, presumably so it can switch
                    // back to the detail view.
                    mOnEditClickListener.onEditDone(participantId);
                    return true;
                } else {
                    // The menu event is consumed even though nothing is saved, and the user stays
                    // on the form.
                    Toast.makeText(getActivity(), R.string.participant_data_not_filled, Toast.LENGTH_LONG).show();
                    return true;
                }

            case R.id.action_cancel:
                mOnEditClickListener.onEditCancel();
                return true;
        }
        // Returning true for any other item means no other handler ever sees it.
        return true;
    }

    @Override
    public void onPause() {
        // The soft keyboard is hidden using the focused view's window token. If no view has focus,
        // there is nothing to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            ((InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),0);
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // newParticipant is still null if the loader has not finished. Nothing is saved then, and
        // the restored fragment loads from scratch.
        if(newParticipant != null){
            // The spinner and three text fields are read straight from the views. The company
            // field is not read here; its value comes only from the text watcher. A negative
            // selection is stored as null.
            newParticipant.salutation = salutationSpinner.getSelection() >= 0 ? salutationSpinner.getSelection() : null;
            newParticipant.title = titleExitText.getText().toString();
            newParticipant.firstName = firstNameEditText.getText().toString();
            newParticipant.lastName = lastNameEditText.getText().toString();

            outState.putSerializable("person", newParticipant);
        }
    }

    /**
     * Set basic fields to views
     */
    protected void setParticipantDetailsEditToViews(){
        // Set salutation
        if (newParticipant.salutation == null) {
            // -1 clears the choice, so the spinner shows the default please-choose text.
            salutationSpinner.setSelection(-1);
        } else {
            // The stored salutation is mapped to a spinner position by the converter.
            salutationSpinner.setSelection(XingValueConverter.getSalutation(getActivity(), newParticipant.salutation));
        }


        // Apply not null fields
        ViewUtils.setTextWithNullCheck(companyEditText, newParticipant.company);
        ViewUtils.setTextWithNullCheck(titleExitText, newParticipant.title);
        ViewUtils.setTextWithNullCheck(lastNameEditText, newParticipant.lastName);
        ViewUtils.setTextWithNullCheck(firstNameEditText, newParticipant.firstName);

        addressEditView.setContent(newParticipant.buyerAddress);

        // An empty or null link skips the request, so the image keeps whatever the layout sets.
        // Otherwise the avatar shows while loading and also replaces a failed load.
        if(!TextUtils.isEmpty(newParticipant.pictureLink)){
            Picasso.with(getActivity())
                    .load(newParticipant.pictureLink)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(profileImage);
        }

        // The listeners are attached only after the fields are filled, so the text set from the
        // loaded data does not pass through the watchers.
        addViewListeners();
    }

    /**
     * Set the participant data list to the view
     *
     * @param userDataList the data list
     */
    protected void setParticipantUserData(List<UserData> userDataList){
        // Split into attendee and buyer data
        Pair<List<UserData>, List<UserData>> separateUserDataList = XingValueConverter.getSeparatedUserData(userDataList);

        // Both sub-views receive newParticipant itself, so each view's data refers to the same
        // edited copy.
        attendeeUserDataEditView.setUserDataToView(newParticipant, separateUserDataList.first, 0);
        attendeeUserDataEditView.setViewTitle(R.string.participant_detail_header_additional_information);

        buyerUserDataEditView.setUserDataToView(newParticipant, separateUserDataList.second, 1);
        buyerUserDataEditView.setViewTitle(R.string.participant_detail_header_buyer_information);
    }

    /**
     * Each watcher remembers its own field, and afterTextChanged uses that field's id to choose
     * which participant property to write.
     */
    private void addViewListeners(){
        titleExitText.addTextChangedListener(new GenericTextWatcher(titleExitText));
        lastNameEditText.addTextChangedListener(new GenericTextWatcher(lastNameEditText));
        firstNameEditText.addTextChangedListener(new GenericTextWatcher(firstNameEditText));
        companyEditText.addTextChangedListener(new GenericTextWatcher(companyEditText));

        salutationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position argument is ignored. The spinner's own selection is read, and a
                // negative value means nothing is chosen, which is stored as null.
                if( salutationSpinner.getSelection() >= 0){
                    newParticipant.salutation = salutationSpinner.getSelection();
                } else{
                    newParticipant.salutation = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * A host that does not implement the interface causes a ClassCastException whose message names
     * the host and the required interface.
     */
    protected void setOnEditClickListener(){
        Activity activity = getActivity();
        try {
            mOnEditClickListener = (OnEditClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement the " + OnEditClickListener.class.getSimpleName());
        }
    }

    public void update(long participantId) {
        Bundle args = new Bundle();
        args.putLong(ARG_PARTICIPANT_ID, participantId);
        // The loader id is a fixed resource, so repeated calls reuse the same loader.
        getLoaderManager().initLoader(R.id.load_participant_detail_edit, args, this);
    }

    @Override
    public Loader<ParticipantEditModel> onCreateLoader(int id, Bundle args) {
        // The progress bar is shown before the loader exists. This requires rootView, so
        // onCreateView must already have run.
        showProgressBar();

        // update always passes a bundle, so a null args value means the loader was started in some
        // other way.
        if (args == null) {
            throw new RuntimeException(getClass().getSimpleName() + " needs participant id!");
        }
        long personId = args.getLong(ARG_PARTICIPANT_ID);
        return new ParticipantEditViewLoader(getActivity(), personId);
    }

    @Override
    public void onLoadFinished(Loader<ParticipantEditModel> loader, ParticipantEditModel data) {
        // The participant is assigned and the views are filled only while the view hierarchy
        // exists and the fragment is attached. The progress bar is hidden either way.
        if (data != null && rootView != null && getActivity() != null) {
            // The loaded participant stays untouched as the old snapshot. Edits go to a clone, or to
            // the participant saved before recreation.
            oldParticipant = data.getParticipant();
            if (restoredParticipant != null) {
                newParticipant = restoredParticipant;
                restoredParticipant = null;
            } else {
                newParticipant = (Participant) oldParticipant.clone();
            }
            eventUserDataList = data.getEventUserDataList();
            // The sort happens in place using UserData's natural order, so the model's own list is
            // reordered.
            Collections.sort(eventUserDataList);

            setParticipantDetailsEditToViews();
            setParticipantUserData(eventUserDataList);
        }
        hideProgressBar();
    }

    @Override
    public void onLoaderReset(Loader<ParticipantEditModel> loader) {
    }

    /**
     *
     * @return true if all needed fields are filled
     */
    public boolean isFieldsValid(){
        // The counter lets both name fields be checked and marked in one pass instead of stopping
        // at the first empty one.
        int errorCounter = 0;

        if (TextUtils.isEmpty(firstNameEditText.getText().toString())) {
            errorCounter++;
            firstNameEditText.setError(getActivity().getString(R.string.participant_field_not_field));
        } else {
            // Clearing the error removes a marker left from an earlier failed accept once the
            // field has been filled.
            firstNameEditText.setError(null);
        }

        if (TextUtils.isEmpty(lastNameEditText.getText().toString())) {
            errorCounter++;
            lastNameEditText.setError(getActivity().getString(R.string.participant_field_not_field));
        } else {
            lastNameEditText.setError(null);
        }

        return errorCounter==0;
    }

    /**
     * Writes text changes of the edit fields into the edited participant
     */
    private class GenericTextWatcher implements TextWatcher {

        private final TextView view;

        public GenericTextWatcher(TextView view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing to do
        }

        @Override
        public void afterTextChanged(Editable editableText) {
            String text = editableText.toString();
            // Edits made before the participant has loaded are ignored, not queued.
            if(newParticipant != null) {
                switch (view.getId()) {
                    case R.id.edit_title:
                        newParticipant.title = text;
                        break;
                    case R.id.edit_lastname:
                        newParticipant.lastName = text;
                        break;
                    case R.id.edit_firstname:
                        newParticipant.firstName = text;
                        break;
                    case R.id.edit_company:
                        newParticipant.company = text;
                        break;
                    // Watchers are attached only to the four ids above, so this branch runs only
                    // if a watcher is added to another view.
                    default:
                        throw new RuntimeException("The changes of the " + view.getClass().getSimpleName() + " (id: " + view.getId() + ";text: " + view.getText() + ") are not processed by " + GenericTextWatcher.class.getSimpleName() + ".");
                }
            }
        }
    }

    /**
     * @return {@link ParticipantDataManager}
     */
    protected ParticipantDataManager getParticipantDataManager() {
        // The manager is created once, on first use, and reused for the rest of the fragment's
        // life.
        if (participantDataManager == null) {
            participantDataManager = new ParticipantDataManager(getActivity());
        }
        return participantDataManager;
    }

    protected void showProgressBar() {
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise,
        // so loader callbacks on any thread can call this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.progress_bar_layout).setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideProgressBar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.progress_bar_layout).setVisibility(View.GONE);
            }
        });
    }

}
