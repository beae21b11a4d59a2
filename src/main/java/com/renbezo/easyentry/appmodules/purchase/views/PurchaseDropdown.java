/*
 * Pairs an NDSpinner with an error TextView, both inflated from custome_spinner_view by every
 * constructor. setSpinnerAdapter wraps the options in the inner SpinnerAdapter, which labels rows
 * through getLabel and disables unavailable options. Selection, listeners and touch handling pass
 * straight to the spinner. Errors are set on both the selected row and errorText, and read back
 * from errorText.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.UserDataFieldOption;

import java.util.List;

public class PurchaseDropdown extends RelativeLayout {
    @BindView(R.id.drop_down_view)
    NDSpinner spinnerView;

    @BindView(R.id.error_view)
    TextView errorText;

    SpinnerAdapter spinnerAdapter;


    public PurchaseDropdown(Context context) {
        super(context);
        initLayout(null);
    }

    public PurchaseDropdown(Context context, AttributeSet attr) {
        super(context, attr);
        initLayout(attr);
    }

    public PurchaseDropdown(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initLayout(attr);
    }

    public void initLayout(AttributeSet attr) {
        LayoutInflater.from(getContext()).inflate(R.layout.custome_spinner_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Child tags are derived from this tag, e.g. "email" gives "email_spinner" and
     * "email_errorText", and a null tag gives "null_spinner".
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        spinnerView.setTag(tag + "_spinner");
        errorText.setTag(tag + "_errorText");
    }

    public int getCount() {
        return spinnerView.getCount();
    }

    public Spinner getSpinner() {
        return spinnerView;
    }

    public SpinnerAdapter getAdapter() {
        return spinnerAdapter;
    }

    /**
     * Replaces any previous adapter; spinnerAdapter is null until this runs, so setSelectionByKey
     * needs it called first.
     */
    public void setSpinnerAdapter(List<UserDataFieldOption> options, int layout, String currency) {
        spinnerAdapter = new SpinnerAdapter(options, layout, currency);
        spinnerView.setAdapter(spinnerAdapter);
    }

    /**
     * The selection goes through NDSpinner, so choosing the current position again still reaches
     * the listener.
     */
    public void setSelection(int selectedPosition) {
        spinnerView.setSelection(selectedPosition, true);
    }

    public int getSelection() {
        return spinnerView.getSelectedItemPosition();
    }

    public void setSelectionByKey(String key) {
        spinnerAdapter.setSelectionByKey(key);
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        spinnerView.setOnTouchListener(touchListener);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        spinnerView.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * The selected row must exist and be a TextView for the cast.
     */
    public void setError(String error) {
        //TextViews are needed to display errors in the spinner.
        TextView selectedTextView = (TextView) spinnerView.getSelectedView();
        selectedTextView.setError(error);
        selectedTextView.requestLayout();
        errorText.setError(error);
        errorText.invalidate();
        errorText.requestLayout();

    }

    public CharSequence getError() {
        return errorText.getError();
    }

    public class SpinnerAdapter extends BaseAdapter
    {
        int layout;
        String suffix;
        List<UserDataFieldOption> optionList;

        public SpinnerAdapter(List<UserDataFieldOption> options, int layout, String suffix)
        {
            optionList = options;

            this.layout = layout;

            this.suffix = suffix;


        }

        @Override
        public boolean isEnabled(final int position) {
            // Unavailable options report as disabled, so the list treats them as not selectable.
            return optionList.get(position).isAvailable();
        }


        @Override
        public int getCount() {
            return optionList.size();
        }

        @Override
        public UserDataFieldOption getItem(int i) {
            return optionList.get(i);
        }

        /**
         * Every row has id 0, so the id NDSpinner passes to the listener is always 0.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * BaseAdapter.getDropDownView delegates here, so this layout serves both the closed
         * spinner and the open list.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), layout, null);
            }

            TextView textView = convertView.findViewById(R.id.TextView);

            textView.setText(getItem(i).getLabel(suffix));

            // Disabled rows get an empty listener that consumes taps; enabled rows drop the
            // listener and are made non-clickable so the list handles the selection.
            if (!isEnabled(i)) {
                convertView.setEnabled(false);

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            } else {
                convertView.setEnabled(true);
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }

            return convertView;
        }

        /**
         * A null option key matches a null or empty key, otherwise keys must be equal; each match
         * selects, so the last match wins.
         */
        public void setSelectionByKey(String key) {
            for (int i = 0; i < getCount(); i ++ )
            {
                if (getItem(i).key == null && TextUtils.isEmpty(key) )
                {
                    setSelection(i);
                }
                else if (getItem(i).key != null && getItem(i).key.equals(key) )
                {
                    setSelection(i);
                }
            }
        }

    }


    private List<UserDataFieldOption> fixEmptyKey(List<UserDataFieldOption> optionList)
    {
        for(UserDataFieldOption option : optionList)
        {
            if (option.key == null) {
                option.key = "";
            }
        }

        return optionList;
    }
}
