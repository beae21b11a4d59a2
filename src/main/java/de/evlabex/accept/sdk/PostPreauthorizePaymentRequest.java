/*
 * Sends a card payment preauthorisation as a multipart POST with the auth token, under the
 * CANCEL_OLD collision policy. parseResponse builds the returned Payment, maps server-side
 * rejections to specific fail reasons, and stores the transaction ids in AcceptSDK. It also keeps
 * the raw EMV ICC data and returns null. preReturnResult then builds the PreAuthorisationResult
 * from the API result code, the stored payment and that EMV string, so it depends on the fields
 * parseResponse filled. postExecuteRequest finally passes the result to the CNP controller when
 * one exists and notification was requested.
 */
package de.evlabex.accept.sdk;

import android.content.Context;
import android.text.TextUtils;

import de.evlabex.accept.sdk.cnp.CNPController;
import de.evlabex.accept.sdk.cnp.PreAuthResultCodeType;
import de.evlabex.accept.sdk.cnp.PreAuthorisationResult;
import de.evlabex.accept.sdk.model.Payment;
import de.evlabex.accept.sdk.model.WCDCode;
import de.evlabex.accept.sdk.util.emv.BERTLV;
import de.evlabex.accept.sdk.util.emv.EMVUtil;
import de.evlabex.accept.sdk.util.emv.EmvUtils;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

class PostPreauthorizePaymentRequest extends CustomRequest<PreAuthorisationResult> {

    private static String TAG = PostPreauthorizePaymentRequest.class.getSimpleName();
    /**
     * Lower-cased with Locale.US, matching how the technical message is lower-cased before the
     * comparison.
     */
    private static final String INSUFFICIENT_FUNDS_FOR_CREDIT_CARD_PHRASE = "limit is exceeded".toLowerCase(Locale.US);
    private Payment preauthorisedPayment;
    private RequestPayment payment;
    private String EMVICCData = null;
    /**
     * When false, postExecuteRequest does not forward the result to the CNP controller.
     */
    private boolean notifyController = true;

    PostPreauthorizePaymentRequest(final Context context, final RequestPayment payment, boolean notifyController) {
        super(RequestType.POST, RequestCollisionPolicy.CANCEL_OLD);
        addGETParam(RequestParam.AUTH_TOKEN);
        final MultipartEntity entity = payment.getFormEntity();

        // Starts from the app's resource flag and is forced off for POS entry modes beginning "90"
        // or "02" when a signature is present.
        boolean useCNPRawData = context.getApplicationContext().getResources().getBoolean(R.bool.use_cnp_raw_data);
        if(payment.cardDetails != null && payment.cardDetails.getPOSEntryMode() != null
               && (payment.cardDetails.getPOSEntryMode().startsWith("90") || payment.cardDetails.getPOSEntryMode().startsWith("02"))
               && AcceptSDK.getSignatureBytes() != null) {
            useCNPRawData = false;
        }
        // The form is decorated with card details, then the optional sub-merchant, the additional
        // fields and the cash-back attributes, before it becomes the POST body.
        PaymentRequestV3.decoratePaymentRequest(entity, payment.getCardDetails(), useCNPRawData);
        if (AcceptSDK.getSubMerchant() != null) {
            PaymentRequestV3.addSubMerchantInfo(entity, AcceptSDK.getSubMerchant());
        }

        PaymentRequestV3.addPaymentAdditionalFields(entity, AcceptSDK.getPaymentAdditionalFields());

        PaymentRequestV3.addCashBackAttributes(entity);

        setPostEntity(entity);
        this.payment = payment;
        this.notifyController = notifyController;
    }

