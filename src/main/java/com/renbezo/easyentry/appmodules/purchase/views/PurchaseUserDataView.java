/*
 * Builds a vertical form from the `UserDataField` tree in a `Content` and keeps each field's value
 * in step with its widget. `setContent` walks the tree and dispatches each field type to an `add…`
 * method. Each `add…` method inflates a row, registers the editable widget under the field id in
 * `watcherView` (the field itself goes in `watcherData`) and wires a listener that calls
 * `updateValue`. `updateValue` writes the value into the field and then shows or hides child
 * fields whose `parentValue` matches. Server validation errors are later mapped back through the
 * same ids onto the widgets, and the enclosing `NestedScrollView` is scrolled to the first row
 * that shows an error.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renbezo.easyentry.EasyEntryConstants;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.Content;
import com.renbezo.easyentry.appmodules.purchase.data.UserDataField;
import com.renbezo.easyentry.appmodules.purchase.data.UserDataFieldOption;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.models.XingErrorItem;
import com.renbezo.easyentry.common.utils.XingValueConverter;
import com.renbezo.easyentry.common.views.ViewId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * The layout's direct children are the inflated rows. Child fields are inserted by row position,
 * so `indexOfChild` on a row is what ties a field to its place in the form.
 */
public class PurchaseUserDataView extends LinearLayout {

    /**
     * `currency` is passed to every `getLabel` call, so labels built after `setContent` use the
     * currency given there.
     */
    protected Content content;
    protected String currency;
    /**
     * Maps a field id to its registered widget, not to the row. The widget is the view that gets
     * errors and the starting point when walking up to the row. A second field with the same id
     * replaces the earlier entry.
     */
    public TreeMap<String, View> watcherView = new TreeMap<>();
    /**
     * Maps a field id to its `UserDataField`. Every field with a non-empty type is put here,
     * including ARRAY and unknown types that get no view, so `updateValue` can reach them.
     */
    public TreeMap<String, UserDataField> watcherData = new TreeMap<>();

    public PurchaseUserDataView(Context context) {
        super(context);
    }

    public PurchaseUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseUserDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the rows are removed here. The two maps keep their entries, and `put` replaces those
     * whose id turns up again in the new content. Must be called before any other method, since
     * `content` and `currency` are read later.
     */
    public void setContent(Content content, String currency) {
        this.content = content;
        this.currency = currency;
        this.removeAllViews();
        if (content.userData != null) {
            setUserDataToView(content.userData, 0);
        }
    }

    /**
     * Every field in the list gets the same insertion index. A nonzero index therefore places each
     * row directly after the parent row, and a later field lands above an earlier one.
     */
    protected void setUserDataToView(List<UserDataField> userData, final int index) {
        if (userData != null) {
            for (UserDataField userDataField : userData) {
                setUserDataToView(userDataField, index);
            }
        }
    }

    /**
     * The field is registered in `watcherData` before its view is built. This order matters
     * because the view builders call `updateValue` for the initial value, and `updateValue` does
     * nothing for an id it cannot find. Unknown types are registered but get no row.
     */
    protected void setUserDataToView(final UserDataField field, final int index) {
        if (field != null && !TextUtils.isEmpty(field.type)) {
            // ARRAY has no row of its own; its nested `fields` are laid out in place with the same
            // index.
            addUserData(field.id, field);
            switch (field.type) {
                case "MONEY":
                    addMoney(field.id, field, index);
                    break;
                case "DROPDOWN":
                    addDropDown(field.id, field, index);
                    break;
                case "ARRAY":
                    setUserDataToView(field.fields, index);
                    break;
                case "TEXTBOX":
                    addTextBox(field.id, field, index);
                    break;
                case "TEXTAREA":
                    addTextArea(field.id, field, index);
                    break;
                case "LABEL":
                    addHeader(field.id, field, index);
                    break;
                case "DATE":
                    // The third argument picks the picker in `addDateTime`: 0 shows a date-only
                    // dialog and 1 shows the combined date and time dialog.
                    addDateTime(field.id, field, 0, index);
                    break;
                case "DATETIME":
                    addDateTime(field.id, field, 1, index);
                    break;
                case "CHECKBOX":
                    addCheckBox(field.id, field, index);
                    break;
                case "RADIO":
                    addRadioGroup(field.id, field, index);
                    break;
                case "LINE":
                    addLine(field.id, index);
                    break;
            }
        }
    }

