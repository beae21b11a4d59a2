/*
 * Empty marker interface under SaleRequest; ReturnableRequest2 builds on it.
 */
package de.evlabex.epos.model.sale.payment.request

interface ReturnRequest2: SaleRequest