    @Override
    protected PreAuthorisationResult parseResponse(final String responseBody) throws JSONException, ParseException {

        JSONObject json = new JSONObject(responseBody);
        // Parsed before any checks so the error code and status are available for the branches
        // below.
        preauthorisedPayment = new Payment(json);

        // Payment-level errors are parsed only when the request itself succeeded.
        if (getApiResult().isSuccess()) {
            getApiResult().parsePaymentErrors(json);
        }

        // A request that succeeded but returned errors or a REJECTED status is turned into a
        // failure. The reasons are checked in order: error code 55, insufficient funds, API error
        // code "-709", then the WCD code lookup. A known WCD code gives EvlabexError; an unknown
        // one, or one that throws IllegalArgumentException, gives IllegalArguments.
        if (getApiResult().isSuccess() && (getApiResult().getApiErrorResponse().hasErrors() || preauthorisedPayment.getStatus().equals(AcceptSDK.Status.REJECTED))) {

            if (preauthorisedPayment.getErrorCode() == 55) {
                fail(ApiResult.Fail.IncorrectPIN, null);
            } else if (isInsufficientFund(preauthorisedPayment)) {
                fail(ApiResult.Fail.InsufficientFunds, null);
            } else if ("-709".equals(getApiResult().getApiErrorResponse().getCode())){
                fail(ApiResult.Fail.SchemeNotSupported, null);
            } else {
                try {
                    final WCDCode wcdCode = WCDCode.forValue(preauthorisedPayment.getErrorCode());
                    if (wcdCode != null) {
                        fail(ApiResult.Fail.EvlabexError, null);
                    } else {
                        fail(ApiResult.Fail.IllegalArguments, null);
                    }

                } catch (IllegalArgumentException e) {
                    fail(ApiResult.Fail.IllegalArguments, null);
                }
            }
        }

        // optString returns an empty string for a missing key, so an absent field leaves
        // EMVICCData as "" rather than null.
        String transactionId = json.optString("guwid");
        String authCode = json.optString("authorization_code");
        EMVICCData = json.optString("emvicc_data");

        // The authorisation code is written into the request's card details, and is empty when the
        // response has none.
        payment.getCardDetails().setAuthorozationNumber(authCode);

        AcceptSDK.setLastGuwid(transactionId);
        if (preauthorisedPayment != null) {
            AcceptSDK.setLastTransactionID(preauthorisedPayment.getTransactionId());
        }

        // The result is assembled in preReturnResult from the fields set here.
        return null;
    }

    /**
     * Error code 51 always counts as insufficient funds. Code 5 counts only when the technical
     * message contains the limit phrase, compared in lower case.
     */
    private boolean isInsufficientFund(Payment preauthorisedPayment) {
        if (preauthorisedPayment.getErrorCode() == 51) {
            return true;
        } else if(preauthorisedPayment.getErrorCode() == 5 && preauthorisedPayment.technicalMessage != null
                      && preauthorisedPayment.technicalMessage.toLowerCase(Locale.US).contains(INSUFFICIENT_FUNDS_FOR_CREDIT_CARD_PHRASE)) {
            return true;
        }
        return false;
    }

    @Override
    protected PreAuthorisationResult preReturnResult() {
        // Maps the API code to a preauthorisation code before any EMV data is applied.
        PreAuthResultCodeType code = resultFromCode(getApiResult().getCode());

        L.d(TAG, ">>> PreAuthResult code " + code.name() + " / " + getApiResult().getCode().name());
        PreAuthorisationResult result = new PreAuthorisationResult(code);
        result.setPayment(preauthorisedPayment);

        // May downgrade SUCCESS to DECLINED and fills in a default issuer response code.
        processEMVICCData(EMVICCData, result);

        return result;
    }

    @Override
    protected void postExecuteRequest() {
        // Runs after the request, forwarding the built result only when a controller exists and
        // notification was requested.
        CNPController cnpController = AcceptSDK.getCNPController();
        if (cnpController != null && notifyController) {
            cnpController.setPreauthorizationResult(getResult());
        }
    }

