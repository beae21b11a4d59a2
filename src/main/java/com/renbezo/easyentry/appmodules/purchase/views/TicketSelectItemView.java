/*
 * Shows one ticket category as a selectable row with its name, optional internal reference,
 * description, price, remaining count and minus/plus buttons. setData works out how many tickets
 * can still be bought from the category's available and reserved counts, adds any existing
 * selection from the passed ticket, and then refreshes every label. Each accepted minus or plus
 * click changes the local count, redraws the amount, control and price views, and then reports the
 * category to the optional listener. Without a listener the row still updates itself.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.requests.Ticket;
import com.renbezo.easyentry.common.utils.CurrencyFormat;

public class TicketSelectItemView extends LinearLayout {

    @BindView(R.id.ticket_purchase_ticket_name)
    TextView textTitle;
    @BindView(R.id.ticket_purchase_ticket_description)
    TextView textDescription;
    @BindView(R.id.ticket_purchase_ticket_amount)
    TextView textAmount;
    @BindView(R.id.ticket_purchase_ticket_price)
    TextView textPrice;
    @BindView(R.id.ticket_purchase_ticket_internal_category)
    TextView textInternalCategory;
    @BindView(R.id.ticket_purchase_ticket_control)
    View viewTicketControl;
    @BindView(R.id.ticket_purchase_minus)
    ImageView viewMinusTicket;
    @BindView(R.id.ticket_purchase_add)
    ImageView viewAddTicket;

    private TicketCategory ticketCategory;
    /**
     * Number of tickets chosen in this row. Only setData and the two click handlers change it, and
     * the minus handler keeps it from going below zero.
     */
    private int ticketsAdded = 0;
    /**
     * Category capacity minus reservations, set in setData and compared with ticketsAdded through
     * leftOverTickets.
     */
    private int ticketsAvailable = 0;
    /**
     * Boxed, so handleTicketsAmount treats null the same as false.
     */
    private Boolean showAvailableTickets;
    private OnTicketPurchaseListener ticketPurchaseListener;
    private String currency;

    public TicketSelectItemView(Context context) {
        super(context);
        initLayout();
    }

    public TicketSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TicketSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_ticket_purchase, this);
        ButterKnife.bind(this);
    }

    public void setTicketPurchaseListener(OnTicketPurchaseListener ticketPurchaseListener) {
        this.ticketPurchaseListener = ticketPurchaseListener;
    }

    public void setData(Ticket ticket, TicketCategory ticketCategory, String currency, Boolean showAvailableTickets) {
        // Example: available 10 and reservedCount 3 give 7. Both values and ticketCategory itself
        // must be non-null here, even though setTicketCategory later checks for null.
        ticketsAvailable = ticketCategory.available.intValue() - ticketCategory.reservedCount.intValue();
        this.showAvailableTickets = showAvailableTickets;
        if (ticket != null) {
            // The ticket's count is added to whatever ticketsAdded already holds instead of
            // replacing it.
            ticketsAdded = ticketsAdded + ticket.count;
        }
        // The category and currency must be stored before setDataToUI, which reads both.
        setTicketCategory(ticketCategory);
        setCurrency(currency);
        setDataToUI();
    }

    private void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    private void setTicketCategory(TicketCategory ticketCategory) {
        this.ticketCategory = ticketCategory;
        if (ticketCategory != null) {
            // Gives the row and both buttons tags built from the category _id, such as "plus_" +
            // _id, so they can be found with findViewWithTag.
            setTag("TicketPurchaseView_" + ticketCategory._id);
            viewMinusTicket.setTag("minus_" + ticketCategory._id);
            viewAddTicket.setTag("plus_" + ticketCategory._id);
        }
    }

    public TicketCategory getTicketCategory() {
        return ticketCategory;
    }

    private void setDataToUI() {
        // An empty name or description leaves the earlier text in place, whereas an empty internal
        // reference hides its view.
        if (!TextUtils.isEmpty(ticketCategory.name)) {
            textTitle.setText(ticketCategory.name);
        }
        if (!TextUtils.isEmpty(ticketCategory.internalReference)) {
            textInternalCategory.setVisibility(VISIBLE);
            textInternalCategory.setText(ticketCategory.internalReference);
        } else {
            textInternalCategory.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(ticketCategory.ticketDescription)) {
            textDescription.setText(ticketCategory.ticketDescription);
        }
        // Each handler reads only fields that setData has already set, so their order does not
        // change the result.
        handleTicketsPrice();
        handleTicketsAmount();
        handleTicketsControl();
    }

    private void handleTicketsAmount() {
        // The row counts as sold out when available minus reserved is zero or negative, whatever
        // showAvailableTickets says.
        if (ticketsAvailable < 1) {
            textAmount.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            textAmount.setText(R.string.register_select_tickets_sold_out);
            textAmount.setVisibility(VISIBLE);
        } else {
            if (showAvailableTickets != null && showAvailableTickets) {
                textAmount.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey));
                // With 7 available and 2 added, leftOverTickets gives 5, so the text is "5 " plus
                // the plural "left" string. Exactly 1 uses the singular resource.
                String availableTicketsString = String.valueOf(leftOverTickets()) + " " + (leftOverTickets() == 1 ? getContext().getString(R.string.register_select_ticket_left) : getContext().getString(R.string.register_select_tickets_left));
                textAmount.setText(availableTicketsString);
                textAmount.setVisibility(VISIBLE);
            } else {
                textAmount.setVisibility(GONE);
            }
        }
    }

    private void handleTicketsPrice() {
        String price = "";
        // The value shown is the unit price, not a total. With 2 added the text is "2 ", then the
        // default_times string, then the formatted price.
        if (ticketsAdded > 0) {
            price = ticketsAdded + " " + getContext().getString(R.string.default_times) + " " + CurrencyFormat.formatMoneyWithCurrency(currency, ticketCategory.price.intValue());
        } else {
            price = CurrencyFormat.formatMoneyWithCurrency(currency, ticketCategory.price.intValue());
        }
        textPrice.setText(price);
    }

    private void handleTicketsControl() {
        // Visibility of the controls depends on the raw available count, not on ticketsAvailable.
        // When reservations use up the whole capacity, the controls stay visible but plus is
        // disabled.
        if (ticketCategory.available.intValue() > 0) {
            if (viewTicketControl.getVisibility() != VISIBLE) {
                viewTicketControl.setVisibility(VISIBLE);
            }

            // Minus is clickable only when something is selected. The new_petrol and dark_grey
            // filters mark the enabled and disabled states.
            if (ticketsAdded > 0) {
                viewMinusTicket.setClickable(true);
                viewMinusTicket.setColorFilter(ContextCompat.getColor(getContext(), R.color.new_petrol));
            } else {
                viewMinusTicket.setClickable(false);
                viewMinusTicket.setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_grey));
            }

            // Plus stays clickable only while leftOverTickets is positive. For example, 7 minus 7
            // gives 0 and disables it.
            if (leftOverTickets() > 0) {
                viewAddTicket.setClickable(true);
                viewAddTicket.setColorFilter(ContextCompat.getColor(getContext(), R.color.new_petrol));
            } else {
                viewAddTicket.setClickable(false);
                viewAddTicket.setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_grey));
            }
        } else {
            viewTicketControl.setVisibility(GONE);
        }
    }

    @OnClick(R.id.ticket_purchase_minus)
    public void onMinusTicketClicked(View v) {
        // This guard repeats the clickable check, so the count can never drop below zero.
        if (ticketsAdded > 0) {
            ticketsAdded = ticketsAdded - 1;
            handleTicketsAmount();
            handleTicketsControl();
            handleTicketsPrice();
            // The listener runs after the views are redrawn and receives only the category, not
            // the new count.
            if (ticketPurchaseListener != null) {
                ticketPurchaseListener.onMinusTicket(ticketCategory);
            }
        }
    }

    @OnClick(R.id.ticket_purchase_add)
    public void onAddTicketClicked(View v) {
        // This guard keeps ticketsAdded from going above ticketsAvailable through clicks.
        if (leftOverTickets() > 0) {
            ticketsAdded = ticketsAdded + 1;
            handleTicketsAmount();
            handleTicketsControl();
            handleTicketsPrice();
            if (ticketPurchaseListener != null) {
                ticketPurchaseListener.onAddTicket(ticketCategory);
            }
        }
    }

    /**
     * Can be negative if setData loaded more tickets than the capacity allows, so callers test for
     * > 0.
     */
    private int leftOverTickets() {
        return ticketsAvailable - ticketsAdded;
    }

    /**
     * Each accepted click fires exactly one of these callbacks.
     */
    public interface OnTicketPurchaseListener {
        void onAddTicket(TicketCategory ticketCategory);

        void onMinusTicket(TicketCategory ticketCategory);
    }
}
