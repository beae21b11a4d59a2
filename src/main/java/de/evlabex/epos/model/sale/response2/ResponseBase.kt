package de.evlabex.epos.model.sale.response2

/**
 * A payment response that carries the statuses of its payment.
 */
interface ResponseBase : HasStatuses
