/*
 * Turns failed REST calls, raised as Spring web client exceptions, into an ErrorCode with an
 * optional parsed error body and debug text, and builds the alert dialogs shown for those codes.
 * from() and fromV3() classify an exception by its type and by scanning the response body, then
 * the status text, for the text of any ErrorCode constant. fromV3() also keeps the body parsed as
 * a XingExceptionBodyResponse, which parseErrorId() later searches for a server error id.
 * Instances cannot change once built, and equals and hashCode compare all four fields.
 */
package com.renbezo.easyentry.common.errors;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.UnsupportedCurrency;
import com.renbezo.easyentry.common.models.XingErrorItem;
import com.renbezo.easyentry.common.models.responses.XingExceptionBodyResponse;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

import timber.log.Timber;

/**
 * This class gets constructed from exceptions and is able to handle them
 */
public class ErrorManager implements Serializable {

    /**
     * The classification result. Callers read it through getErrorCode, for example to pick a
     * dialog with createGeneralAlert.
     */
    private final ErrorCode mErrorCode;
    /**
     * Parsed error body. Only fromV3 fills it, and it is null when neither the body nor the status
     * text parsed as JSON.
     */
    private final XingExceptionBodyResponse mExceptionBodyResponse;

    /**
     * Free text for debugging. fromV3 stores the body and the status text here, joined by "///".
     */
    private final String debuggingString;
    /**
     * Extra payload supplied by callers through the constructors. This class reads it only in the
     * getter, toString, equals and hashCode.
     */
    private final Object additionalObject1;

    /**
     * Bare code with no body, payload or debug text, as built by most branches of from() and
     * fromV3().
     */
    public ErrorManager(ErrorCode mErrorCode) {
        this(mErrorCode, null, null, null);
    }

    public ErrorManager(ErrorCode mErrorCode, XingExceptionBodyResponse mExceptionBodyResponse, @Nullable String additionalInfo) {
        this(mErrorCode, mExceptionBodyResponse, null, additionalInfo);
    }

    public ErrorManager(ErrorCode mErrorCode, Object additionalObject, @Nullable String additionalInfo) {
        this(mErrorCode, null, additionalObject, additionalInfo);
    }

    /**
     * Every other constructor delegates here, and additionalInfo becomes the debugging string.
     */
    public ErrorManager(ErrorCode mErrorCode, XingExceptionBodyResponse mExceptionBodyResponse, Object additionalObject1, @Nullable String additionalInfo) {
        this.mErrorCode = mErrorCode;
        this.mExceptionBodyResponse = mExceptionBodyResponse;

        this.additionalObject1 = additionalObject1;
        this.debuggingString = additionalInfo;
    }

