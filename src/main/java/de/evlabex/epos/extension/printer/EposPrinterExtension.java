package de.evlabex.epos.extension.printer;

import de.evlabex.epos.extension.EposPublicExtension;

import io.reactivex.Single;

/**
 * This interface exposes the main operations related to a printer attached workflow
 * instance.
 */
public interface EposPrinterExtension extends EposPublicExtension {
  /**
   * Represents a 57 mm paper width.
   */
  int PAPER_WIDTH_57 = 57;

  /**
   * Represents an 80 mm paper width.
   */
  int PAPER_WIDTH_80 = 80;

  /**
   * Represents a A4 paper size(210 mm width).
   */
  int PAPER_WIDTH_A4 = 210;

  /**
   * Retrieves the default printer's paper width represented by:
   *  - {@link #PAPER_WIDTH_57}
   *  - {@link #PAPER_WIDTH_80}
   *  - {@link #PAPER_WIDTH_A4}
   * @return The default printer's paper width.
   */
  Single<Integer> getPaperWidth();
}
