/*
 * Lists three overall authorization outcomes: SUCCESS, FAILED and REJECT.
 */
package de.evlabex.epos.internal.terminal.model.payment.authorization;

public enum AuthorizationResult {
    SUCCESS, FAILED, REJECT
}
