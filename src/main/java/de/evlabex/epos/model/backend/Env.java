/*
 * Fixed set of backend environments, each holding the base URL that getUrl returns for the
 * Environment contract.
 */
package de.evlabex.epos.model.backend;

public enum Env implements Environment {
    SWITCH_TEST("https://switch-test.payments.example/"), SWITCH("https://switch.payments.example/");

    private String url;

    Env(String url) {
        this.url = url;

    }

    @Override
    public String getUrl() {
        return url;
    }

}
