/*
 * Wraps a Spinner inflated from a layout so that a non-empty hint appears as an extra row 0 ahead
 * of the caller's adapter rows, and shows errors on the selected row and a separate TextView.
 * setAdapter wraps the given adapter in HintAdapter, which shifts each position by one while the
 * hint is non-empty. The public selection methods undo or apply the same shift, so callers always
 * work in positions of their own adapter. Programmatic selection can detach the item listener
 * while it runs and restore it on a later message-loop pass.
 */
package com.renbezo.easyentry.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;

// Spinner wrapper that can show a hint as an extra first item
public class SuperDropdown extends RelativeLayout {

    /**
     * Filled by ButterKnife.bind at the end of initLayout, so these stay null until the layout has
     * been inflated.
     */
    @BindView(R.id.drop_down_view) Spinner spinnerView;
    @BindView(R.id.error_view) TextView errorText;
    /**
     * Every position conversion checks this on each call with TextUtils.isEmpty, so changing it
     * changes the offset used by all later calls.
     */
    private CharSequence hint;

    /**
     * Stays null until setAdapter, so setSelection(String) does nothing before an adapter is set.
     */
    private HintAdapter hintAdapter;

    /**
     * Its root view must be a TextView, because getHintView casts the inflated view to one.
     */
    private int mHintLayout = R.layout.spinner_item_black;

    public SuperDropdown(Context context) {
        super(context);
        initLayout(null);
    }

