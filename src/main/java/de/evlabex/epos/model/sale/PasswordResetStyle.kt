/*
 * Two password reset style constants, kept in declaration order.
 */
package de.evlabex.epos.model.sale

enum class PasswordResetStyle { EMAIL, USERNAME }
