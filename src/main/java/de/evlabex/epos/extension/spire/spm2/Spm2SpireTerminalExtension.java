/*
 * Supplies one lazily created Spire-family terminal extension for the SPm2 model, reporting a
 * fixed model name and using its own simple class name as the extension name.
 */
package de.evlabex.epos.extension.spire.spm2;

import de.evlabex.epos.extension.spire.SpireTerminalExtension;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;

public class Spm2SpireTerminalExtension extends SpireTerminalExtension {

  private static Spm2SpireTerminalExtension instance;

  public static EposTerminalExtension getInstance() {
    // Creates the instance on the first call only; the private constructor keeps other code from
    // creating more.
    if (instance == null) {
      instance = new Spm2SpireTerminalExtension();
    }
    return instance;
  }

  private Spm2SpireTerminalExtension() {
  }

  @Override
  public String getExtensionName() {
    return this.getClass().getSimpleName();
  }

  @Override
  public String getExtensionVersion() {
    return "";
  }

  @Override
  public String getModelName() {
    return "SPm2";
  }
}
