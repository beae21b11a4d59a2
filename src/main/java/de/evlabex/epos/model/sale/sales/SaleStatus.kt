package de.evlabex.epos.model.sale.sales

/**
 * List of possible sales states.
 */
enum class SaleStatus {
    /**
     * Sale is canceled.
     */
    CANCELED,
    /**
     * Sale is completed.
     */
    COMPLETED,
    /**
     * Sale is failed.
     */
    FAILED,
    /**
     * Sale is failed and needs intervention.
     */
    FAILED_INTERVENE,
    /**
     * Sale is in progress.
     */
    IN_PROGRESS,
    /**
     * Sale is partially returned
     */
    PARTIALLY_RETURNED,
    /**
     * Sale is returned
     */
    RETURNED,
    /**
     * Sale is not confirmed yet.
     */
    UNCONFIRMED,
    /**
     * Sale status is unknown.
     */
    UNKNOWN
}
