/*
 * Marker interface with no members of its own; it only extends StatusResponse.
 */
package de.evlabex.epos.model.sale.response2

interface WechatResponse : StatusResponse
