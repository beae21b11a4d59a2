/*
 * Marks payment responses as a kind of status response.
 */
package de.evlabex.epos.model.sale.response2

interface PaymentResponse : StatusResponse
