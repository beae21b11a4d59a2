package de.evlabex.epos.internal;

import de.evlabex.epos.mswitch.MswitchApi;

/**
 * Keeps the client as given; the field is not final, so subclasses may replace it.
 */
abstract class SwitchClientHolder {

  protected MswitchApi switchClient;

  // The inventory and other managers read the same client under this name.
  protected MswitchApi mswitchClient;

  SwitchClientHolder(MswitchApi switchClient) {
    this.switchClient = switchClient;
    this.mswitchClient = switchClient;
  }
}
