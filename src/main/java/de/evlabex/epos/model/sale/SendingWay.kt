/*
 * Two sending channel constants, kept in declaration order.
 */
package de.evlabex.epos.model.sale

enum class SendingWay { SMS, EMAIL }
