/*
 * Empty marker interface under SaleRequest, shared by the EFT and Wechat reverse requests.
 */
package de.evlabex.epos.model.sale.payment.request

interface ReverseRequest2: SaleRequest
