package de.evlabex.epos.mswitch.model.enums;

/**
 * Priority values.
 */
public enum Priority {

    A,
    B,
    C,
    D;

    /**
     * Compares to another 'Priority' and returns true if the current priority is higher than the other.
     * Higher priorities have ascending characters from A to D so A is the highest priority.
     * @param priority The 'Priority' to compare to
     * @return True, if the current priority is higher than the other 'Priority'
     */
    public boolean isHigherPriorityThan(Priority priority) {
        // A null argument is rejected instead of being ranked lowest.
        if (priority == null) {
            throw new IllegalArgumentException("Input 'Priority' to compare cannot be null!");
        }
        // Depends on declaration order. A has ordinal 0 and D has ordinal 3, so
        // A.isHigherPriorityThan(B) is true and B.isHigherPriorityThan(B) is false. Reordering the
        // constants changes the results.
        return this.ordinal() < priority.ordinal();
    }
}
