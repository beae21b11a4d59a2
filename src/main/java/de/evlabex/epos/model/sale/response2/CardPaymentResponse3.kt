/*
 * Marks card payment responses as status responses, adding no members of its own.
 */
package de.evlabex.epos.model.sale.response2

interface CardPaymentResponse3 : StatusResponse
