/*
 * Row showing a fee and a price. The layout is inflated and bound on construction, the update
 * methods write text into the two value fields, and showHideFee shows or hides the fee value
 * together with its title. Every update method ignores empty or null strings, so the previous text
 * stays.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;

public class TicketCostView extends LinearLayout {

	@BindView(R.id.ticket_purchase_fee) TextView textFee;
	@BindView(R.id.ticket_purchase_price) TextView textPrice;
    @BindView(R.id.ticket_purchase_fee_title) TextView textFeeTitle;
    @BindView(R.id.ticket_purchase_price_title) TextView textPriceTitle;

	public TicketCostView(Context context) {
		super(context);
		initLayout();
	}

	public TicketCostView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public TicketCostView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	/**
	 * Called by every constructor; the layout is attached to this view before binding so that the
	 * ids can be found.
	 */
	public void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.listitem_tickets_cost, this);
		ButterKnife.bind(this);
	}

	/**
	 * first is the fee and second the price; a pair with an empty fee and a non-empty price
	 * updates only the price.
	 */
	public void updateFeePrice(Pair<String, String> pair) {
		if (!TextUtils.isEmpty(pair.first)) {
			textFee.setText(pair.first);
		}
		if (!TextUtils.isEmpty(pair.second)) {
			textPrice.setText(pair.second);
		}
	}

    public void updateFee(String fee) {
        if (!TextUtils.isEmpty(fee)) {
            textFee.setText(fee);
        }
    }

    public void updatePrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            textPrice.setText(price);
        }
    }

    /**
     * The price and its title are not affected.
     */
    public void showHideFee(boolean show) {
        if (show) {
            textFee.setVisibility(VISIBLE);
            textFeeTitle.setVisibility(VISIBLE);
        } else {
            textFee.setVisibility(GONE);
            textFeeTitle.setVisibility(GONE);
        }
    }
}
