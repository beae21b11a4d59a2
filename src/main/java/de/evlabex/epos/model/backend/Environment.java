/*
 * Contract for any type that supplies a backend base URL through getUrl.
 */
package de.evlabex.epos.model.backend;

public interface Environment {

    String getUrl();
}
