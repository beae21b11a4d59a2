package de.evlabex.epos.model.sale.card2

import android.os.Parcelable

/**
 * marker interface for holding data extracted from payment cards
 */
interface CardData2 : Parcelable
