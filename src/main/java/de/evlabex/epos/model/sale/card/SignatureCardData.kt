/*
 * Declares no members of its own beyond those inherited from SignatureImageData;
 * MagstripeUpdateCardData2 implements it.
 */
package de.evlabex.epos.model.sale.card

interface SignatureCardData : SignatureImageData
