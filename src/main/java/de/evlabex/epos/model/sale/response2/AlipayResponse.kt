package de.evlabex.epos.model.sale.response2

/**
 * An Alipay payment response.
 */
interface AlipayResponse : StatusResponse
