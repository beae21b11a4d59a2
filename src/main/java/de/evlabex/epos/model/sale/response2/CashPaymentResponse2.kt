package de.evlabex.epos.model.sale.response2

/**
 * Cash payment response
 */
interface CashPaymentResponse2 : StatusResponse
