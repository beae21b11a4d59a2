/*
 * Empty marker interface that extends ReferenceBaseRequest without adding any members.
 */
package de.evlabex.epos.model.sale.payment.request

interface ReferenceOnlyRequest: ReferenceBaseRequest
