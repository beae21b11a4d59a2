/*
 * Marks status responses as types that carry payment statuses.
 */
package de.evlabex.epos.model.sale.response2

interface StatusResponse : HasStatuses
