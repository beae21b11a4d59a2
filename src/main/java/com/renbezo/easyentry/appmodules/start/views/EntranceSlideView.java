/*
 * Shows the device name in an editable field on a slide. The name is read from SettingsManager
 * when the layout is built and written back after every text change.
 */
package com.renbezo.easyentry.appmodules.start.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.queries.SettingsManager;

public class EntranceSlideView extends LinearLayout implements TextWatcher {

    @BindView(R.id.entrance_name_edit)
    protected EditText entranceName;

    public EntranceSlideView(Context context) {
        super(context);
        initLayout();
    }

    public EntranceSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public EntranceSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * All three constructors call this. The listener is attached after setText, so putting in the
     * stored name does not trigger a write back.
     */
    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.slide_entrance_layout, this);
        ButterKnife.bind(this);
        entranceName.setText(SettingsManager.getInstance(getContext()).getDeviceName());
        entranceName.addTextChangedListener(this);
    }

    /**
     * Left empty; TextWatcher requires it.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Saves on every edit, so the setting follows the field with no confirm step.
        SettingsManager.getInstance(getContext()).setDeviceName(entranceName.getText().toString());
    }

}