    public SuperDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs);
    }

    public SuperDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(attrs);
    }

    public void initLayout(AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to this layout; this must happen
        // before ButterKnife.bind, which looks the views up by id.
        LayoutInflater.from(getContext()).inflate(R.layout.custome_spinner_view, this);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SuperSpinner);
        // Reads index 1 of the SuperSpinner styleable array as the hint text; recycle hands the
        // TypedArray back once the value is copied.
        hint = array.getString(1);
        array.recycle();

        ButterKnife.bind(this);
    }
    /**
     * Leaves out the hint row. For example, three items plus a hint give a spinner count of 4,
     * which is returned as 3.
     */
    public int getCount() {
        final int count = spinnerView.getCount();
        return !TextUtils.isEmpty(hint) ? count - 1 : count;
    }

    public Spinner getSpinner() {
        return spinnerView;
    }

    public SpinnerAdapter getAdapter() {
        return spinnerView.getAdapter();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        hintAdapter = new HintAdapter(adapter, getContext());
        spinnerView.setAdapter(hintAdapter);
    }

    /**
     * Takes a position in the caller's adapter; with a hint, position 0 becomes spinner position
     * 1.
     */
    public void setSelection(int position) {
        boolean animate = true;
        int selPos = position + (!TextUtils.isEmpty(hint) ? 1 : 0);
        resetSelectionListenerAndSelect(selPos, animate); // add 1 because of hint
    }

    /**
     * Returns -1 while the hint row is selected.
     */
    public int getSelection() {
        return spinnerView.getSelectedItemPosition()-(!TextUtils.isEmpty(hint) ? 1 : 0);
    }


    /**
     * Compares each row's toString with str, starting after the hint row, and selects every row
     * that matches, so the last match wins; an empty or null str selects nothing.
     */
    public void setSelection(String str) {
        if(hintAdapter!=null){
            int start = (!TextUtils.isEmpty(hint) ? 1 : 0);
            for(int i=start; i<hintAdapter.getCount(); i++){
                if(!TextUtils.isEmpty(hintAdapter.getItem(i).toString())){
                    if(!TextUtils.isEmpty(str) && hintAdapter.getItem(i).toString().equals(str)){
                        boolean animate = true;
                        resetSelectionListenerAndSelect(i, animate);
                    }
                }
            }
        }
    }

    /**
     * Replaces the hint text, which shifts or unshifts all later position conversions.
     */
    public void setDefaultSelection(String defaultSelection){
        hint = defaultSelection;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinnerView.setOnItemSelectedListener(listener);
    }


    /**
     * Read each time a hint row is inflated, so it applies only to hint views built after this
     * call.
     */
    public void setDefaultLayout(int defaultLayout){
        this.mHintLayout = defaultLayout;
    }

    /**
     * Row 0 is the hint while the hint is non-empty, and row p maps to row p - 1 of the wrapped
     * adapter.
     */
    private class HintAdapter extends BaseAdapter {
        private static final int HINT_TYPE = -1;

        private SpinnerAdapter mSpinnerAdapter;
        private Context mContext;

        public HintAdapter(SpinnerAdapter spinnerAdapter, Context context) {
            mSpinnerAdapter = spinnerAdapter;
            mContext = context;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are also forwarded to the wrapped adapter, so its data-change
            // notifications reach the spinner.
            super.registerDataSetObserver(observer);
            mSpinnerAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            mSpinnerAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getViewTypeCount() {
            // On Lollipop and later, Spinner rejects an adapter that reports more than one view
            // type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return 1;
            } else {
                return mSpinnerAdapter.getViewTypeCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (!TextUtils.isEmpty(hint))
                position -= 1;
            // The hint row reports -1, which AdapterView treats as a type it does not recycle.
            return position == -1 ? HINT_TYPE : mSpinnerAdapter.getItemViewType(position);
        }

        @Override
        public int getCount() {
            final int count = mSpinnerAdapter.getCount();
            return TextUtils.isEmpty(hint) ? count : count + 1;
        }

        @Override
        public Object getItem(int position) {
            if (!TextUtils.isEmpty(hint))
                position -= 1;
            return position == -1 ? hint : mSpinnerAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            if (!TextUtils.isEmpty(hint))
                position -= 1;
            // The hint row has no id of its own, so it reports 0.
            return position == -1 ? 0 : mSpinnerAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent, false);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent, true);
        }

        /**
         * A hint view is always inflated fresh; for a data row, convertView is passed on only if
         * it carries an Integer tag other than HINT_TYPE. For example, a recycled hint view tagged
         * -1 is replaced with null, so the wrapped adapter builds its own view.
         */
        private View buildView(int position, View convertView, ViewGroup parent, boolean isDropDownView) {
            View itemView;
            if (getItemViewType(position) == HINT_TYPE) {
                itemView = getHintView(parent);
            } else {
                // only reuse views that carry a non-hint Integer tag
                boolean isConvertViewUnusable = convertView != null &&
                        (convertView.getTag() == null ||
                        !(convertView.getTag() instanceof Integer) ||
                        ((Integer) convertView.getTag()) == HINT_TYPE);

                itemView = isConvertViewUnusable ? null : convertView;
                if (!TextUtils.isEmpty(hint))
                    position -= 1;
                itemView = isDropDownView ?
                        mSpinnerAdapter.getDropDownView(position, itemView, parent) :
                        mSpinnerAdapter.getView(position, itemView, parent);
            }
            return itemView;
        }

        private View getHintView(ViewGroup parent) {
            // Inflated against parent for its layout params but not attached to it.
            TextView hintView = (TextView) LayoutInflater.from(mContext).inflate(mHintLayout, parent, false);
            hintView.setText(hint);
            // This tag is what lets buildView refuse to reuse the view for a data row.
            hintView.setTag(HINT_TYPE);
            return hintView;
        }
    }


    /**
     * With the default true, programmatic selections do not reach the item-selected listener.
     */
    private boolean suppressListenerOnSelect = true;

    /**
     * Selects the given position; when suppressListenerOnSelect is set, the item selected
     * listener is detached during the selection and restored afterwards.
     *
     * @param position position to select
     * @param animate  whether to animate the selection
     */
    private void resetSelectionListenerAndSelect(int position, boolean animate) {
        // Captured before the listener is cleared, so the same listener can be restored
        // afterwards.
        AdapterView.OnItemSelectedListener backup = spinnerView.getOnItemSelectedListener();
        if (isSuppressListenerOnSelect()) {
            setOnItemSelectedListener(null);
        }
        spinnerView.setSelection(position, animate);
        if (isSuppressListenerOnSelect()) {
            // The spinner may post its selection callback (e.g. with accessibility on), so the
            // listener comes back after it, unless a caller has set one in the meantime.
            spinnerView.post(() -> {
                if (spinnerView.getOnItemSelectedListener() == null) setOnItemSelectedListener(backup);
            });
        }
    }

    public boolean isSuppressListenerOnSelect() {
        return suppressListenerOnSelect;
    }

    public void setSuppressListenerOnSelect(boolean suppressListenerOnSelect) {
        this.suppressListenerOnSelect = suppressListenerOnSelect;
    }

    public void setError(String error) {

        // The selected view must exist and be a TextView for this cast to work. A non-null error
        // is shown on both views and focuses them; null clears both errors and requests a new
        // layout.
        TextView sText = (TextView) spinnerView.getSelectedView();
        if (null != error) {
            sText.setError(error);
            sText.requestFocus();
            errorText.setError(error);
            errorText.requestFocus();
        } else {
            sText.setError(null);
            sText.requestLayout();
            errorText.setError(null);
            errorText.requestLayout();
        }
    }
}
