package de.evlabex.epos.mswitch.model;

/**
 * Entity that is versioned.
 */
public interface HasVersion  {
    /**
     * Gets version.
     *
     * @return the version
     */
    Long getVersion();

    /**
     * Sets version.
     *
     * @param version the version
     */
    void setVersion(Long version);
}
