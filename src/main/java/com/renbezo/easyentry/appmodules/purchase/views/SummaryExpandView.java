/*
 * Bottom-sheet summary bar driven by a SlidingUpPanelLayout. setView registers the drag handle and
 * the scrollable SummaryContentView with the panel, then starts with the panel locked and the next
 * button disabled. setSummary later unlocks the panel, enables the button and fills both the
 * content view and the handle text. showSummaryDetail uses the panel stored by setView, so setView
 * has to run before setSummary or showSummaryDetail. A panel listener keeps the arrow's selected
 * state in line with collapse and expansion and hides the keyboard when the panel opens.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prisaza.android.bottomsheet.lib.SlidingUpPanelLayout;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.data.ReservedTicket;
import com.renbezo.easyentry.appmodules.purchase.data.Summary;
import com.renbezo.easyentry.common.utils.CurrencyFormat;

public class SummaryExpandView extends LinearLayout {

    @BindView(R.id.summary_expandable_view) LinearLayout expandView;
    @BindView(R.id.summary_handler) View dragView;
    @BindView(R.id.next_step_button) Button nextButton;
    @BindView(R.id.summary_handle_text) TextView totalPriceText;
    @BindView(R.id.summary_handle_arrow) ImageView arrowImage;

    /**
     * Detail list that the panel scrolls; it receives the summary and the shop's sales tax.
     */
    @BindView(R.id.summary_content) SummaryContentView summaryContentView;
    @BindView(R.id.center) View centerView;

    /**
     * Assigned only in setView and null until then.
     */
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private Summary summary;

    public SummaryExpandView(Context context) {
        super(context);
        initLayout();
    }

    public SummaryExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SummaryExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Inflating with a non-null parent attaches the layout to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_expand_summary, this);
        ButterKnife.bind(this, this);
    }

    public void setView(SlidingUpPanelLayout layout) {
        layout.setDragView(dragView);
        layout.setScrollableView(summaryContentView);
        this.slidingUpPanelLayout = layout;
        showSummaryDetail(false);
        setNextButtonEnabled(false);
        // A selected arrow marks the collapsed state; the listener below clears it on expand and
        // sets it again on collapse.
        arrowImage.setSelected(true);
        this.slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                arrowImage.setSelected(true);
            }

            @Override
            public void onPanelExpanded(View panel) {
                arrowImage.setSelected(false);
                hideKeyboard();
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
    }

    /**
     * Null data or a null summary returns early and leaves the current panel, button and text
     * state unchanged.
     */
    public void setSummary(PurchaseData purchaseData) {
        if (purchaseData == null || purchaseData.getSummary() == null) {
            return;
        }
        this.summary = purchaseData.getSummary();
        showSummaryDetail(true);
        setNextButtonEnabled(true);
        summaryContentView.setSummary(this.summary, purchaseData.getTicketShop().salesTax);
        updateHandleContent();
    }

    /**
     * The handle text counts units across reserved tickets only; products are not included. For
     * example, tickets with counts 2 and 3 and a gross amount give "5 ", then the tickets string,
     * ", " and the formatted gross amount. A null gross amount is shown as a formatted 0.
     */
    private void updateHandleContent() {
        int totalTickets = 0;
        for (ReservedTicket ticket : this.summary.reservedTickets) {
            totalTickets += ticket.count.intValue();
        }

        int price = 0;
        if (this.summary.prices.grossAmount != null) {
            price = this.summary.prices.grossAmount.intValue();
        }

        String title = String.valueOf(totalTickets)
                        + " "
                        + getContext().getString(R.string.register_order_summary_tickets)
                        + ", "
                        + CurrencyFormat.formatMoneyWithCurrency(this.summary.currency, price);
        totalPriceText.setText(title);
    }

    /**
     * Turns panel dragging and touch on or off together with the handle's arrow, total text and
     * center view.
     */
    public void showSummaryDetail(boolean show) {
        this.slidingUpPanelLayout.setEnabled(show);
        this.slidingUpPanelLayout.setTouchEnabled(show);
        arrowImage.setVisibility(show ? VISIBLE : GONE);
        totalPriceText.setVisibility(show ? VISIBLE : GONE);
        centerView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNextButtonTextByResourceID(int textResourceId) {
        nextButton.setText(textResourceId);
    }

    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // A disabled button is also dimmed to 40% opacity.
        nextButton.setAlpha(enabled ? 1f : 0.4f);
    }

    public boolean isNextButtonEnabled() {
        // The null check lets this be called after the binding has cleared nextButton.
        return nextButton != null && nextButton.isEnabled();
    }

    /**
     * Visibility is only written when it actually changes.
     */
    public void show(boolean show) {
        if (show) {
            if (expandView.getVisibility() != VISIBLE) {
                expandView.setVisibility(VISIBLE);
            }
        } else {
            if (expandView.getVisibility() != GONE) {
                expandView.setVisibility(GONE);
            }
        }
    }

    /**
     * Acts only when the view's context is a PurchaseActivity; otherwise nothing happens.
     */
    public void hideKeyboard() {
        if(getContext() instanceof PurchaseActivity) {
            ((PurchaseActivity) getContext()).hideKeyboard();
        }
    }

}
