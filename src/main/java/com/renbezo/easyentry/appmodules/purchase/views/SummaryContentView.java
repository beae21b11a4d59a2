/*
 * Scrollable order summary: setSummary stores a Summary and rebuilds the view. It first fills the
 * header placeholder with one row per reserved ticket, then one row per reserved product. It then
 * shows or hides the fee, gross price, VAT and net rows depending on which price values are
 * present. Every amount goes to CurrencyFormat.formatMoneyWithCurrency as an int together with the
 * summary's currency. Item rows come from one shared row layout inflated per entry, and they read
 * the currency from the stored summary, so that summary must be assigned before any row is built.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.ReservedProduct;
import com.renbezo.easyentry.appmodules.purchase.data.ReservedTicket;
import com.renbezo.easyentry.appmodules.purchase.data.Summary;
import com.renbezo.easyentry.common.utils.CurrencyFormat;

public class SummaryContentView extends NestedScrollView {

    /**
     * Container for the ticket and product rows; it is emptied and refilled on every update.
     */
    @BindView(R.id.header_place_holder) LinearLayout placeHolder;
    /**
     * Each holder below wraps a value text and is switched between VISIBLE and GONE as a unit by
     * updateContent.
     */
    @BindView(R.id.summary_fee_holder) LinearLayout feeHolder;
    @BindView(R.id.summary_fee_value) TextView textFee;
    @BindView(R.id.summary_price_holder) LinearLayout priceHolder;
    @BindView(R.id.summary_price_value) TextView textPrice;
    @BindView(R.id.summary_vat_holder) LinearLayout vatHolder;
    @BindView(R.id.summary_vat_value) TextView textVat;
    @BindView(R.id.summary_vat_title) TextView textVatTitle;
    @BindView(R.id.summary_net_holder) LinearLayout netHolder;
    @BindView(R.id.summary_net_value) TextView textNet;


    /**
     * Last summary passed to setSummary; the row builders read its currency, which is why it is
     * assigned before updateContent runs.
     */
    private Summary summary;

    public SummaryContentView(Context context) {
        super(context);
        initLayout();
    }

    public SummaryContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SummaryContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Every constructor calls this, so the bound fields are non-null once construction ends.
     * NestedScrollView accepts only one direct child, so the inflated layout must have a single
     * root.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_summary_content, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * salesTax is only tested against null: when it is non-null and the summary has a sales tax
     * amount, the VAT title is set from a string resource.
     */
    public void setSummary(Summary summary, Integer salesTax) {
        this.summary = summary;
        updateContent(salesTax);
    }

    private void updateContent(Integer salesTax) {
        // Rows are cleared first so repeated calls don't stack duplicates; a null summary
        // therefore leaves an empty list.
        placeHolder.removeAllViews();
        if (this.summary == null) {
            return;
        }
        // Tickets are added before products, so two tickets and one product give three rows in
        // that order.
        for (ReservedTicket ticket : this.summary.reservedTickets) {
            placeHolder.addView(ticketItemView(ticket));
        }
        for (ReservedProduct product : this.summary.reservedProducts) {
            placeHolder.addView(productItemView(product));
        }
        // Without prices the method stops here, and the four holders keep whatever visibility they
        // already had.
        if (this.summary.prices == null) return;
        // Each present amount is formatted from its intValue and its row is shown; a null amount
        // hides its row instead.
        if (this.summary.prices.fee != null) {
            textFee.setText(String.valueOf(CurrencyFormat.formatMoneyWithCurrency(this.summary.currency, this.summary.prices.fee.intValue())));
            feeHolder.setVisibility(VISIBLE);
        } else {
            feeHolder.setVisibility(GONE);
        }
        if (this.summary.prices.grossAmount != null) {
            textPrice.setText(String.valueOf(CurrencyFormat.formatMoneyWithCurrency(this.summary.currency, this.summary.prices.grossAmount.intValue())));
            priceHolder.setVisibility(VISIBLE);
        } else {
            priceHolder.setVisibility(GONE);
        }
        if (this.summary.prices.salesTax != null) {
            textVat.setText(String.valueOf(CurrencyFormat.formatMoneyWithCurrency(this.summary.currency, this.summary.prices.salesTax.intValue())));
            vatHolder.setVisibility(VISIBLE);
            if (salesTax != null) {
                String text = getContext().getString(R.string.register_order_summary_vat);
                textVatTitle.setText(text);
            }
        } else {
            vatHolder.setVisibility(GONE);
        }
        if (this.summary.prices.netAmount != null) {
            textNet.setText(String.valueOf(CurrencyFormat.formatMoneyWithCurrency(this.summary.currency, this.summary.prices.netAmount.intValue())));
            netHolder.setVisibility(VISIBLE);
        } else {
            netHolder.setVisibility(GONE);
        }
    }

    private View ticketItemView(ReservedTicket ticket) {
        // Inflating with this as parent but without attaching gives the item layout parameters;
        // the caller adds it to placeHolder.
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.listitem_ticket_product_reservation, this, false);
        TextView itemCount = (TextView) item.findViewById(R.id.itemCount);
        itemCount.setText(String.valueOf(ticket.count));
        TextView itemName = (TextView) item.findViewById(R.id.itemName);
        itemName.setText(ticket.ticketCategoryName);
        TextView itemCost = (TextView) item.findViewById(R.id.itemCost);
        itemCost.setText(String.valueOf(CurrencyFormat.formatMoneyWithCurrency(this.summary.currency, ticket.price.intValue())));
        return item;
    }

    /**
     * Same row layout and steps as ticketItemView, filled from the product's count, name and
     * price.
     */
    private View productItemView(ReservedProduct product) {
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.listitem_ticket_product_reservation, this, false);
        TextView itemCount = (TextView) item.findViewById(R.id.itemCount);
        itemCount.setText(String.valueOf(product.count));
        TextView itemName = (TextView) item.findViewById(R.id.itemName);
        itemName.setText(product.productName);
        TextView itemCost = (TextView) item.findViewById(R.id.itemCost);
        itemCost.setText(String.valueOf(CurrencyFormat.formatMoneyWithCurrency(this.summary.currency, product.price.intValue())));
        return item;
    }

}
