/*
 * Adds a nullable authorization code to the status response contract.
 */
package de.evlabex.epos.model.sale.response2

interface CardPaymentResponse2: StatusResponse {
    val authorizationCode: String?
}
