/*
 * Defines update severity levels, each with a one-letter switch name and a text description,
 * ranked by their declaration order.
 */
package de.evlabex.epos.model.terminal

enum class Severity constructor(val switchName: Char, val description: String) {
    SEVERITY_MANDATORY ('A', "Mandatory update to be applied asap"),

    SEVERITY_NEXT_MANDATORY ('B', "Mandatory update that allows only one more transaction before forcing it"),

    SEVERITY_OPTIONAL ('C', "Non mandatory update, or no new update at all. No need to inform or trigger the update"),

    SEVERITY_NOTIFY_MANDATORY ('D', "Update to be applied at user's earliest convenience - client application should prompt for a manual installation repeatedly");

    fun isHigherPriorityThan(that: Severity?): Boolean {
        if (that == null) {
            throw IllegalArgumentException("Input 'Priority' to compare cannot be null!")
        } else {
            // A lower ordinal ranks higher, so SEVERITY_MANDATORY (0) beats SEVERITY_OPTIONAL (2),
            // and comparing a value with itself returns false.
            return this.ordinal < that.ordinal
        }
    }
}