    /**
     * Walks the hex EMV data as a sequence of BER-TLV items, copying the value of tag 91 and tags
     * 71 and 72 into the result as hex, and the value of tag 8a as characters.
     */
    private void processEMVICCData(String EMVICCData, PreAuthorisationResult result) {
        if(EMVICCData != null) {
            result.setEmvData(EMVICCData);

            byte[] data = EvlabexAPI.hexStringToByteArray(EMVICCData);
            ByteArrayInputStream in = new ByteArrayInputStream(data);

            try {
                ArrayList<BERTLV> tagValueList = new ArrayList<BERTLV>();

                // Reads TLVs until the stream is exhausted; tag ids are compared as lower-case hex
                // strings.
                while (in.available() > 0) {
                    BERTLV bertlv = EMVUtil.getNextTLV(in);
                    tagValueList.add(bertlv);

                    if (bertlv.getTag().getId().equals("91")) {//Get IssuerAuthenticationData 91
                        result.setIssuerAuthenticationData(EmvUtils.hexFromBytes(bertlv.getValueBytes()).toUpperCase());

                    } else if (bertlv.getTag().getId().equals("8a")) {//Get IssuerResponseCode
                        // The value bytes are turned to hex and each hex pair parsed back to a
                        // byte, giving one character per byte; e.g. bytes 0x30 0x35 become "05". A
                        // pair above "7f" makes Byte.parseByte throw, which the catch below
                        // handles.
                        String issuerCode = EmvUtils.hexFromBytes(bertlv.getValueBytes());
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < issuerCode.length(); i += 2) {
                            byte b = Byte.parseByte(issuerCode.substring(i, i + 2), 16);
                            sb.append(new String(new byte[]{b}));
                        }
                        result.setIssuerResponseCode(sb.toString());

                    } else if (bertlv.getTag().getId().equals("71") || bertlv.getTag().getId().equals("72")) {//Get Issuer script data

                        String scriptData = EmvUtils.hexFromBytes(bertlv.getValueBytes()).toUpperCase();

                        // The value length is written as hex, padded to two digits, and the script
                        // is rebuilt as tag, length and value; e.g. an 18-byte value gets length
                        // "12".
                        String len = Integer.toHexString(bertlv.getValueBytes().length).toUpperCase();

                        if (len.length() == 0) {
                            len = "00";
                        } else if (len.length() == 1) {
                            len = "0" + len;
                        }

                        String tlvScript = bertlv.getTag().getId() + "" + len + scriptData;
                        result.setIssuerScript(tlvScript);
                    }
                }
            } catch (Exception e) {

                // Any parsing failure turns a SUCCESS into DECLINED; other codes are left as they
                // are.
                if (result.getPreAuthResultCode() == PreAuthResultCodeType.SUCCESS) {
                    result.setPreAuthResultCode(PreAuthResultCodeType.DECLINED);
                }
            }
        }

        // Unless the network was unavailable or timed out, an empty issuer response code defaults
        // to "05".
        if (!(result.getPreAuthResultCode() == PreAuthResultCodeType.NETWORK_NOT_AVAILABLE || result.getPreAuthResultCode() == PreAuthResultCodeType.TIMEOUT) &&
              TextUtils.isEmpty(result.getIssuerResponseCode())) {
            result.setIssuerResponseCode("05");
        }

        if (result.getPreAuthResultCode() == PreAuthResultCodeType.SUCCESS && TextUtils.isEmpty(result.getIssuerResponseCode())) {
            result.setIssuerResponseCode("05");
        }
    }

    /**
     * Ok maps to SUCCESS, Cancelled to CANCEL, Network to NETWORK_NOT_AVAILABLE and NetworkTimeOut
     * to TIMEOUT. InternalServerError and ServerDeploy map to UNABLE_TO_GO_ONLINE, and every other
     * code to DECLINED.
     */
    private PreAuthResultCodeType resultFromCode(final ApiResult.Code code) {
        PreAuthResultCodeType type;
        switch (code) {
            case Cancelled:
                type = PreAuthResultCodeType.CANCEL;
                break;
            case CardDataNotSet:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case CurrencyNotSet:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case EmailError:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case IllegalArguments:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case InsufficientFunds:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case InternalServerError:
                type = PreAuthResultCodeType.UNABLE_TO_GO_ONLINE;
                break;
            case IncorrectPIN:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case ItemLessThanZero:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case ItemsNotSet:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case Network:
                type = PreAuthResultCodeType.NETWORK_NOT_AVAILABLE;
                break;
            case NetworkTimeOut:
                type = PreAuthResultCodeType.TIMEOUT;
                break;
            case NoSMSGatewayError:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case Ok:
                type = PreAuthResultCodeType.SUCCESS;
                break;
            case ParameterIsNull:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case PaymentMethodNotSet:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case RefundRejected:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case ReverseRejected:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case SMSError:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case ServerDeploy:
                type = PreAuthResultCodeType.UNABLE_TO_GO_ONLINE;
                break;
            case SignatureNotSet:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case TipLessThanZero:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case TransactionTypeNotSet:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case Unauthorized:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case Unexpected:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case ValidationError:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case EvlabexError:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case MerchantLimitExceeded:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case MerchantDisabled:
                type = PreAuthResultCodeType.DECLINED;
                break;
            case FailureConfigDownload:
                type = PreAuthResultCodeType.DECLINED;
                break;
            // Any code not listed above, including ones added to ApiResult.Code later, becomes
            // DECLINED.
            default:
                type = PreAuthResultCodeType.DECLINED;
                break;
        }
        return type;
    }

    @Override
    protected void preExecuteRequest() {

    }

    @Override
    protected String getURI() {
        // The same resource path as the payment list, reached here with POST.
        return "payments.json";
    }
}
