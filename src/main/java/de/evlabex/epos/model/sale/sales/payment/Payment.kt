/*
 * Declares the nullable, read-only fields that payments expose, and makes every implementation
 * Parcelable so it can pass between Android components.
 */
package de.evlabex.epos.model.sale.sales.payment

import android.os.Parcelable

import de.evlabex.epos.model.user.User

import java.math.BigDecimal

import org.threeten.bp.OffsetDateTime

interface Payment : Parcelable {
    val id: String?
    val version: Long?
    
    val status: PaymentStatus?
    
    val amount: BigDecimal?
    
    val initialized: OffsetDateTime?
    
    val lastUpdated: OffsetDateTime?
    
    val user: User?
    
    val message: String?
}
