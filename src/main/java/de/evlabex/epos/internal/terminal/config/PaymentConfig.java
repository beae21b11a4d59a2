/*
 * Applies a PaymentConfiguration to a terminal, signalling completion or failure through an RxJava
 * Completable.
 */
package de.evlabex.epos.internal.terminal.config;

import de.evlabex.epos.internal.terminal.model.initialize.PaymentConfiguration;

import io.reactivex.Completable;

public interface PaymentConfig {

    Completable setPaymentConfigurations(PaymentConfiguration configuration);

}
