/*
 * Top-level SDK entry point: hands out one manager per area, from sales and cash to printers and
 * terminals.
 */
package de.evlabex.epos;

public interface EposSDK {
    String SDK_VERSION = "2.15.0";

    SalesManager sales();

    InventoryManager inventory();

    CashManager cash();

    PrinterManager printer();

    FileManager fileManager();

    UserManager user();

    Other other();

    ScannerManager scanner();

    TerminalManager terminal();
}