    protected void addSpaceView() {
        LayoutInflater factory = LayoutInflater.from(getContext());
        View spaceView = factory.inflate(R.layout.custom_space_view, this, false);
        addView(spaceView);
    }

    /**
     * The header `TextView` is registered as the field's widget, so a validation error for a LABEL
     * id is set on the header text.
     */
    protected void addHeader(String tag, UserDataField field, int index) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout headerLayout = (LinearLayout) factory.inflate(R.layout.custom_purchase_header, this, false);
        TextView headerField = headerLayout.findViewById(R.id.item_header);
        headerField.setText(field.title);
        addUserDataView(tag, headerLayout, headerField, index);
    }

    /**
     * The inflated line's inner view is registered under the id. `onValidationErrorsFound`
     * recognises LINE by the field type and skips it.
     */
    protected void addLine(String tag, int index) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        View lineView = factory.inflate(R.layout.custom_line_view, this, false);
        addUserDataView(tag, lineView, lineView.findViewById(R.id.line), index);
    }

    /**
     * Plain text row. The widget tag is the field id, and every edit clears the shown error before
     * storing the new text.
     */
    protected void addTextBox(final String tag, UserDataField field, int index) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout textBoxLayout = (LinearLayout) factory.inflate(R.layout.custom_purchase_text_box, this, false);
        TextInputLayout textBoxView = textBoxLayout.findViewById(R.id.edit_field_layout);
        textBoxView.setHint(field.getLabel(currency));
        textBoxView.setErrorEnabled(true);
        final TextInputEditText textBox = textBoxLayout.findViewById(R.id.edit_field);
        textBox.setTag(field.id);
        addUserDataView(tag, textBoxLayout, textBox, index);
        // The watcher is attached before `setText` on purpose. Setting the initial text then fires
        // `afterTextChanged`, which stores `field.value` through `updateValue` and reveals any
        // matching children without a separate call.
        textBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textBox.setError(null);
                updateValue(tag, s.toString());
            }
        });
        // Triggers the watcher above once with the stored value, even when the value is empty.
        textBox.setText(field.value);
    }

    /**
     * Same flow as `addTextBox`; only the input type differs.
     */
    protected void addMoney(final String tag, UserDataField field, int index) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout textBoxLayout = (LinearLayout) factory.inflate(R.layout.custom_purchase_text_box, this, false);
        TextInputLayout textBoxView = textBoxLayout.findViewById(R.id.edit_field_layout);
        textBoxView.setHint(field.getLabel(currency));
        textBoxView.setErrorEnabled(true);
        final TextInputEditText textBox = textBoxLayout.findViewById(R.id.edit_field);
        textBox.setTag(field.id);
        // Number class with the decimal flag lets the keyboard accept digits and one decimal
        // separator, for example "12.50".
        textBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addUserDataView(tag, textBoxLayout, textBox, index);
        textBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textBox.setError(null);
                updateValue(tag, s.toString());
            }
        });
        textBox.setText(field.value);
    }

    /**
     * Same flow as `addTextBox`, with the multi-line layout. The tag is set through
     * `String.valueOf`, so a null id becomes the text "null" here.
     */
    protected void addTextArea(final String tag, UserDataField field, int index) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout textBoxLayout = (LinearLayout) factory.inflate(R.layout.custom_purchase_text_area, this, false);
        TextInputLayout textBoxView = textBoxLayout.findViewById(R.id.edit_block_layout);
        textBoxView.setHint(field.getLabel(currency));
        textBoxView.setErrorEnabled(true);
        final TextInputEditText textBox = textBoxLayout.findViewById(R.id.edit_block_field);
        textBox.setTag(String.valueOf(field.id));
        addUserDataView(tag, textBoxLayout, textBox, index);
        textBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textBox.setError(null);
                updateValue(tag, s.toString());
            }
        });
        textBox.setText(field.value);
    }

    protected void addDropDown(final String tag, UserDataField field, int index) {
        // With no options, no row is built and no widget is registered. The field stays only in
        // `watcherData`, so `updateValue` still works for it but errors cannot be shown.
        if (field.options == null || field.options.isEmpty()) {
            return;
        }
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout dropDownLayout = (LinearLayout) factory.inflate(R.layout.custom_purchase_dropdown, this, false);
        TextView dropDownTitle = dropDownLayout.findViewById(R.id.title);
        dropDownTitle.setText(field.getLabel(currency));
        final PurchaseDropdown dropDown = dropDownLayout.findViewById(R.id.user_data_drop_down);
        // The row is added before the adapter is set so that `dropDown` is already attached when
        // it is filled.
        addUserDataView(tag, dropDownLayout, dropDown, index);
        dropDown.setSpinnerAdapter(field.options, R.layout.listitem_single_choice_black, currency);
        dropDown.setTag(field.id);
        // The stored key picks the initial item. The explicit `updateValue` below stores that key
        // and evaluates children, because no listener is attached yet at this point.
        dropDown.setSelectionByKey(field.value);
        updateValue(tag, field.value);
        dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                dropDown.setError(null);
                // Adapter items are `UserDataFieldOption`s, and the option key, not its label, is
                // what gets stored.
                UserDataFieldOption optionItem = (UserDataFieldOption) dropDown.getAdapter().getItem(position);
                updateValue(tag, optionItem.key);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                dropDown.setError(null);
            }
        });
    }

    /**
     * Builds one `RadioButton` per option at runtime inside the inflated group. The group itself
     * is the registered widget, so validation errors go to its first button.
     */
    protected void addRadioGroup(final String tag, UserDataField field, int index) {
        if (field.options == null || field.options.isEmpty()) {
            return;
        }
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout radioGroupLayout = (LinearLayout) factory.inflate(R.layout.custom_purchase_radio_group, this, false);
        TextView radioGroupTitle = radioGroupLayout.findViewById(R.id.title);
        radioGroupTitle.setText(field.getLabel(currency));
        final RadioGroup radioGroup = radioGroupLayout.findViewById(R.id.edit_radio_group);
        addUserDataView(tag, radioGroupLayout, radioGroup, index);

        // Registered before the buttons are added, so the `setChecked(true)` in the loop below
        // fires it. That stores the preselected option's key and reveals its children.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
                // Errors are always placed on the first button, which is why any selection clears
                // the error there.
                if (checkedGroup.getChildAt(0) != null) {
                    ((RadioButton) checkedGroup.getChildAt(0)).setError(null);
                }
                RadioButton checkedRadioButton = checkedGroup.findViewById(checkedId);
                // Each button's tag holds its option key, set in the loop below.
                updateValue(tag, (String) checkedRadioButton.getTag());
            }
        });
        RadioButton[] radioButton = new RadioButton[field.options.size()];
        for (int i = 0; i < field.options.size(); i++) {
            radioButton[i] = new RadioButton(getContext());
            radioButton[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            radioButton[i].setText(field.options.get(i).getLabel(currency));
            radioButton[i].setTag(field.options.get(i).key);
            // A `RadioGroup` needs distinct child ids to keep only one button checked and for
            // `findViewById(checkedId)` above to find the right button.
            radioButton[i].setId(ViewId.getInstance().getUniqueId());
            // Options that are not available are shown but cannot be picked.
            radioButton[i].setEnabled(field.options.get(i).isAvailable());
            radioGroup.addView(radioButton[i]);
            // The stored value is a key, while this comparison is on option values. `keyToValue`
            // maps the key to its value first. For example, a stored key "B" whose option has
            // value "Blue" checks the button whose option value is "Blue". An empty stored value
            // checks nothing.
            if (!TextUtils.isEmpty(field.options.get(i).value) &&
                    !TextUtils.isEmpty(field.value) &&
                    field.options.get(i).value.equals(XingValueConverter.keyToValue(field.options, field.value))) {
                radioButton[i].setChecked(true);
            }
        }
    }

    /**
     * The stored text is turned into a boolean for the box, and the listener turns the boolean
     * back into text through `checkBoxSelectionToValue`.
     */
    protected void addCheckBox(final String tag, UserDataField field, int index) {
        boolean isSelected = XingValueConverter.valueToCheckBoxSelection(field.value);
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout checkBoxLayout = (LinearLayout) factory.inflate(R.layout.custom_purchase_checkbox, this, false);
        final CheckBox checkBox = checkBoxLayout.findViewById(R.id.check_box);
        checkBox.setText(field.getLabel(currency));
        checkBox.setTag(field.id);
        addUserDataView(tag, checkBoxLayout, checkBox, index);
        // Checked before the listener is attached, so this does not fire it. The raw stored value
        // is saved by the explicit `updateValue` that follows.
        checkBox.setChecked(isSelected);
        updateValue(tag, field.value);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setError(null);
                updateValue(tag, XingValueConverter.checkBoxSelectionToValue(isChecked));
            }
        });
        // Availability is applied last, after the listener, so a disabled box still shows its
        // stored state.
        checkBox.setEnabled(field.isAvailable());
    }

    /**
     * Shows the stored date as text and opens a picker on tap. `type` 0 opens a date dialog and 1
     * opens a custom dialog with a date and a time picker. Both write the chosen moment back
     * through `formatDateTimeForRest`.
     */
    protected void addDateTime(final String tag, UserDataField field, int type, int index) {
        // A result of 0 is treated as "no value". The label then shows the not-set text and the
        // calendar keeps the current time as the picker's starting point.
        final long dateTime = XingValueConverter.valueToMilis(getContext(), field.value);
        LayoutInflater factory = LayoutInflater.from(getContext());
        LinearLayout dateFieldLayout = (LinearLayout) factory.inflate(R.layout.custom_purchase_date_time, this, false);
        TextView dateTitle = dateFieldLayout.findViewById(R.id.title);
        dateTitle.setText(field.getLabel(currency));
        final TextView dateField = dateFieldLayout.findViewById(R.id.date_field);
        dateField.setTag(field.id);
        addUserDataView(tag, dateFieldLayout, dateField, index);
        // Shared by the click handlers and kept across openings. Each pick updates it in place, so
        // the next dialog opens on the last chosen moment.
        final Calendar newCalendar = Calendar.getInstance();
        if (dateTime != 0) {
            newCalendar.setTimeInMillis(dateTime);
        } else {
            dateField.setText(getContext().getString(R.string.date_not_set));
        }
        switch (type) {
            case 0:
                // Only a stored value is stored back at build time. When nothing is set,
                // `updateValue` is not called until the user picks, so the field's value and
                // children stay as they were.
                if (dateTime != 0) {
                    dateField.setText(XingValueConverter.getFormattedDate(getContext(), dateTime));
                    updateValue(tag, XingValueConverter.formatDateTimeForRest(getContext(), newCalendar.getTimeInMillis()));
                }
                dateField.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(final DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // Only the date parts are set, so the hour and minute
                                        // already in the calendar carry over into the stored
                                        // value.
                                        newCalendar.set(year, monthOfYear, dayOfMonth);
                                        // The label change and the value store are posted to the
                                        // field's queue, so they run after the dialog callback
                                        // returns.
                                        dateField.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dateField.setError(null);
                                                dateField.setText(XingValueConverter.getFormattedDate(getContext(), newCalendar.getTimeInMillis()));
                                                updateValue(tag, XingValueConverter.formatDateTimeForRest(getContext(), newCalendar.getTimeInMillis()));
                                            }
                                        });
                                    }
                                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                        // Dates before `DATE_PICKER_MIN_DATE` cannot be chosen; the same limit is
                        // applied to the combined dialog below.
                        datePickerDialog.getDatePicker().setMinDate(EasyEntryConstants.DATE_PICKER_MIN_DATE);
                        datePickerDialog.show();
                    }
                });
                break;
            case 1:
                if (dateTime != 0) {
                    dateField.setText(XingValueConverter.getFormattedDateTime(getContext(), dateTime));
                    updateValue(tag, XingValueConverter.formatDateTimeForRest(getContext(), newCalendar.getTimeInMillis()));
                }
                dateField.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A plain `Dialog` built from the popup layout, since the platform has no
                        // single date-and-time dialog.
                        final Dialog dateTimePickerDialog = new Dialog(getContext());
                        dateTimePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dateTimePickerDialog.setContentView(R.layout.popup_date_time_picker);
                        final DatePicker datePicker = dateTimePickerDialog.findViewById(R.id.date_picker);
                        datePicker.updateDate(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                        datePicker.setMinDate(EasyEntryConstants.DATE_PICKER_MIN_DATE);
                        final TimePicker timePicker = dateTimePickerDialog.findViewById(R.id.time_picker);
                        timePicker.setAddStatesFromChildren(true);
                        timePicker.setCurrentHour(newCalendar.get(Calendar.HOUR_OF_DAY));
                        timePicker.setCurrentMinute(newCalendar.get(Calendar.MINUTE));
                        dateTimePickerDialog.findViewById(R.id.yes_button).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Seconds and milliseconds are not reset, so they keep whatever
                                // the calendar held before.
                                newCalendar.set(
                                        datePicker.getYear(),
                                        datePicker.getMonth(),
                                        datePicker.getDayOfMonth(),
                                        timePicker.getCurrentHour(),
                                        timePicker.getCurrentMinute());
                                // Unlike the date branch, the value is stored right away and only
                                // the label update is posted.
                                updateValue(tag, XingValueConverter.formatDateTimeForRest(getContext(), newCalendar.getTimeInMillis()));
                                dateField.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dateField.setError(null);
                                        dateField.setText(XingValueConverter.getFormattedDateTime(getContext(), newCalendar.getTimeInMillis()));
                                    }
                                });
                                dateTimePickerDialog.dismiss();
                            }
                        });
                        // Cancel only closes the dialog; the calendar and stored value are
                        // untouched.
                        dateTimePickerDialog.findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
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

    /**
     * Single entry point for every widget edit. The value goes into the shared `UserDataField`,
     * and dependent children are then rebuilt. Ids not found in `watcherData` are ignored.
     */
    protected void updateValue(String id, String value) {
        UserDataField currentField = getUserData(id);
        if (currentField != null) {
            currentField.setValue(value);
            checkForChild(id, currentField, value);
        }
    }

    /**
     * All of the field's children are removed first, then each child whose `parentValue` list
     * contains the new value is shown again. For example, children with parentValue ["YES"] and
     * ["NO"] under a value "YES" leave only the first one visible. A value matching none leaves
     * all of them hidden.
     */
    protected void checkForChild(String tag, UserDataField currentField, String value) {
        if (currentField.children != null && currentField.children.size() > 0) {
            removeChildren(currentField);
            for (UserDataField childDataField : currentField.children) {
                if (childDataField.parentValue != null && childDataField.parentValue.size() > 0) {
                    for (String comparableValue : childDataField.parentValue) {
                        if (comparableValue.equals(value)) {
                            showChildren(tag, childDataField);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the row holding the parent field's widget and builds the child there. The walk up
     * unwraps at most one `FrameLayout` and then one `TextInputLayout`, which covers text fields;
     * other widgets sit directly in their row.
     */
    protected void showChildren(final String id, UserDataField childField) {
        View parentView = getUserDataView(id);
        if (parentView != null) {
            View linearParentView = (View) parentView.getParent();
            if (linearParentView instanceof FrameLayout) {
                linearParentView = (View) linearParentView.getParent();
            }
            if (linearParentView instanceof TextInputLayout) {
                linearParentView = (View) linearParentView.getParent();
            }
            if (linearParentView != null) {
                // Children are placed after the row holding the parent field, and only when that
                // row is a child of this layout. Otherwise indexOfChild gives -1
                // and nothing is added.
                int parentIndex = this.indexOfChild(linearParentView);
                if (parentIndex > -1) {
                    setUserDataToView(childField, parentIndex);
                }
            }
        }
    }

    /**
     * Removes every child listed for the field, whether or not it is currently shown.
     */
    protected void removeChildren(UserDataField currentField) {
        if (currentField.children != null) {
            for (UserDataField childField : currentField.children) {
                removeFieldTree(childField);
            }
        }
    }

    /**
     * Depth first: the field's own children and nested ARRAY fields go before the field itself.
     * That way a whole dependent branch disappears when an ancestor's value changes.
     */
    private void removeFieldTree(UserDataField field) {
        removeChildren(field);
        if (field.fields != null) {
            for (UserDataField nestedField : field.fields) {
                if (nestedField != null) {
                    removeFieldTree(nestedField);
                }
            }
        }
        // Removes the field's row and view entry, or, for a field with no view, clears its value.
        removeUserDataView(field.id);
    }

    /**
     * Index 0 appends the row at the end of the form. Any other index inserts it at index + 1,
     * directly after the row at that position. For example, a parent row at position 3 gets its
     * child at position 4. A null `parentView` only registers the widget.
     */
    public void addUserDataView(String id, View parentView, View userDataView, int index) {
        watcherView.put(id, userDataView);
        if (parentView != null) {
            if (index != 0) {
                this.addView(parentView, index + 1);
            } else {
                this.addView(parentView);
            }
        }
    }

    public void addUserData(String id, UserDataField userDataField) {
        watcherData.put(id, userDataField);
    }

    /**
     * Removes the field's row (found by the same unwrapping as in `showChildren`) and its widget
     * entry. In that case the field keeps its data entry and stored value. Only a field with no
     * registered view, such as an ARRAY, has its value set to "" and its data entry dropped.
     * Returns false when the id is in neither map.
     */
    public boolean removeUserDataView(String id) {
        if (watcherView.containsKey(id)) {
            View userDataView = getUserDataView(id);
            View linearParentView = (View) userDataView.getParent();
            if (linearParentView instanceof FrameLayout) {
                linearParentView = (View) linearParentView.getParent();
            }
            if (linearParentView instanceof TextInputLayout) {
                linearParentView = (View) linearParentView.getParent();
            }
            if (linearParentView != null) {
                int parentIndex = this.indexOfChild(linearParentView);
                if (parentIndex > -1) {
                    this.removeViewAt(parentIndex);
                }
            }
            watcherView.remove(id);
            return true;
        } else if (watcherData.containsKey(id)) {
            UserDataField userDataField = watcherData.get(id);
            userDataField.setValue("");
            watcherData.remove(id);
            return true;
        }
        return false;
    }

    /**
     * Returns null for an id that was never registered or has been removed.
     */
    public View getUserDataView(String id) {
        if (watcherView.containsKey(id)) {
            return watcherView.get(id);
        }
        return null;
    }

    /**
     * Returns null for unknown ids, which `updateValue` relies on to skip them.
     */
    public UserDataField getUserData(String id) {
        if (watcherData.containsKey(id)) {
            return watcherData.get(id);
        }
        return null;
    }

    /**
     * Only items of type `VALIDATION_FAILED` whose id has a registered widget are applied; others
     * are ignored. The message goes onto the widget the same way the edit listeners later clear
     * it.
     */
    public void onValidationErrorsFound(ArrayList<XingErrorItem> validationsFail) {
        for (XingErrorItem validationFailedItem : validationsFail) {
            if (ErrorCode.VALIDATION_FAILED.toString().equals(validationFailedItem.type)) {
                View userDataView = getUserDataView(validationFailedItem.id);
                if (userDataView != null) {
                    UserDataField userDataField = getUserData(validationFailedItem.id);
                    // `TextView` covers text fields, checkboxes, headers and date labels alike. A
                    // radio group shows the error on its first button. Any other widget type is
                    // only logged.
                    if ("LINE".equals(userDataField.type)) {
                        Log.v("", "WTF! I'm supposed to set error on a line??? " +
                                "Won't do this... validationFailedItem=" + validationFailedItem);
                    } else if (userDataView instanceof TextView) {
                        ((TextView) userDataView).setError(validationFailedItem.message);
                    } else if (userDataView instanceof PurchaseDropdown) {
                        ((PurchaseDropdown) userDataView).setError(validationFailedItem.message);
                    } else if (userDataView instanceof RadioGroup) {
                        RadioGroup radioGroupOfErrors = (RadioGroup) userDataView;
                        if (radioGroupOfErrors.getChildCount() > 0) {
                            ((RadioButton) radioGroupOfErrors.getChildAt(0)).setError(validationFailedItem.message);
                        } else {
                            Log.v("", "WTF! I'm supposed to set error on an empty radiogroup??? " +
                                    "Won't do this... validationFailedItem=" + validationFailedItem);
                        }
                    } else {
                        Log.e("", "WTF! I'm supposed to set error on a " + userDataView.getClass().getSimpleName() + "!?  -> " + validationFailedItem);
                    }
                }
            }
        }

        // Runs after all errors are set, so the scroll target is the first error in layout order,
        // not the first item in the list.
        scrollToFirstErrorInView(this);
    }

    /**
     * Depth-first search for a descendant that currently shows an error. Nested calls only report
     * true or false. Only the top-level call, with this layout as `parent`, scrolls, and it
     * scrolls to the direct row containing the error. For example, an error on an edit text inside
     * the row at position 2 makes the recursion return true up to position 2, and that row is the
     * scroll target.
     */
    protected boolean scrollToFirstErrorInView(ViewGroup parent) {

        View firstErrorFieldItem = null;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The `ViewGroup` check recurses, so a row counts as erroneous when any view inside it
            // does. The loop stops at the first such row.
            if (((child instanceof TextView) && ((TextView) child).getError() != null)
                    || ((child instanceof PurchaseDropdown) && ((PurchaseDropdown) child).getError() != null)
                    || ((child instanceof ViewGroup) && scrollToFirstErrorInView((ViewGroup) child))) {
                firstErrorFieldItem = child;
                break;
            }
        }
        // This makes sure we only scroll once... and it scrolls to the very first child with error!
        if (firstErrorFieldItem != null) {
            if (parent.equals(this)) {
                scrollToChild(firstErrorFieldItem);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scroll target is the row's bottom edge, measured in this layout's coordinates. For example,
     * with scrollY 500, a row spanning 800 to 900 scrolls to 900, while a row spanning 200 to 300
     * scrolls to its top, 200.
     */
    private void scrollToChild(final View firstErrorFieldItem) {

        final NestedScrollView parentScrollView = getParentNestedScrollView(this);

        int scrollYFromTop = firstErrorFieldItem.getBottom();

        // Items lying entirely above the current scroll position are scrolled to by their top edge
        if (firstErrorFieldItem.getBottom() <= parentScrollView.getScrollY()) {
            scrollYFromTop = firstErrorFieldItem.getTop();
        }

        parentScrollView.scrollTo(0, scrollYFromTop);
    }

    /**
     * Walks up the parents one level at a time until it finds a `NestedScrollView`.
     */
    protected NestedScrollView getParentNestedScrollView(View v) {
        ViewParent parentView = v.getParent();
        if (parentView instanceof NestedScrollView) {
            return (NestedScrollView) parentView;
        } else {
            return getParentNestedScrollView((View) parentView);
        }
    }

}
