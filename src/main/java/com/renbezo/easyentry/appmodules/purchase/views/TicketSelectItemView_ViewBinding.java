/*
 * Connects a TicketSelectItemView to its inflated child views. The constructor looks up each
 * required ID under source, stores the views in the target's fields and sends clicks on minus and
 * plus to the target's handlers. unbind undoes this by nulling the fields and detaching both click
 * listeners, and it can succeed only once.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class TicketSelectItemView_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    private TicketSelectItemView target;

    /**
     * The button references are kept here so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View view2131296955;
    private View view2131296951;

    public TicketSelectItemView_ViewBinding(TicketSelectItemView target) {
        // Uses the view itself as the search root, because the view inflates its layout into
        // itself.
        this(target, target);
    }

    public TicketSelectItemView_ViewBinding(final TicketSelectItemView target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error that is raised when the ID is
        // missing or has the wrong type.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_ticket_name, "field 'textTitle'", TextView.class);
        target.textDescription = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_ticket_description, "field 'textDescription'", TextView.class);
        target.textAmount = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_ticket_amount, "field 'textAmount'", TextView.class);
        target.textPrice = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_ticket_price, "field 'textPrice'", TextView.class);
        target.textInternalCategory = Utils.findRequiredViewAsType(source, R.id.ticket_purchase_ticket_internal_category, "field 'textInternalCategory'", TextView.class);
        target.viewTicketControl = Utils.findRequiredView(source, R.id.ticket_purchase_ticket_control, "field 'viewTicketControl'");
        view = Utils.findRequiredView(source, R.id.ticket_purchase_minus, "field 'viewMinusTicket' and method 'onMinusTicketClicked'");
        target.viewMinusTicket = Utils.castView(view, R.id.ticket_purchase_minus, "field 'viewMinusTicket'", ImageView.class);
        view2131296955 = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so only some taps
        // in a burst reach the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMinusTicketClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ticket_purchase_add, "field 'viewAddTicket' and method 'onAddTicketClicked'");
        target.viewAddTicket = Utils.castView(view, R.id.ticket_purchase_add, "field 'viewAddTicket'", ImageView.class);
        view2131296951 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddTicketClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TicketSelectItemView target = this.target;
        // A second call throws instead of failing on null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.textDescription = null;
        target.textAmount = null;
        target.textPrice = null;
        target.textInternalCategory = null;
        target.viewTicketControl = null;
        target.viewMinusTicket = null;
        target.viewAddTicket = null;

        // Removing the listeners leaves the buttons with no reference to the target.
        view2131296955.setOnClickListener(null);
        view2131296955 = null;
        view2131296951.setOnClickListener(null);
        view2131296951 = null;
    }
}
