/*
 * Shows the mobile point-of-sale payment step of the purchase flow. It inflates the mpos layout,
 * registers itself as listener on the signature view, sets the activity subtitle, and expands the
 * summary panel with its next button disabled. Helpers update the status text from a string
 * resource and toggle the progress bar. Purchase data held by the activity feeds the finalize call
 * with the on-location mpos payment type.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.renbezo.easyentry.R
import com.renbezo.easyentry.appmodules.purchase.evlabex.PaymentFlowSignatureView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Coroutines launched from this fragment run on the IO dispatcher, so view updates from them must
 * switch to the main thread.
 */
class PaymentEvlabexFragment : BasePurchaseFragment(), PaymentFlowSignatureView.OnDrawingChangedListener,
  CoroutineScope by CoroutineScope(Dispatchers.IO) {

    private val TAG = "PaymentEvlabexFragment"
    private var signatureDialog: AlertDialog? = null

    override fun onDrawChanged(isSomethingDrawn: Boolean) {}

    override fun onBackStackChanged() {}

  private val isStopped: Boolean
    /**
     * True once the host activity is gone or the fragment is detached or being removed.
     */
    private get() = fragmentActivity == null || isDetached || isRemoving

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null when no inflater is passed in.
        return inflater?.inflate(R.layout.fragment_payment_mpos,
          container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val signatureView = requireView().findViewById<PaymentFlowSignatureView>(R.id.signature)
        signatureView.setDrawingChangedListener(this)

        fragmentActivity.setSubtitle(R.string.register_payment_data_mpos)
        fragmentActivity.summaryExpandView.show(true);
        fragmentActivity.summaryExpandView.showSummaryDetail(true);
        // The next button starts disabled on this step.
        fragmentActivity.summaryExpandView.setNextButtonEnabled(false);
    }

    private fun setStatus(status: Int) {
        // The status argument is a string resource id, not literal text.
        requireView().findViewById<TextView>(R.id.status_message).setText(status)
    }

    private fun showProgress(show: Boolean) {
        val vProgress = requireView().findViewById<ProgressBar>(R.id.progress)
        // GONE also removes the bar from layout, unlike INVISIBLE.
        vProgress.visibility = (if (show) View.VISIBLE else View.GONE)
    }

    override fun handleOnNextClicked() {}

    private fun proceedToGetYourTicketStep() {
        val purchaseData = fragmentActivity.purchaseData;

        val finalizePaymentUri = purchaseData.finalizePaymentUri;
        val finalizePaymentMethod = purchaseData.finalizePaymentMethod;
        val paymentId = purchaseData.paymentId;
        val event = purchaseData.event;

        // Finalizes with the event's id and the fixed on-location mpos payment type string.
        fragmentActivity.finalizePayment(finalizePaymentUri, finalizePaymentMethod,
            paymentId,
            event._id, "PAYMENT_TYPE_ONLOCATION_MPOS");
    }
}
