/*
 * Stacks user data fields vertically on top of PurchaseUserDataView. setContent stores the
 * currency in the inherited field, clears any previous children and, for a non-null list, passes
 * it to the inherited setUserDataToView with 0 as the second argument. A null list leaves the view
 * empty.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.UserDataField;

import java.util.List;

public class TicketUserDataView extends PurchaseUserDataView {


    public TicketUserDataView(Context context) {
        super(context);
        initLayout();
    }

    public TicketUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TicketUserDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void initLayout() {
        // Every constructor sets vertical orientation, so the field rows stack.
        setOrientation(LinearLayout.VERTICAL);
        int margin_8pt_px = getResources().getDimensionPixelSize(R.dimen.margin_small);
        int margin_4pt_px = getResources().getDimensionPixelSize(R.dimen.margin_small);
        LayoutParams lparams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(margin_8pt_px, margin_4pt_px, margin_8pt_px, margin_4pt_px);
    }

    public void setContent(List<UserDataField> userDataFields, String currency) {
        // The currency is stored before any rows are added.
        this.currency = currency;
        // Clearing first makes repeated setContent calls replace the rows instead of appending to
        // them.
        removeAllViews();
        if (userDataFields != null) {
            setUserDataToView(userDataFields, 0);
        }
    }
}
