/*
 * Lists the error kinds the app recognises, each tied to a fixed key string: server error
 * identifiers and the app's own error and alert keys. toString returns that key instead of the
 * constant name, so concatenation and logging show the key while name() and valueOf still use the
 * constant name.
 */
package com.renbezo.easyentry.common.errors;

import de.evlabex.accept.sdk.extensions.PaymentFlowController;

import java.io.Serializable;

public enum ErrorCode implements Serializable {
    INVALID_PASSWORD("com.amiando.api.rest.InvalidPassword"),
    MISSING_PASSWORD("com.amiando.api.rest.MissingParam.password"),
    INTERNAL_SERVER_EXCEPTION("com.amiando.api.rest.InternalServerException"),
    OBJECT_NOT_FOUND("com.amiando.api.rest.ObjectNotFound"),
    VALIDATION_FAILED("com.amiando.purchase.ValidationFailed"),
    NOT_AUTHORIZED("com.amiando.api.rest.NotAuthorized"),
    INVALID_API_KEY("com.amiando.api.rest.InvalidApiKey"),
    MISSING_APIKEY("com.amiando.api.rest.MissingParam.apikey"),
    METHOD_NOT_ALLOWED("com.amiando.payment.MethodNotAllowed"),
    NOT_ENOUGH_TICKETS_AVAILABLE("com.amiando.Purchase.NotEnoughTicketsAvailable"),
    MISSING_TICKETS("com.amiando.api.rest.MissingParam.tickets"),
    NO_INTERNET_CONNECTION("com.renbezo.easyentry.common.errors.NoConnectionToServer"),
    TO_MANY_EVENTS_SELECTED("com.renbezo.easyentry.purchase.errors.ToManyEventsSelected"),
    EVENT_IS_OVER("com.renbezo.easyentry.purchase.errors.EventIsOver"),
    CURRENCY_NOT_SUPPORTED("com.renbezo.easyentry.purchase.errors.CurrencyNotSupported"),
    UNKNOWN("com.renbezo.easyentry.common.errors.Unkown"),
    BAD_REQUEST("com.renbezo.easyentry.common.errors.BadRequest"),
    NO_PAYMENT_OPTIONS_AVAILABLE("com.renbezo.easyentry.common.errors.NoPaymentOptionsAvailable"),
    EASY_ENTRY_EXCEPTION("com.renbezo.easyentry.common.errors.easyentryexception"),
    PRINTING_EXCEPTION("com.renbezo.easyentry.common.errors.printingerror"),
    TIME_ALMOST_UP("com.renbezo.easyentry.common.purchase.alert.TimeAlmostUp"),
    CANCEL_REGISTRATION("com.renbezo.easyentry.common.purchase.alert.CancelRegistration"),
    EXIT_REGISTRATION("com.renbezo.easyentry.common.purchase.alert.ExitRegistration"),
    DEMO_MODE("com.renbezo.easyentry.common.errors.DemoMode"),
    MPOS_NO_DEVICES("com.renbezo.easyentry.common.purchase.mpos.NoDevices"),
    MPOS_LOGIN_FAILED("com.renbezo.easyentry.common.purchase.mpos.LoginFailed"),
    MPOS_ERROR("com.renbezo.easyentry.common.purchase.mpos.Error"),
    MPOS_EMAIL_FAILED("com.renbezo.easyentry.common.purchase.mpos.EmailFailed");

    /**
     * Set once per constant in the constructor and never changed.
     */
    private final String mExceptionString;

    /**
     * Every listed constant passes its key here directly.
     */
    private ErrorCode(String exceptionString) {
        mExceptionString = exceptionString;
    }

    /**
     * The key is the prefix plus the SDK error's string form; an error that prints as X gives
     * "com.renbezo.easyentry.common.mpos.X". No constant uses this constructor.
     */
    ErrorCode(PaymentFlowController.Error mposError) {
        // Concatenation turns the SDK error into text through its toString, and a null error
        // becomes the text null.
        this("com.renbezo.easyentry.common.mpos." + mposError);
    }

    /**
     * Looking up a constant from a received key means comparing against toString, since valueOf
     * only matches constant names such as INVALID_PASSWORD.
     */
    @Override
    public String toString() {
        return mExceptionString;
    }
}