    /**
     * Create an ErrorManager for an exception
     */
    public static ErrorManager from(Exception e) {
        // Unmatched exception types, and any exception thrown while inspecting the response, end
        // at the UNKNOWN result below, so callers never get null.
        try {
            if (e instanceof HttpClientErrorException) {
                String exceptionBody = ((HttpClientErrorException)e).getResponseBodyAsString();
                String statusText = ((HttpClientErrorException)e).getStatusText();

                // A 404 maps to OBJECT_NOT_FOUND before any body scanning, so a body that names
                // another code cannot override it.
                if (((HttpClientErrorException)e).getStatusCode().equals(HttpStatus.NOT_FOUND)) {
                    // not found
                    return new ErrorManager(ErrorCode.OBJECT_NOT_FOUND);
                } else {
                    // The body is scanned first, and the status text only if the body names no
                    // code. For example, a body "{}" with a status text containing a constant's
                    // text yields that constant.
                    ErrorCode errorCode = determineErrorCode(exceptionBody);
                    if (errorCode == ErrorCode.UNKNOWN) {
                        errorCode = determineErrorCode(statusText);
                    }
                    return new ErrorManager(errorCode);
                }
            } else if (e instanceof HttpServerErrorException) {
                // Any 5xx becomes INTERNAL_SERVER_EXCEPTION without looking at the body.
                return new ErrorManager(ErrorCode.INTERNAL_SERVER_EXCEPTION);
            } else if (e instanceof ResourceAccessException) {
                // Spring raises ResourceAccessException for I/O failures such as an unreachable
                // host, and this reports them as lost connectivity.
                return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);
            }
        } catch (Exception ex) {
            // Logs both the handling failure and the original exception, then falls through to
            // UNKNOWN.
            Log.e("ErrorManager", "Error while handling an error... ", ex);
            ex.printStackTrace();
            e.printStackTrace();
        }
        return new ErrorManager(ErrorCode.UNKNOWN);
    }


    /**
     * V3 of creating an errormanager, also parsing the exception body
     */
    public static ErrorManager fromV3(Exception e) {
        try {
            // HttpStatusCodeException covers both 4xx and 5xx responses. Unlike from(), there is
            // no 404 or server-error shortcut, so every status goes through body scanning.
            if (e instanceof HttpStatusCodeException) {
                // Decodes the raw bytes as UTF-8 rather than using the charset the response
                // declares.
                String exceptionBody = getResponseBodyAsString(((HttpStatusCodeException)e).getResponseBodyAsByteArray(), "UTF-8");

                String statusText = ((HttpStatusCodeException)e).getStatusText();
                // Example: body {"errors":[]} with status text Bad Request gives
                // {"errors":[]}///Bad Request.
                String additionalInfo = exceptionBody+"///"+statusText;

                // The null passed in is the value that remains if both parse attempts fail.
                XingExceptionBodyResponse bodyResponse = determineExceptionBodyResponse(exceptionBody, statusText, null);

                ErrorCode errorCode = determineErrorCode(exceptionBody);
                if (errorCode == ErrorCode.UNKNOWN) {
                    errorCode = determineErrorCode(statusText);
                }

                return new ErrorManager(errorCode, bodyResponse, additionalInfo);
            } else if (e instanceof ResourceAccessException) {
                return new ErrorManager(ErrorCode.NO_INTERNET_CONNECTION);
            }
        } catch (Exception ex) {
            // If anything in this path throws, the older from() classification is returned
            // instead, so the result carries no parsed body or debug text.
            Timber.e(ex, "Error while handling an error... ");
            ex.printStackTrace();
            e.printStackTrace();
            return ErrorManager.from(e);
        }
        return new ErrorManager(ErrorCode.UNKNOWN);
    }

    /**
     * Tries the body as JSON first, then the status text. A parse failure is only logged, and Gson
     * returns null for null or empty input, so the result can be null.
     */
    private static XingExceptionBodyResponse determineExceptionBodyResponse(String exceptionBody, String statusText, XingExceptionBodyResponse bodyResponse) {
        try {
            bodyResponse = new Gson().fromJson(exceptionBody, XingExceptionBodyResponse.class);
        } catch (Exception ex) {
            Log.w("ErrorManager", "Can not parse exceptionbody as XingExceptionBodyResponse. body="+exceptionBody, ex);
        }
        if (bodyResponse == null) {
            try {
                bodyResponse = new Gson().fromJson(statusText, XingExceptionBodyResponse.class);
            } catch (Exception ex) {
                Log.w("ErrorManager", "Can not parse statusText as XingExceptionBodyResponse. statusText="+statusText, ex);
            }
        }
        return bodyResponse;
    }

    /**
     * Returns the id of the first error item whose type equals the text of
     * INTERNAL_SERVER_EXCEPTION and whose id is non-empty. It returns null when there is no parsed
     * body, no items or no matching item.
     */
    public static String parseErrorId(ErrorManager errorManager) {
        if (errorManager.getmExceptionBodyResponse() == null) {
            return null;
        }

        ArrayList<XingErrorItem> xingErrorItemArrayList = errorManager.getmExceptionBodyResponse().errors;
        if (xingErrorItemArrayList == null || xingErrorItemArrayList.isEmpty())
            return null;

        for (XingErrorItem xingErrorItem : xingErrorItemArrayList) {
            if (ErrorCode.INTERNAL_SERVER_EXCEPTION.toString().equals(xingErrorItem.type)
                    && xingErrorItem.id != null
                    && !xingErrorItem.id.isEmpty()) {
                return xingErrorItem.id;
            }
        }
        return null;
    }

    /**
     * Substring match in ErrorCode declaration order, so the first constant whose text occurs
     * anywhere in the input wins. If one constant's text contains another's, the one declared
     * first is returned, and input naming none gives UNKNOWN. A null input throws
     * NullPointerException: the catch in from() then returns UNKNOWN, and the catch in fromV3()
     * falls back to from().
     */
    private static ErrorCode determineErrorCode(String exceptionBody) {
        for (ErrorCode errorCodeTemp :ErrorCode.values()) {
            if (exceptionBody.contains(errorCodeTemp.toString())) {
                return errorCodeTemp;
            }
        }
        return ErrorCode.UNKNOWN;
    }

    /**
     * Wraps the checked UnsupportedEncodingException in an unchecked InternalError. With "UTF-8",
     * which every Java platform must support, that branch is not reached.
     */
    public static String getResponseBodyAsString(byte[] responseBody, String eventContentCharset) {
        try {
            return new String(responseBody, eventContentCharset);
        } catch (UnsupportedEncodingException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Getting an alert for specific error code
     */
    public static AlertDialog createGeneralAlert(ErrorCode errorCode, final Context context, DialogInterface.OnClickListener okListener,
                                                 DialogInterface.OnClickListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Codes without a case leave the builder untouched, giving a dialog with no title, message
        // or buttons.
        switch (errorCode) {

            case NO_INTERNET_CONNECTION:
                builder.setTitle(R.string.register_error_no_internet_title);
                builder.setMessage(R.string.register_error_no_internet_msg);
                builder.setPositiveButton(R.string.try_again, okListener);
                builder.setNegativeButton(R.string.cancel, cancelListener);
                // Back press or an outside tap dismisses a cancelable dialog without running
                // either button listener.
                builder.setCancelable(true);
                break;

            case PRINTING_EXCEPTION:
                builder.setTitle(R.string.register_get_ticket_print_fail_dialog_title);
                builder.setMessage(R.string.register_get_ticket_print_fail_dialog_message);
                builder.setPositiveButton(R.string.try_again, okListener);
                builder.setNegativeButton(R.string.cancel, cancelListener);
                // Not cancelable, so the user has to choose retry or cancel.
                builder.setCancelable(false);
                break;

            case MPOS_EMAIL_FAILED:
                builder.setTitle(R.string.register_get_ticket_mpos_mail_failed_title);
                builder.setMessage(R.string.register_get_ticket_mpos_mail_failed_message);
                builder.setPositiveButton(R.string.try_again, okListener);
                builder.setNegativeButton(R.string.cancel, cancelListener);
                builder.setCancelable(true);
                break;

            case EXIT_REGISTRATION:
                builder.setTitle(R.string.register_exit_title_android);
                builder.setMessage(R.string.register_exit_message_android);
                builder.setPositiveButton(R.string.confirm_yes, okListener);
                builder.setNegativeButton(R.string.confirm_no, cancelListener);
                builder.setCancelable(true);
                break;

            case CANCEL_REGISTRATION:
                builder.setTitle(R.string.register_cancel_title);
                builder.setMessage(R.string.register_cancel_message);
                builder.setPositiveButton(R.string.confirm_yes, okListener);
                builder.setNegativeButton(R.string.confirm_no, cancelListener);
                builder.setCancelable(true);
                break;

            case METHOD_NOT_ALLOWED:
                builder.setTitle(R.string.participant_detail_pay_methodnotallowed_title);
                builder.setMessage(R.string.participant_detail_pay_methodnotallowed_message);
                // The single button sits in the negative slot but runs okListener. cancelListener
                // is not used here or in the UNKNOWN case.
                builder.setNegativeButton(R.string.button_ok, okListener);
                builder.setCancelable(false);
                break;

            case UNKNOWN:
                // Sets only a title and an OK button, with no message.
                builder.setTitle(R.string.register_mpos_status_unknown_error);
                builder.setPositiveButton(R.string.button_ok, okListener);
                builder.setCancelable(false);
                break;
        }
        return builder.create();
    }

    /**
     * Additional error dialog which shows an id
     */
    public static AlertDialog createErrorWithIdDialog(String errorId, final Context context, DialogInterface.OnClickListener okListener,
                                                      DialogInterface.OnClickListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title resource is used as a format pattern with errorId as its argument, so it needs
        // a matching placeholder. The dialog keeps the builder's default cancelable setting.
        builder.setTitle(String.format(context.getString(R.string.register_error_with_id_title), errorId));
        builder.setMessage(R.string.register_error_with_id_msg);
        builder.setPositiveButton(R.string.try_again, okListener);
        builder.setNegativeButton(R.string.cancel, cancelListener);

        return builder.create();
    }

    /**
     * Case-insensitive match against the text of each UnsupportedCurrency constant. A null
     * currency matches nothing and returns false.
     */
    public static boolean isCurrencyNotSupported(String selectedCurrency) {
        for (UnsupportedCurrency unsupportedCurrency : UnsupportedCurrency.values()) {
            if (unsupportedCurrency.toString().equalsIgnoreCase(selectedCurrency)) {
                return true;
            }
        }
        return false;
    }

    /* Getters */

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    public String getDebuggingString() {
        return debuggingString;
    }

    public XingExceptionBodyResponse getmExceptionBodyResponse() {
        return mExceptionBodyResponse;
    }

    public Object getAdditionalObject1() {
        return additionalObject1;
    }

    @CallSuper
    public void logToCrashlytics() {
    }



    @Override
    public String toString() {
        return "ErrorManager{" +
                "mErrorCode=" + mErrorCode +
                ", mExceptionBodyResponse=" + mExceptionBodyResponse +
                ", debuggingString='" + debuggingString + '\'' +
                ", additionalObject1=" + additionalObject1 +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorManager)) return false;

        ErrorManager that = (ErrorManager) o;

        if (mErrorCode != that.mErrorCode) return false;
        // Null-safe comparison field by field; all four fields must match, the same fields hashed
        // below.
        if (mExceptionBodyResponse != null ? !mExceptionBodyResponse.equals(that.mExceptionBodyResponse) : that.mExceptionBodyResponse != null)
            return false;
        if (debuggingString != null ? !debuggingString.equals(that.debuggingString) : that.debuggingString != null)
            return false;
        return additionalObject1 != null ? additionalObject1.equals(that.additionalObject1) : that.additionalObject1 == null;

    }

    @Override
    public int hashCode() {
        // Combines the same four fields compared in equals using the multiplier 31, with null
        // hashed as 0.
        int result = mErrorCode != null ? mErrorCode.hashCode() : 0;
        result = 31 * result + (mExceptionBodyResponse != null ? mExceptionBodyResponse.hashCode() : 0);
        result = 31 * result + (debuggingString != null ? debuggingString.hashCode() : 0);
        result = 31 * result + (additionalObject1 != null ? additionalObject1.hashCode() : 0);
        return result;
    }
}
