package de.evlabex.epos.model.sale.card

import de.evlabex.epos.model.sale.card2.CardData2

/**
 * Manually keyed card data (PAN and expiry).
 */
interface CardExpiryInfo : CardData2
