/*
 * Ticket-level user data form. setContent stores the currency in the inherited field, removes
 * earlier child views and fills the view from the given fields starting at index 0; a null list
 * leaves it empty.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.util.AttributeSet;

import com.renbezo.easyentry.appmodules.purchase.data.UserDataField;

import java.util.List;

public class GetTicketUserDataView extends PurchaseUserDataView
{

    public GetTicketUserDataView(Context context)
    {
        super(context);
    }

    public GetTicketUserDataView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GetTicketUserDataView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(List<UserDataField> userDataFields, String currency)
    {
        this.currency = currency;

        removeAllViews();

        if (userDataFields != null) {
            setUserDataToView(userDataFields, 0);
        }

    }
}
