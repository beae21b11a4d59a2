/*
 * The two steps run in order on the background thread: first the email request, then the PDF
 * download and merge. Their results fill one FinishPurchaseObject. An exception from either step
 * ends the load through parseError, so no merge is attempted when the email request fails.
 */
package com.renbezo.easyentry.common.loaders;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.renbezo.easyentry.appmodules.purchase.BasePurchaseLoader;
import com.renbezo.easyentry.appmodules.purchase.data.Content;
import com.renbezo.easyentry.appmodules.purchase.evlabex.PaymentManager;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.responses.PurchaseResponse;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.queries.SettingsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Sends the ticket email (with an optional Evlabex receipt) and then merges the badge, ticket and
 * invoice PDFs into one printable file.
 */
public class FinishPurchaseObjectLoader extends BasePurchaseLoader {

    private final Content body;
    private final Long paymentId;
    private final Long eventId;
    private final String badgeLink;
    private final String[] badgePngLinks;
    private final String ticketLink;
    private final String invoiceLink;
    private final String evlabexEmail;
    private final String evlabexSaleId;

    public FinishPurchaseObjectLoader(Context context, Content body,
                                      Long paymentId, Long eventId, String badgeLink,
                                      String[] badgePngLinks,
                                      String ticketLink, String invoiceLink,
                                      String evlabexEmail,
                                      String evlabexSaleId) {
        super(context);
        this.body = body;
        this.paymentId = paymentId;
        this.eventId = eventId;
        this.badgeLink = badgeLink;
        this.badgePngLinks = badgePngLinks;
        this.ticketLink = ticketLink;
        this.invoiceLink = invoiceLink;
        this.evlabexEmail = evlabexEmail;
        this.evlabexSaleId = evlabexSaleId;
        onContentChanged();
    }

    @Override
    public Object loadInBackground() {
        if (!NetworkUtils.deviceIsOnline(getContext())) {
            return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);
        }

        try {
            // Runs before the download, so a failed email request ends the load without producing
            // any PDF.
            sendTicketEmailRequest();

            final File filesToPrint = downloadPrintLinks();

            // printFile is true only when a merged PDF exists. printZebra is true only when at
            // least one badge image link is given; a null or empty array gives false.
            final FinishPurchaseObject finishPurchaseObject = new FinishPurchaseObject(filesToPrint != null,
                    badgePngLinks != null && badgePngLinks.length > 0, filesToPrint, badgePngLinks, eventId);

            //at this point everything is fine.
            return finishPurchaseObject;
        } catch (Exception e) {
            return parseError(e);
        }
    }

    /**
     * Does nothing when body is null. The Evlabex receipt is requested only when both sale id and
     * email are set. Its outcome is only logged and never fails this load.
     */
    private void sendTicketEmailRequest() throws ExecutionException {
        if (body != null) {
            CurrentSession currentSession = SessionManager.getInstance(getContext()).getCurrentSession();
            PurchaseResponse response;
            try {
                // The receipt reports its outcome only through these logging callbacks, and the
                // ticket email request below is sent whether or not the receipt succeeds.
                if(evlabexSaleId != null && evlabexEmail != null) {
                    final PaymentManager paymentManager = PaymentManager.Companion.getInstance();
                    paymentManager.getPaymentConnection().sendReceipt(evlabexSaleId, evlabexEmail, () -> {
                        Log.d("FinishPurchaseLoader", "Evlabex receipt mail request is sent correctly");
                        return null;
                    }, error -> {
                        Log.e("FinishPurchaseLoader", "error whilst sending a receipt mail request", error);
                        return null;
                    }, eventId);
                }
                final String lookupURL = URL.Companion.sendTicketEmail(paymentId, eventId, currentSession.apiKeyKey);
                // Sends the email content as the request body. A null response is then treated the
                // same as an unsuccessful one.
                response = RequestUtil.Companion.createRequest(getContext(), 2, lookupURL, PurchaseResponse.class, body);

                if (response == null || response.success == null || !response.success) {
                    throw new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR, (response == null) ? "response was not valid " : response.toString());
                }
            } catch (InterruptedException | TimeoutException e) {
                // Interruptions and timeouts are rethrown as an HTTP client error so parseError
                // reports them like other request failures; ExecutionException still propagates as
                // declared.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "error in the connection");
            }
        }
    }

    private File downloadPrintLinks() throws IOException {
        // Returns early, before the settings are read, when no link is given at all.
        if (TextUtils.isEmpty(badgeLink) && TextUtils.isEmpty(ticketLink) && TextUtils.isEmpty(invoiceLink)) {
            return null;
        }

        final PDFMergerUtility ut = new PDFMergerUtility();
        InputStream badge = null;
        InputStream ticket = null;
        InputStream invoice = null;

        // With automatic Zebra printing on, the badge is left out of the merge. For example, Zebra
        // on with only a badge link reaches the next check and returns null, so printFile ends
        // false.
        final String printLink = SettingsManager.getInstance(getContext()).getAutomaticZebraPrinting() ? null : badgeLink;
        if (TextUtils.isEmpty(printLink) && TextUtils.isEmpty(ticketLink) && TextUtils.isEmpty(invoiceLink)) {
            return null;
        }

        // The file sits in the external cache directory and is named after the current time in
        // milliseconds.
        final File tempFile = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".pdf");
        FileOutputStream out = null;

        try {
            // Sources are added in the order badge, ticket, invoice, which sets the page order of
            // the merged document; empty links add nothing.
            badge = getAndAdd(ut, printLink);
            ticket = getAndAdd(ut, ticketLink);
            invoice = getAndAdd(ut, invoiceLink);
            out = new FileOutputStream(tempFile);
            ut.setDestinationStream(out);
            ut.mergeDocuments();
        } finally {
            // Closes the output and each opened download even when a download or the merge throws;
            // streams that were never opened are still null and are skipped.
            if (out != null) out.close();
            if (badge != null) badge.close();
            if (ticket != null) ticket.close();
            if (invoice != null) invoice.close();
        }

        return tempFile;
    }

    /**
     * Downloads a non-empty link and registers the stream as a merge source. It returns null for
     * an empty link, so the finally block skips it.
     */
    private InputStream getAndAdd(final PDFMergerUtility ut, final String link) {
        InputStream badge = null;
        if (!TextUtils.isEmpty(link)) {
            badge = NetworkUtils.downloadFileThrowing(link, 20);
            ut.addSource(badge);
        }
        return badge;
    }

}
