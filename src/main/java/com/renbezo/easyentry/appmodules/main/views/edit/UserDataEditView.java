/*
 * Builds a form of edit rows from a list of UserData and writes each user edit straight back to a
 * Participant. setUserDataToView must run first: it clears the layout and both tag maps, stores
 * the participant, and overlays the participant's saved values onto the list entries. It then
 * picks a builder by each entry's type string. Each builder inflates a row into placeHolder and
 * registers its input view under the entry's tag in watcherView; the UserData itself is kept under
 * the same tag in watcherData. Listeners attached to the inputs call updateUserDataField on the
 * stored participant. isFieldsValid later walks watcherData, finds each view by tag, and marks the
 * fields that fail.
 */
package com.renbezo.easyentry.appmodules.main.views.edit;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.EasyEntryConstants;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.models.UserDataOption;
import com.renbezo.easyentry.common.utils.XingValidator;
import com.renbezo.easyentry.common.utils.XingValueConverter;
import com.renbezo.easyentry.common.views.SuperDropdown;
import com.renbezo.easyentry.common.views.ViewId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Configurable edit UI for user data editing.
 * Views are registered with {@link #addUserDataView(String, View)} and data with {@link #addUserData(String, UserData, UserData)};
 * {@link #setUserDataToView(Participant, List, int)} creates the views and fills them with values.
 * Changes made in the views are written to the participant as they happen.
 * The views can be retrieved with the associated {@link UserData#createTag(int)} value via {@link #getUserDataView(String)}.
 */
public class UserDataEditView extends LinearLayout {

    /**
     * Container for every generated row and for the spaces added by addSpaceView.
     * setUserDataToView empties it. ButterKnife fills this field in initLayout, so it is null
     * until that call.
     */
    @BindView(R.id.header_place_holder)
    LinearLayout placeHolder;

    /**
     * Header text at the top of the form, changed only through the setViewTitle overloads.
     */
    @BindView(R.id.user_data_header)
    TextView titleTextView;

    // see getters/setters
    public TreeMap<String, View> watcherView = new TreeMap<>();

    // see getters/setters
    public TreeMap<String, UserData> watcherData = new TreeMap<>();

    /**
     * Participant that every field listener writes to. It is set only by setUserDataToView when
     * the list is non-empty. Only GenericTextWatcher checks it for null; the other listeners exist
     * only after it has been set.
     */
    private Participant mParticipant;

    /**
     * User type passed to UserData.createTag, so the same UserData gives a different tag for a
     * different user type.
     */
    private int mUserType;

    /**
     * Original text colors of a date field, captured each time a birthday or date row is built, so
     * it holds the colors of the last one built. isFieldsValid puts them back after turning an
     * invalid date red.
     */
    private ColorStateList mDateTextColors;

    public UserDataEditView(Context context) {
        super(context);
        // Each constructor must end in initLayout, because every other method uses the views bound
        // there.
        initLayout();
    }

    public UserDataEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public UserDataEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout. Binding must come after inflation, or ButterKnife finds no views with
        // those ids.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_user_data_edit_layout, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Sets the title of the {@link View}
     * @param title the title
     */
    public void setViewTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Sets the title of the {@link View}
     * @param titleStringResId the resource of the string of the title
     */
    public void setViewTitle(int titleStringResId) {
        // The resource id is resolved to its string through the context before it is shown.
        titleTextView.setText(getContext().getString(titleStringResId));
    }

    /**
     * Adds a view to the {@link UserDataEditView#watcherView}. It connects a certain view with a certain tag.
     * @param tag the tag associated to the view. Standard it is the {@link UserData#createTag(int)} value.
     * @param userDataView the view connected to the {@link UserData}
     */
    public void addUserDataView(String tag, View userDataView) {
        // A second view under the same tag replaces the first in the map. The view is only
        // recorded here; it is not added to the layout.
        watcherView.put(tag, userDataView);
    }

    /**
     * Adds an {@link UserData}-tag mapping to the {@link UserDataEditView#watcherData} and not to the
     * {@link UserDataEditView#watcherView}.
     * If a supplied {@link UserData} is given, its {@link UserData#value} replaces the value of the {@link UserData}.
     * To ignore the supplied value just pass a null value.
     * @param tag the tag associated to the {@link UserData}
     * @param userData the {@link UserData}
     * @param suppliedValue the supplied {@link UserData}
     */
    public void addUserData(String tag, UserData userData, UserData suppliedValue) {
        // The participant's saved value wins over the value in the list. The UserData object
        // itself is changed, so the caller's list entry now carries it too, and the builders read
        // it from userData.value.
        if (suppliedValue != null) {
            userData.value = suppliedValue.value;
        }
        // TreeMap keeps entries sorted by tag, and a duplicate tag replaces the earlier UserData.
        watcherData.put(tag, userData);
    }

    /**
     * Removes a tag-view mapping from the {@link UserDataEditView#watcherView}
     * @param tag the tag associated to the view. Standard it is the {@link UserData#createTag(int)} value.
     * @return true if the view was found and removed
     */
    public boolean removeUserDataView(String tag) {
        // Only the mapping is removed; the row stays in placeHolder and its listener keeps writing
        // to the participant.
        if (watcherView.containsKey(tag)) {
            watcherView.remove(tag);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes an {@link UserData}-tag mapping from the {@link UserDataEditView#watcherData}
     * @param tag the tag associated to the {@link UserData} to remove
     * @return true if it was found and removed
     */
    public boolean removeUserData(String tag) {
        // Removing the data means isFieldsValid no longer checks that tag, even though its view
        // may still be shown.
        if (watcherData.containsKey(tag)) {
            watcherData.remove(tag);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the view associated to the tag.
     * @param tag the tag associated to the view. Standard it is the {@link UserData#createTag(int)} value.
     * @return the view or null if the tag is not found (e.g. mapping not existing or value not existing).
     */
    public View getUserDataView(String tag) {
        // A tag whose data produced no view, such as a dropdown with no options, also returns
        // null.
        if (watcherView.containsKey(tag)) {
            return watcherView.get(tag);
        } else {
            return null;
        }
    }

    /**
     * Gets the {@link UserData} associated to the tag.
     * @param tag the tag associated to the {@link UserData}. Standard it is the {@link UserData#createTag(int)} value.
     * @return the {@link UserData} or null if the tag is not found.
     */
    public UserData getUserData(String tag) {
        if (watcherData.containsKey(tag)) {
            return watcherData.get(tag);
        } else {
            return null;
        }
    }

    /**
     * Fills the view with data. A loop over the {@link UserData} creates the different views. The tag of the
     * {@link UserData} is the TAG of the created view.
     * @param participant the participant containing the data connecting view-UserData
     * @param userData the userData list
     * @param userType the user type used to create the tags
     * @see UserDataEditView#addUserDataView(String, View) also for more flexibility
     */
    public void setUserDataToView(Participant participant, List<UserData> userData, int userType) {
        // A null or empty list only hides this view. It returns before anything is cleared, so
        // rows, maps and the participant from an earlier call stay as they were.
        if (userData == null || userData.isEmpty()) {
            setVisibility(GONE);
        } else {
            // The layout and both maps are cleared, so only the new list's fields are checked.
            placeHolder.removeAllViews();
            watcherView.clear();
            watcherData.clear();
            // The participant must be non-null here, since getUserData is called on it for each
            // entry below and every listener writes through it.
            mParticipant = participant;
            mUserType = userType;
            for (UserData data : userData) {
                // The tag links everything: it is the key in both maps, the tag set on the input
                // view, and the field name passed to updateUserDataField.
                String tag = data.createTag(mUserType);
                // add to watcher
                addUserData(tag, data, mParticipant.getUserData(tag));
                // add to view
                switch (data.type) {
                    // Types with an empty case keep their UserData in watcherData but get no row.
                    // getUserDataView then returns null for them, so isFieldsValid skips them.
                    case "gender": {
                        addGenderEdit(data, tag);
                        break;
                    }
                    case "birthday": {
                        addBirthdayEdit(data, tag);
                        break;
                    }
                    case "checkbox": {
                        addCheckBoxEdit(data, tag);
                        break;
                    }
                    case "dropdown": {
                        addDropDownEdit(data, data.options, tag);
                        break;
                    }
                    case "radio": {
                        addRadioGroupEdit(data, data.options, tag);
                        break;
                    }
                    case "email": {
                        addEmailFieldEdit(data, tag);
                        break;
                    }
                    case "url": {
                        addURLFieldEdit(data, tag);
                        break;
                    }
                    case "date": {
                        // The int argument picks the mode in addDateTimeEdit: 0 shows a date-only
                        // picker.
                        addDateTimeEdit(data, 0, tag);
                        break;
                    }
                    case "datetime": {
                        // 1 shows the combined date and time dialog.
                        addDateTimeEdit(data, 1, tag);
                        break;
                    }
                    case "country": {
                        addCountryFieldEdit(data, tag);
                        break;
                    }
                    case "phone": {
                        addPhoneFieldEdit(data, tag);
                        break;
                    }
                    // the following types get no edit view
                    case "grouping": {
                        break;
                    }
                    case "textarea": {
                        addTextBlockFieldEdit(data, tag);
                        break;
                    }
                    case "photo": {
                        break;
                    }
                    case "separator": {
                        break;
                    }
                    case "product": {
                        break;
                    }
                    case "address": {
                        break;
                    }
                    // FILE case ignored
                    case "file": {
                        break;
                    }
                    default: {
                        // Any type string not listed above, including null-free unknown ones, gets
                        // a single-line text field.
                        addTextFieldEdit(data, tag);
                        break;
                    }
                }
            }
            // Made visible again, in case an earlier call with an empty list hid it.
            setVisibility(VISIBLE);
        }
    }

    private void addBirthdayEdit(UserData userData, final String tag) {
        final Calendar currentCalendar;
        // A converted value of 0 is treated as "not set" below.
        long dateInMillis = XingValueConverter.valueToLong(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_date_time_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        final TextView textView = informationListItem.findViewById(R.id.date_field);
        textView.setTag(tag);
        // Captured so isFieldsValid can restore the normal color after marking this date red.
        mDateTextColors = textView.getTextColors();
        Calendar currentTime = Calendar.getInstance();
        // With a saved value the calendar starts on that instant; otherwise it stays at the
        // current time, so the picker opens on today.
        if (dateInMillis != 0) {
            currentTime.setTimeInMillis(dateInMillis);
            textView.setText(XingValueConverter.getFormattedDate(getContext(), dateInMillis));
        } else {
            textView.setText(getContext().getString(R.string.date_not_set));
        }
        // The calendar is final and shared with the listeners, so each pick changes it and the
        // next dialog opens on the last picked day.
        currentCalendar = currentTime;
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Only year, month and day are replaced; the time of day from the
                                // initial calendar is kept. If the row was built at 09:15 and no
                                // value was saved, the stored millis are the picked day at 09:15.
                                currentCalendar.set(year, monthOfYear, dayOfMonth);
                                // Both the label update and the participant write run in a
                                // runnable posted to the text view's queue, after the dialog
                                // callback has returned.
                                textView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView.setText(XingValueConverter.getFormattedDate(getContext(), currentCalendar.getTimeInMillis()));
                                        mParticipant.updateUserDataField(getContext(), tag, String.valueOf(currentCalendar.getTimeInMillis()));
                                    }
                                });
                            }
                        }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = ((DatePickerDialog) datePickerDialog).getDatePicker();
                // The upper bound is the current time, so a birthday in the future cannot be
                // picked.
                datePicker.setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        placeHolder.addView(informationListItem);
        // The text view, not the whole row, is registered, because isFieldsValid reads its text
        // and recolors it.
        addUserDataView(tag, textView);
    }

    private void addDateTimeEdit(UserData userData, int dateOrDatetime, final String tag) {
        final Calendar currentCalendar;
        long dateInMillis = XingValueConverter.valueToLong(userData.value);
        final LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_date_time_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);

        final TextView textView = informationListItem.findViewById(R.id.date_field);
        textView.setTag(tag);
        // Same capture as in addBirthdayEdit; the last date row built decides the stored colors.
        mDateTextColors = textView.getTextColors();

        Calendar currentTime = Calendar.getInstance();
        if (dateInMillis != 0) {
            currentTime.setTimeInMillis(dateInMillis);
        } else {
            // For a saved value the text is set inside the switch instead, in the format of the
            // chosen mode.
            textView.setText(getContext().getString(R.string.date_not_set));
        }
        currentCalendar = currentTime;
        // Only 0 and 1 are passed by setUserDataToView. Any other value would add the row with no
        // click listener and, for a saved value, no text.
        switch (dateOrDatetime) {
            case 0: {
                if (dateInMillis != 0) {
                    textView.setText(XingValueConverter.getFormattedDate(getContext(), dateInMillis));
                }

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog datePickerDialog = new DatePickerDialog(getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        currentCalendar.set(year, monthOfYear, dayOfMonth);
                                        textView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView.setText(XingValueConverter.getFormattedDate(getContext(), currentCalendar.getTimeInMillis()));
                                                mParticipant.updateUserDataField(getContext(), tag, String.valueOf(currentCalendar.getTimeInMillis()));
                                            }
                                        });
                                    }
                                }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
                        DatePicker datePicker = ((DatePickerDialog) datePickerDialog).getDatePicker();
                        // Only a lower bound is set here, taken from the app constant; unlike
                        // birthday, future dates are allowed.
                        datePicker.setMinDate(EasyEntryConstants.DATE_PICKER_MIN_DATE);

                        datePickerDialog.show();
                    }
                });
                break;
            }
            case 1: {
                if (dateInMillis != 0) {
                    textView.setText(XingValueConverter.getFormattedDateTime(getContext(), dateInMillis));
                }
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A plain Dialog holds both pickers, because DatePickerDialog offers no
                        // time selection.
                        final Dialog dateTimePickerDialog = new Dialog(getContext());
                        dateTimePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dateTimePickerDialog.setContentView(R.layout.popup_date_time_picker);
                        DatePicker datePickerEvent = (DatePicker) dateTimePickerDialog.findViewById(R.id.date_picker);
                        // Both pickers start from the shared calendar, so reopening shows the last
                        // confirmed value, or now when nothing was set.
                        datePickerEvent.updateDate(currentCalendar.get(Calendar.YEAR),
                                currentCalendar.get(Calendar.MONTH),
                                currentCalendar.get(Calendar.DAY_OF_MONTH));
                        datePickerEvent.setMinDate(EasyEntryConstants.DATE_PICKER_MIN_DATE);

                        final DatePicker datePicker = datePickerEvent;
                        final TimePicker timePicker = (TimePicker) dateTimePickerDialog.findViewById(R.id.time_picker);
                        // The time picker takes on its children's drawable states, such as focus,
                        // as its own.
                        timePicker.setAddStatesFromChildren(true);
                        // HOUR_OF_DAY gives the 0–23 hour that the picker expects.
                        timePicker.setCurrentHour(currentCalendar.get(Calendar.HOUR_OF_DAY));
                        timePicker.setCurrentMinute(currentCalendar.get(Calendar.MINUTE));
                        dateTimePickerDialog.findViewById(R.id.yes_button).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This set overload replaces year through minute and keeps seconds
                                // and milliseconds. A calendar at 10:30:15 confirmed with 14:45
                                // stores 14:45:15 on the chosen day.
                                currentCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                                // Unlike date mode, the participant is written at once in the
                                // click handler; only the label update is posted.
                                mParticipant.updateUserDataField(getContext(), tag, String.valueOf(currentCalendar.getTimeInMillis()));

                                textView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView.setText(XingValueConverter.getFormattedDateTime(getContext(), currentCalendar.getTimeInMillis()));
                                    }
                                });
                                dateTimePickerDialog.dismiss();
                            }
                        });
                        dateTimePickerDialog.findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel leaves both the shared calendar and the stored value
                                // unchanged.
                                if (dateTimePickerDialog.isShowing()) {
                                    dateTimePickerDialog.dismiss();
                                }
                            }
                        });
                        dateTimePickerDialog.show();
                    }
                });
                break;
            }
        }

        placeHolder.addView(informationListItem);
        addUserDataView(tag, textView);
    }


    /**
     * Adds a spacing {@link Space} view to the layout.
     */
    public void addSpaceView() {
        // Spaces go into placeHolder, so the next setUserDataToView removes them. They are not
        // registered in watcherView.
        Space spaceView =
                (Space) LayoutInflater.from(getContext()).
                        inflate(R.layout.custom_space_view, placeHolder, false);
        placeHolder.addView(spaceView);
    }

    private void addEmailFieldEdit(UserData userData, final String tag) {
        // The stored value is converted to text for display.
        String value = XingValueConverter.valueToString(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_email_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        EditText emailTextView = informationListItem.findViewById(R.id.edit_email_field);
        emailTextView.setTag(tag);
        // The text is set before the watcher is attached, so the initial fill neither writes to
        // the participant nor shows a validation error.
        emailTextView.setText(value);
        // add text change listener
        GenericTextWatcher genericTextWatcher = new GenericTextWatcher(emailTextView);
        // The watcher tells fields apart by view id; edit_email_field selects the email branch
        // with format checking.
        emailTextView.addTextChangedListener(genericTextWatcher);
        placeHolder.addView(informationListItem);
        addUserDataView(tag, emailTextView);
    }

    private void addURLFieldEdit(UserData userData, final String tag) {
        String value = XingValueConverter.valueToString(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_url_edit_information, placeHolder, false);

        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        EditText urlTextView = informationListItem.findViewById(R.id.edit_url_field);
        urlTextView.setTag(tag);
        // Filled before the watcher is added, for the same reason as the email field.
        urlTextView.setText(value);
        // add text change listener
        GenericTextWatcher genericTextWatcher = new GenericTextWatcher(urlTextView);
        // The edit_url_field id routes changes to the URL branch of GenericTextWatcher.
        urlTextView.addTextChangedListener(genericTextWatcher);
        placeHolder.addView(informationListItem);
        addUserDataView(tag, urlTextView);
    }

    private void addTextFieldEdit(UserData userData, final String tag) {
        String value = XingValueConverter.valueToString(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_text_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        EditText textField = informationListItem.findViewById(R.id.edit_field);
        textField.setTag(tag);
        // Initial text goes in before the listener exists, so it is not written back as a change.
        textField.setText(value);
        // add text change listener
        GenericTextWatcher genericTextWatcher = new GenericTextWatcher(textField);
        // edit_field routes changes to the plain branch, which stores the text without checking
        // it.
        textField.addTextChangedListener(genericTextWatcher);
        placeHolder.addView(informationListItem);
        addUserDataView(tag, textField);
    }

    private void addPhoneFieldEdit(UserData userData, final String tag) {
        String value = XingValueConverter.valueToString(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_phone_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        EditText phoneTextField = informationListItem.findViewById(R.id.edit_phone_field);
        phoneTextField.setTag(tag);
        // Filled before the watcher is attached, so the first fill is not treated as an edit.
        phoneTextField.setText(value);
        // add text change listener
        GenericTextWatcher genericTextWatcher = new GenericTextWatcher(phoneTextField);
        // The phone branch stores the text as typed, with no format check.
        phoneTextField.addTextChangedListener(genericTextWatcher);

        placeHolder.addView(informationListItem);
        addUserDataView(tag, phoneTextField);
    }

    private void addTextBlockFieldEdit(UserData userData, final String tag) {
        String value = XingValueConverter.valueToString(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_text_block_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        EditText textBlockTextView = (EditText) informationListItem.findViewById(R.id.edit_block_field);
        textBlockTextView.setTag(tag);
        // Filled before the watcher is attached, so loading the saved text is not treated as an
        // edit.
        textBlockTextView.setText(value);
        // add text change listener
        GenericTextWatcher genericTextWatcher = new GenericTextWatcher(textBlockTextView);
        // edit_block_field routes changes to the multi-line branch, which stores the text
        // unchecked.
        textBlockTextView.addTextChangedListener(genericTextWatcher);
        placeHolder.addView(informationListItem);
        addUserDataView(tag, textBlockTextView);
    }

    private void addCountryFieldEdit(UserData userData, final String tag) {
        // The stored value is a country code; it is turned into a display name below so it can be
        // found in the list.
        String valueCode = XingValueConverter.valueToString(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_country_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        final SuperDropdown countrySpinner = (SuperDropdown) informationListItem.findViewById(R.id.edit_country_field);
        ArrayList<String> arrayOfCountry = XingValueConverter.getListOfCountries();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.listitem_single_choice_black, arrayOfCountry);
        countrySpinner.setAdapter(adapter);
        // indexOf gives -1 when the converted name is not in the list, for example an unknown or
        // empty code. The dropdown then keeps its own default selection.
        int countryPosition = arrayOfCountry.indexOf(XingValueConverter.getCountry(valueCode));
        if (countryPosition != -1) {
            countrySpinner.setSelection(countryPosition);
        }
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A negative selection writes an empty string. Otherwise the chosen name is turned
                // back into a code, so the participant always receives codes, not names.
                if (countrySpinner.getSelection() >= 0) {
                    mParticipant.updateUserDataField(getContext(), tag, XingValueConverter.getCountryCode((String) parent.getItemAtPosition(position)));
                } else {
                    mParticipant.updateUserDataField(getContext(), tag, "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        placeHolder.addView(informationListItem);
        addUserDataView(tag, countrySpinner);
    }

    private void addCheckBoxEdit(UserData userData, final String tag) {
        // The stored value is converted to a checked state by the converter.
        boolean isChecked = XingValueConverter.valueToCheckBoxSelection(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_checkbox_edit_information, placeHolder, false);
        CheckBox checkBox = (CheckBox) informationListItem.findViewById(R.id.check_box);
        checkBox.setText(userData.title);
        checkBox.setTag(tag);
        // Checked before the listener is set, so loading the saved state is not written back.
        checkBox.setChecked(isChecked);

        // The watcher reads the field tag from this checkbox, so the tag must already be set.
        GenericCheckboxWatcher genericCheckBox = new GenericCheckboxWatcher(checkBox);
        checkBox.setOnCheckedChangeListener(genericCheckBox);
        placeHolder.addView(informationListItem);
        addUserDataView(tag, checkBox);
    }

    private void addDropDownEdit(UserData userData, final List<UserDataOption> optionsList, final String tag) {
        // With no options the method returns before any row is added, so only the UserData in
        // watcherData remains, with no view.
        if (optionsList == null || optionsList.isEmpty()) {
            return;
        }

        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_dropdown_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        SuperDropdown customSpinner = informationListItem.findViewById(R.id.user_data_drop_down);
        List<Object> customListObjects = new ArrayList<>();
        // The options are copied into an Object list so the adapter shows each option through its
        // toString.
        customListObjects.addAll(optionsList);
        ArrayAdapter<Object> customAdapter = new ArrayAdapter<>(getContext(), R.layout.listitem_single_choice_black, customListObjects.toArray());
        customSpinner.setAdapter(customAdapter);
        // The saved option is preselected by its stored string value.
        customSpinner.setSelection(XingValueConverter.valueToString(userData.value));
        customSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) instanceof UserDataOption) {
                    UserDataOption userDataOption = (UserDataOption) parent.getItemAtPosition(position);
                    // The four-argument update stores both the option's display text and its key.
                    mParticipant.updateUserDataField(getContext(), tag, userDataOption.toString(), userDataOption.userDataOptionKey);
                } else {
                    // An item that is not a UserDataOption clears both the text and the key.
                    mParticipant.updateUserDataField(getContext(), tag, "", "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        placeHolder.addView(informationListItem);
        addUserDataView(tag, customSpinner);
    }

    private void addRadioGroupEdit(UserData userData, List<UserDataOption> optionsList, final String tag) {
        if (optionsList == null || optionsList.isEmpty()) {
            return;
        }

        // One button per option, in option order.
        RadioButton[] rb = new RadioButton[optionsList.size()];
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_radio_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        final RadioGroup customRadioGroup = informationListItem.findViewById(R.id.edit_radio_group);
        for (int i = 0; i < optionsList.size(); i++) {
            rb[i] = new RadioButton(getContext());
            // The value 18 is read in scaled pixels, so it follows the user's font size setting.
            rb[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); /*in 'sp' of course*/
            rb[i].setText(optionsList.get(i).userDataOptionName);
            // tag is the key.
            rb[i].setTag(optionsList.get(i).userDataOptionKey);
            // Each button needs its own id, because RadioGroup tracks the checked button by id and
            // the listener below finds it by that id.
            rb[i].setId(ViewId.getInstance().getUniqueId());
            customRadioGroup.addView(rb[i]);
            // A button is checked only when its option name equals the non-empty stored value.
            // This runs before the group listener is attached, so the preselection is not written
            // back.
            if (!TextUtils.isEmpty(optionsList.get(i).userDataOptionName) &&
                    !TextUtils.isEmpty(XingValueConverter.valueToString(userData.value)) &&
                    optionsList.get(i).userDataOptionName.equals(XingValueConverter.valueToString(userData.value))) {
                rb[i].setChecked(true);
            }
        }

        customRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // The button text (the option name) and its tag (the option key) are both stored.
                mParticipant.updateUserDataField(getContext(), tag, radioButton.getText().toString(), (String) radioButton.getTag());
            }
        });
        placeHolder.addView(informationListItem);
        addUserDataView(tag, customRadioGroup);
    }

    private void addGenderEdit(UserData userData, final String tag) {
        // The converter returns null when there is no usable gender value.
        Integer genderValue = XingValueConverter.valueToGender(userData.value);
        LinearLayout informationListItem =
                (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.listitem_participant_gender_edit_information, placeHolder, false);
        ((TextView) informationListItem.findViewById(R.id.title)).setText(userData.title);
        final SuperDropdown genderSpinner = (SuperDropdown) informationListItem.findViewById(R.id.gender_drop_down);
        // Entries come from a string array resource, in resource order.
        List<String> genderList = Arrays.asList(getResources().getStringArray(R.array.gender_array));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.listitem_single_choice_black, genderList);
        genderSpinner.setAdapter(adapter);
        // Null clears the selection with -1. An index past the end of the list leaves the
        // dropdown's default.
        if (genderValue == null) {
            genderSpinner.setSelection(-1);
        } else if (genderSpinner.getAdapter().getCount() > genderValue) {
            genderSpinner.setSelection(genderValue.intValue());
        }
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (genderSpinner.getSelection() >= 0) {
                    // The written value is the position plus one, so the first entry writes "1".
                    // The preselection above uses the converted value directly as an index.
                    mParticipant.updateUserDataField(getContext(), tag, String.valueOf(genderSpinner.getSelection() + 1));
                } else {
                    mParticipant.updateUserDataField(getContext(), tag, "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        placeHolder.addView(informationListItem);
        addUserDataView(tag, genderSpinner);
    }

    /**
     * One watcher class serves all five text-field kinds by switching on the view id. Each
     * instance is bound to the single view it was created for.
     */
    private class GenericTextWatcher implements TextWatcher {

        private final TextView v;

        public GenericTextWatcher(TextView emailTextView) {
            v = emailTextView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            // No write happens while no participant is set.
            if (mParticipant != null) {
                // The ids come from the row layouts; each builder uses its own id, which picks the
                // branch here.
                switch (v.getId()) {
                    case R.id.edit_block_field:
                        if (v.getTag() instanceof String) {
                            mParticipant.updateUserDataField(getContext(), (String) v.getTag(), value);
                        }
                        break;
                    case R.id.edit_email_field:
                        // The format is checked on every change, but the text is stored whether or
                        // not it is valid.
                        if (!XingValidator.isEmailValid(v.getText().toString())) {
                            v.setError(getContext().getString(R.string.participant_email_not_valid));
                        } else {
                            v.setError(null);
                        }
                        if (v.getTag() instanceof String) {
                            mParticipant.updateUserDataField(getContext(), (String) v.getTag(), value);
                        }
                        break;
                    case R.id.edit_field:
                        if (v.getTag() instanceof String) {
                            mParticipant.updateUserDataField(getContext(), (String) v.getTag(), value);
                        }
                        break;
                    case R.id.edit_phone_field:
                        if (v.getTag() instanceof String) {
                            mParticipant.updateUserDataField(getContext(), (String) v.getTag(), value);
                        }
                        break;
                    case R.id.edit_url_field:
                        // As with email, the error only marks the field; the value below is
                        // written either way.
                        if (!XingValidator.isURLValid(v.getText().toString())) {
                            v.setError(getContext().getString(R.string.participant_url_not_valid));
                        } else {
                            v.setError(null);
                        }
                        if (v.getTag() instanceof String) {
                            mParticipant.updateUserDataField(getContext(), (String) v.getTag(), value);
                        }
                        break;
                    default:
                        // A view with any other id fails loudly on its first edit instead of
                        // silently not saving.
                        throw new RuntimeException("The changes of the " + v.getClass().getSimpleName() + " (id: " + v.getId() + ";text: " + v.getText() + ") are not " +
                                "processed by " + GenericTextWatcher.class.getSimpleName() + ".");
                }
            }
        }
    }

    /**
     * Writes the checked state of one checkbox to the participant under that checkbox's tag.
     */
    private class GenericCheckboxWatcher implements CheckBox.OnCheckedChangeListener {

        private CheckBox c;

        public GenericCheckboxWatcher(CheckBox checkBox) {
            c = checkBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String value;
            // The field name comes from the stored checkbox's tag; a missing or non-String tag
            // writes nothing.
            if (c.getTag() instanceof String) {
                value = (String) c.getTag();
                // The converter turns the boolean into the participant's stored form.
                mParticipant.updateUserDataField(getContext(), value, XingValueConverter.checkBoxSelectionToValue(isChecked));
            }

        }
    }

    /**
     * Visits every entry in watcherData in tag sort order and marks every failing field in one
     * pass, rather than stopping at the first. It returns true only when no check failed; the
     * count is only compared with zero.
     */
    public boolean isFieldsValid() {
        int numberOfFaults = 0;
        for (Map.Entry<String, UserData> entry : watcherData.entrySet()) {
            // Email and URL formats are checked whether or not the field is required.
            if (entry.getValue().type.equals("email")) {
                View view = getUserDataView(entry.getKey());
                if (view != null && view instanceof EditText) {
                    EditText emailTextView = (EditText) view;
                    if (!XingValidator.isEmailValid(emailTextView.getText().toString())) {
                        numberOfFaults++;
                        emailTextView.setError(getContext().getString(R.string.participant_email_not_valid));
                    } else {
                        emailTextView.setError(null);
                    }
                }

            }
            if (entry.getValue().type.equals("url")) {
                View view = getUserDataView(entry.getKey());
                if (view != null && view instanceof EditText) {
                    EditText urlTextView = (EditText) view;
                    if (!XingValidator.isURLValid(urlTextView.getText().toString())) {
                        numberOfFaults++;
                        urlTextView.setError(getContext().getString(R.string.participant_url_not_valid));
                    } else {
                        urlTextView.setError(null);
                    }
                }
            }
            // The remaining checks apply only to required fields. Each looks up the view by tag
            // and skips data that has no view of the expected type.
            if (entry.getValue().required) {
                switch (entry.getValue().type) {
                    case "gender": {
                        View view = getUserDataView(entry.getKey());
                        if (view != null && view instanceof SuperDropdown) {
                            SuperDropdown superDropdown = (SuperDropdown) view;
                            // A negative selection means nothing was chosen in the dropdown.
                            if (superDropdown.getSelection() >= 0) {
                                superDropdown.setError(null);
                            } else {
                                superDropdown.setError(getContext().getString(R.string.participant_field_not_field));
                                numberOfFaults++;
                            }
                        }
                        break;
                    }
                    case "birthday": {
                        View view = getUserDataView(entry.getKey());
                        if (view != null && view instanceof TextView) {
                            TextView dateTextView = (TextView) view;
                            // Validity is judged from the displayed text, not from the stored
                            // millis. An unset field shows the date_not_set string.
                            if (!XingValidator.isDateValid(getContext(), dateTextView.getText().toString())) {
                                dateTextView.setTextColor(Color.RED);
                                numberOfFaults++;
                            } else {
                                // The colors captured when the date rows were built are put back.
                                dateTextView.setTextColor(mDateTextColors);
                            }
                        }
                        break;
                    }
                    case "dropdown": {
                        View view = getUserDataView(entry.getKey());
                        if (view != null && view instanceof SuperDropdown) {
                            SuperDropdown superDropdown = (SuperDropdown) view;
                            if (superDropdown.getSelection() >= 0) {
                                superDropdown.setError(null);
                            } else {
                                superDropdown.setError(getContext().getString(R.string.participant_field_not_field));
                                numberOfFaults++;
                            }
                        }
                        break;
                    }
                    case "radio": {
                        break;
                    }
                    case "email": {
                        View view = getUserDataView(entry.getKey());
                        if (view != null && view instanceof EditText) {
                            EditText emailTextView = (EditText) view;
                            // This runs after the format check, so for an empty field its message
                            // replaces the format message, since the last setError call is the one
                            // shown.
                            if (TextUtils.isEmpty(emailTextView.getText().toString())) {
                                numberOfFaults++;
                                emailTextView.setError(getContext().getString(R.string.participant_field_not_field));
                            } else {
                                emailTextView.setError(null);
                            }
                        }
                        break;
                    }
                    case "url": {
                        View view = getUserDataView(entry.getKey());
                        if (view != null && view instanceof EditText) {
                            EditText urlTextView = (EditText) view;
                            // Same emptiness rule as for email; it also runs after the URL format
                            // check.
                            if (TextUtils.isEmpty(urlTextView.getText().toString())) {
                                numberOfFaults++;
                                urlTextView.setError(getContext().getString(R.string.participant_field_not_field));
                            } else {
                                urlTextView.setError(null);
                            }
                        }
                        break;
                    }
                    case "date": {
                        View view = getUserDataView(entry.getKey());
                        if (view != null && view instanceof TextView) {
                            TextView dateTextView = (TextView) view;
                            if (!XingValidator.isDateValid(getContext(), dateTextView.getText().toString())) {
                                dateTextView.setTextColor(Color.RED);
                                numberOfFaults++;
                            } else {
                                dateTextView.setTextColor(mDateTextColors);
                            }
                        }
                        break;
                    }
                    case "datetime": {
                        View view = getUserDataView(entry.getKey());
                        if (view != null && view instanceof TextView) {
                            TextView dateTextView = (TextView) view;
                            // A datetime field is checked with the same date validator as date and
                            // birthday fields.
                            if (!XingValidator.isDateValid(getContext(), dateTextView.getText().toString())) {
                                dateTextView.setTextColor(Color.RED);
                                numberOfFaults++;
                            } else {
                                dateTextView.setTextColor(mDateTextColors);
                            }
                        }
                        break;
                    }
                    case "country": {
                        View view = getUserDataView(entry.getKey());
                        if (view != null && view instanceof SuperDropdown) {
                            SuperDropdown superDropdown = (SuperDropdown) view;
                            // A negative selection means no country was chosen, whether because
                            // none was set or because the saved code was not found.
                            if (superDropdown.getSelection() >= 0) {
                                superDropdown.setError(null);
                            } else {
                                superDropdown.setError(getContext().getString(R.string.participant_field_not_field));
                                numberOfFaults++;
                            }
                        }
                        break;
                    }
                }
            }
        }

        // Any single failure makes the whole form invalid.
        return numberOfFaults == 0;
    }

}
