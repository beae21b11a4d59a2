package de.evlabex.accept.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.R;
import de.evlabex.accept.sdk.EvlabexAPI;
import de.evlabex.accept.sdk.model.Payment;
import de.evlabex.accept.sdk.model.PaymentItem;
import de.evlabex.accept.sdk.util.emv.BERTLV;
import de.evlabex.accept.sdk.util.emv.EMVTags;
import de.evlabex.accept.sdk.util.emv.EMVUtil;
import de.evlabex.accept.sdk.util.emv.EmvUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiptBuilder {

    private final String TAG = ReceiptBuilder.class.getSimpleName();

    public void writeToSDFile(String html, Payment mPayment) {

        // Find the root of the external storage.
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // create a folder
        File dir = new File(root.getAbsolutePath() + "/accept");

        // Create the folder.
        if (dir.mkdirs()) {
            L.d(TAG, "folder was created");
        } else {
            L.d(TAG, "folder was not created");
        }

        // add dir
        File file = new File(dir, "receipt-" + getReceiptNumber(mPayment) + ".html");

        try {
            FileOutputStream f = new FileOutputStream(file);

            PrintWriter pw = new PrintWriter(f);
            pw.println(html);
            pw.flush();
            pw.close();
            f.close();
            L.i(TAG, "******* File SUCCESSFULLY CREATED *******");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            L.i(TAG, "******* File not found. Did you" +
                    " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static String getMerchantNameAndSurname() {
        return AcceptSDK.getMerchantName();
    }

    public static String getMerchantAddressLine1() {
        return AcceptSDK.getMerchantAddressLine1();
    }

    public static String getMerchantAddressLine2() {
        return AcceptSDK.getMerchantAddressLine2();
    }

    public static String getMerchantAddressCity() {
        return AcceptSDK.getMerchantAddressCity();
    }

    public static String getMerchantAddressZipCode() {
        return AcceptSDK.getMerchantAddressZipCode();
    }

    public static String getMerchantCountryCode() {
        return AcceptSDK.getMerchantCountryCode();
    }

    public static String getCardHolderSignature(Payment payment) {
        return payment.getSignature();
    }

    public static boolean showPinVerified(Payment payment) {
        String tag9f34 = getTagFromTLVTransactionCertificate(EMVTags.CVM_RESULTS.getId(), false, payment.getTransactionCertificate());
        if(tag9f34.length() == 6) {
            String method = tag9f34.substring(0, 2);
            if(method.equalsIgnoreCase("01") || method.equalsIgnoreCase("02") || method.equalsIgnoreCase("03") ||
                    method.equalsIgnoreCase("04") ||method.equalsIgnoreCase("05") || method.equalsIgnoreCase("41") ||
                    method.equalsIgnoreCase("42") || method.equalsIgnoreCase("43") || method.equalsIgnoreCase("44") ||
                    method.equalsIgnoreCase("45")) {
                return true;
            }
        }
        return false;
    }

    public static boolean showVerifiedOnDevice(Payment payment) {
        return getCardTransactionQualifiers(payment);
    }

    public static String getRRN(Payment paymentObject) {
        return paymentObject.getRRN();
    }

    public static AcceptSDK.Status getTransactionStatus(Payment payment) {
        return payment.getStatus();
    }

    public static String getTransactionCertificate(Payment payment) {
        return payment.getTransactionCertificate();
    }

    public static BigDecimal getTransactionServiceCharge(Payment payment) {
        return payment.getServiceCharge();
    }

    public static boolean isServiceChargeAdded(Payment payment) {
        return !payment.isServiceChargeHidden();
    }

    public static BigDecimal getTransactionTip(Payment payment) {
        return payment.getTip();
    }

    public static BigDecimal getTransactionAmount(Payment payment) {
        return (payment.containsCashback()) ? (payment.getTotalAmount().add(payment.getCashbackItem().getAmount())) : payment.getTotalAmount();
    }

    public static String getTransactionCurrency(Payment payment) {
        return payment.getCurrency();
    }

    public static long getTransactionDate(Payment payment) {
        return payment.getProcessUTC();
    }

    public static String getTransactionDate(Payment payment, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(payment.getProcessUTC()));
    }

    public static List<PaymentItem> getTransactionItems(Payment payment) {
        return payment.getPaymentItems();
    }

    public static String getTransactionType(Payment payment) {
        String transactionType = payment.getEMVTransacionType();
        if(TextUtils.isEmpty(transactionType)) {
            transactionType = getTagFromTLVTransactionCertificate(EMVTags.TRANSACTION_TYPE.getId(), true, payment.getTransactionCertificate());
            if(transactionType != null && transactionType.length() == 1 && transactionType.charAt(0) == '\u0000')
                transactionType = "00";
        }
        return transactionType;
    }

    public static String getReceiptNumber(Payment payment) {
        return payment.getReceiptNumber();
    }

    public static String getCardNumber(Payment payment) {
        return payment.getCardNumber();
    }

    public static String getMaskedCardNumber(Payment payment) {
        String number = payment.getCardNumber();
        if(TextUtils.isEmpty(number)) return "";
        if(number.length() == 4)
            return "XXXX-XXXX-XXXX-"+number;
        else if(number.length() > 6) {
            String firstSixDigits = number.substring(0,6);
            firstSixDigits += "******";
            firstSixDigits += number.substring(number.length() - 4, number.length());
            return firstSixDigits;
        }
        return number;
    }

    public static String getCardType(Payment payment) {
        return payment.getCardType();
    }

    public static String getCardTypeForReceipt(Payment payment) {
        return CardsUtils.getCardType(payment);
    }

    public static String getCardTypeForReceiptIfRupayFixingDinersDiscoverLabel(Payment payment){
        return CardsUtils.fixDinnersDiscoverLabelForBijlipay(CardsUtils.getCardType(payment));
    }

    public static String getCardPaymentMethod(Payment payment, Context context) {
        String cardTransactionMethod = "";
        String entryMode = payment.getPOSEntryMode();
        if(!TextUtils.isEmpty(entryMode)) {
            if(entryMode.startsWith("05"))
                cardTransactionMethod = context.getString(R.string.acceptsdk_chip);
            else if(entryMode.startsWith("90"))
                cardTransactionMethod = context.getString(R.string.acceptsdk_swipe);
            else if(entryMode.startsWith("80"))
                cardTransactionMethod = context.getString(R.string.acceptsdk_swipe_fallback);
            else if(entryMode.startsWith("07") || entryMode.startsWith("91"))
                cardTransactionMethod = payment.cardType.toUpperCase()+" "+context.getString(R.string.acceptsdk_contactless);
        }
        else if(payment.getTransactionCertificate() == null || payment.getTransactionCertificate().isEmpty())
            cardTransactionMethod = context.getString(R.string.acceptsdk_swipe);
        else
            cardTransactionMethod = context.getString(R.string.acceptsdk_chip);
        return cardTransactionMethod;
    }

    public static String getAuthorisationCode(Payment payment) {
        return payment.getAuthorizationCode();
    }

    public static String getMerchantID(Payment payment) {
        return payment.getMerchantID();
    }

    public static String getTerminalID(Payment payment) {
        return payment.getTerminalID();
    }

    public static String getApplicationLabel(Payment payment) {
        String applicationLabel = getTagFromTLVTransactionCertificate(EMVTags.APPLICATION_LABEL.getId(), true, payment.getTransactionCertificate());
        return applicationLabel;
    }

    //for contactless payments return only the first 14 characters of AID value
    public static String getAID(Payment payment) {
        String entryMode = payment.getPOSEntryMode();
        String aid = payment.getApplicationID();
        if((entryMode.startsWith("07") || entryMode.startsWith("91")) && aid.length() > 14) {
            aid = aid.substring(0, 14);
        }
        return aid;
    }

    public static String getCardHolderFirstName(Payment payment) {
        return payment.getCardHolderFirstName();
    }

    public static String getCardHolderLastName(Payment payment) {
        return payment.getCardHolderLastName();
    }

    public static String getAcquirerLabel(Payment payment){
        return payment.getAcquirer_label();
    }

    public static String getAC(String transactionCertificate) {
        String ac = getTagFromTLVTransactionCertificate(EMVTags.APP_CRYPTOGRAM.getId(),
                false, transactionCertificate);
        return ac;
    }

    public static String getTC(String transactionCertificate) {
        if(TextUtils.isEmpty(transactionCertificate)) return "";
        StringBuilder value = new StringBuilder("");
        String ac = getAC(transactionCertificate);
        String cid = getCID(transactionCertificate);
        String atc = getAppTransactionCounter(transactionCertificate);

        if(!ac.isEmpty() && ac.length() > 0) {
            value.append(EMVTags.APP_CRYPTOGRAM.getId());
            value.append("08");
            value.append(ac);
        }
        if(!cid.isEmpty() && cid.length() > 0) {
            value.append(EMVTags.CRYPTOGRAM_INFORMATION_DATA.getId());
            value.append("01");
            value.append(cid);
        }
        if(!atc.isEmpty() && atc.length() > 0) {
            value.append(EMVTags.APP_TRANSACTION_COUNTER.getId());
            value.append("02");
            value.append(atc);
        }

        return value.toString();
    }

    public static String getAOSA(Payment payment) {
        String aosa = getTagFromTLVTransactionCertificate(EMVTags.APPLICATION_CAPABILITIES_INFORMATION.getId(),
                false, payment.getTransactionCertificate());
        return aosa.replaceFirst("^0+(?!$)", "");
    }

    private static boolean getCardTransactionQualifiers(Payment payment) {
        boolean isSignature = false;
        String tag9f6c = getTagFromTLVTransactionCertificate(EMVTags.CARD_TRANSACTION_QUALIFIERS.getId(), false, payment.getTransactionCertificate());
        if(tag9f6c.length() > 2) {
            tag9f6c = tag9f6c.substring(2, tag9f6c.length());
            if((Integer.parseInt(tag9f6c.substring(0, 2), 16) & 0x80) != 0) {
                isSignature = true;
            }
        }
        return isSignature;
    }

    public static String getCID(String transactionCertificate) {
        String cid = getTagFromTLVTransactionCertificate(EMVTags.CRYPTOGRAM_INFORMATION_DATA.getId(),
                false, transactionCertificate);
        return cid;
    }

    public static String getAppTransactionCounter(String transactionCertificate) {
        String cid = getTagFromTLVTransactionCertificate(EMVTags.APP_TRANSACTION_COUNTER.getId(),
                false, transactionCertificate);
        return cid;
    }

    public static List<String> getDescriptionOfGoodsAndServices(Context context, Payment mPayment) {
        List<String> descriptionOfGoodsServices = new ArrayList<>();
        for(PaymentItem item : mPayment.getPaymentItems()){
            if(TextUtils.isEmpty(item.getNote()))
                descriptionOfGoodsServices.add(context.getString(R.string.acceptsdk_no_description));
            else
                descriptionOfGoodsServices.add(item.getNote());
        }
        return descriptionOfGoodsServices;
    }

    public static String getTechnicalMessageCode(Payment payment) {
        String textMessage = payment.technicalMessage;
        String techniMessageCode = "";
        if (textMessage.length() > 0) {
            if (textMessage.contains("-"))
                techniMessageCode = textMessage.substring(0, textMessage.indexOf("-")).trim();
            else
                techniMessageCode = payment.technicalMessage;
        }
        return techniMessageCode;
    }

    private static String getTagFromTLVTransactionCertificate(String tag, boolean isString,
                                                              String transaction_certificate) {
        if(transaction_certificate == null) return "";
        byte[] certificate = EvlabexAPI.hexStringToByteArray(transaction_certificate);
        ByteArrayInputStream is = new ByteArrayInputStream(certificate);
        try {
            while (is.available() > 0) {
                BERTLV bertlv = EMVUtil.getNextTLV(is);
                if(bertlv.getTag().getId().equalsIgnoreCase(tag)) {
                    if(isString) {
                        return new String(bertlv.getValueBytes(), "UTF-8");
                    }
                    else {
                        return EmvUtils.hexFromBytes(bertlv.getValueBytes()).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {}
        return "";
    }

    public boolean isContactless(Payment payment) {
        String entryMode = payment.getPOSEntryMode();
        return (entryMode.startsWith("07") || entryMode.startsWith("91"));
    }

    public boolean isReceipt_ready(Payment payment) {
        return payment.isReceipt_ready();
    }

    protected String formatDetailItemForPrinter(String labelName, String labelValue, boolean hasDoublePoint) {
        return formatDetailItemForPrinter(labelName, labelValue, hasDoublePoint, false);
    }

    protected String formatDetailItemForPrinter(String labelName, String labelValue, boolean hasDoublePoint, boolean showTotalAmount) {
        StringBuilder detailItem = new StringBuilder("");
        detailItem.append(labelName);
        if (hasDoublePoint)
            detailItem.append(":");
        else
            detailItem.append(" ");

        int maxLabelLength = showTotalAmount ? 23 : 21;
        if (labelName.length() < maxLabelLength) {
            for (int i = 0; i < (maxLabelLength-labelName.length())-1; i++) {
                detailItem.append(" ");
            }
        }else{
            detailItem.append(" ");
        }
        detailItem.append(labelValue);
        return detailItem.toString();
    }

    protected String formatDetailItemForPrinter(String labelName, String labelValue) {
        return formatDetailItemForPrinter(labelName, labelValue, true);
    }
}
