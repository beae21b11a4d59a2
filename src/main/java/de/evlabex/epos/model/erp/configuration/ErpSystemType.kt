/*
 * Lists ERP system types; only one constant is defined.
 */
package de.evlabex.epos.model.erp.configuration

enum class ErpSystemType {
    SAP_BY_DESIGN
}
