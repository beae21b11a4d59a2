/*
 * Implements the SDK entry point. The constructor validates the context and backend URL, refuses
 * rooted devices, sorts the supplied extensions by hardware kind, and builds the shared switch
 * configuration, client-info provider and preference-backed device store. Each accessor creates
 * its manager lazily and returns the same one afterwards. Every accessor except user() first calls
 * checkConfigured. The cash, terminal, printer and scanner managers each get their own
 * HandlerThread looper as their Rx scheduler. The Other manager receives a callback that clears
 * all cached managers, so the next accessor calls build fresh ones.
 */
package de.evlabex.epos.internal;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.scottyab.rootbeer.RootBeer;

import de.evlabex.epos.CashManager;
import de.evlabex.epos.EposSDK;
import de.evlabex.epos.FileManager;
import de.evlabex.epos.InventoryManager;
import de.evlabex.epos.Other;
import de.evlabex.epos.PrinterManager;
import de.evlabex.epos.SalesManager;
import de.evlabex.epos.ScannerManager;
import de.evlabex.epos.TerminalManager;
import de.evlabex.epos.UserManager;
import de.evlabex.epos.exceptions.RootedDeviceException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.drawer.CashDrawerDevice;
import de.evlabex.epos.extension.drawer.UninitializedCashDrawerDevice;
import de.evlabex.epos.extension.printer.PrinterDevice;
import de.evlabex.epos.extension.printer.UninitializedPrinterDevice;
import de.evlabex.epos.extension.scanner.ScannerDevice;
import de.evlabex.epos.extension.scanner.UninitializedScannerDevice;
import de.evlabex.epos.extension.terminal.TerminalDevice;
import de.evlabex.epos.extension.terminal.UninitializedTerminalDevice;
import de.evlabex.epos.internal.drawer.CashDrawerExtension;
import de.evlabex.epos.internal.printer.PrinterExtension;
import de.evlabex.epos.internal.scanner.ScannerExtension;
import de.evlabex.epos.internal.terminal.TerminalExtension;
import de.evlabex.epos.model.backend.Environment;
import de.evlabex.epos.model.user.UserCredentials;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

final class EposSdkImpl implements EposSDK {

  /**
   * There is one list per hardware kind; an extension implementing several kinds is added to each
   * matching list.
   */
  private final List<CashDrawerExtension<CashDrawerDevice, UninitializedCashDrawerDevice>> cashDrawerExtensions;

  private final List<PrinterExtension<PrinterDevice, UninitializedPrinterDevice>> printerExtensions;

  private final List<ScannerExtension<ScannerDevice, UninitializedScannerDevice>> scannerExtensions;

  private final List<TerminalExtension<TerminalDevice, UninitializedTerminalDevice>> terminalExtensions;

  /**
   * Shared by every manager; it supplies the configuration, the switch API wrapper and the
   * processor type.
   */
  private final ProcessorSwitchConfig processorConfig;

  /**
   * Only the terminal manager receives this store.
   */
  private final DeviceCommandChannel deviceAccess;

  /**
   * These non-final fields are lazy caches, and resetManagers clears them together.
   */
  private ClientInfoProvider clientInfoProvider;
  private UserManager userManager;
  private CashManager cashManager;
  private SalesManager salesManager;
  private InventoryManager inventoryManager;
  private TerminalManager terminalManager;
  private PrinterManager printerManager;
  private ScannerManager scannerManager;
  private Other other;
  private FileManager fileManager;

  EposSdkImpl(final Context context,
              Environment env,
              UserCredentials credentials,
              final List<EposPublicExtension> extensions) {

    // Keeping only the application context avoids holding onto an Activity. Null credentials are
    // replaced by a UserCredentials built from empty strings, so getCredentials is non-null for
    // checkConfigured.
    this(new SdkConfig(context.getApplicationContext(), env, credentials == null ? new UserCredentials("", "") : credentials), extensions);
  }

  private EposSdkImpl(SdkConfig config, final List<EposPublicExtension> extensions) {

    if (config.getContext() == null) {
      throw new IllegalArgumentException("Application context cannot be null");
    }
    if ((config.getEnvironment() == null)) {
      throw new IllegalArgumentException("Environment cannot be null");
    }
    if (config.getEnvironment().getUrl() == null) {
      throw new IllegalArgumentException("Backend url cannot be null");
    }
    if (!config.getEnvironment().getUrl().startsWith("https://")) {
      throw new IllegalAccessError("Backend url has to be ssl protected");
    }
    // The root check runs before any extension or network setup, so a rooted device gets
    // RootedDeviceException and no SDK instance.
    ensureNotRooted(config);

    cashDrawerExtensions = new ArrayList<>();
    printerExtensions = new ArrayList<>();
    scannerExtensions = new ArrayList<>();
    terminalExtensions = new ArrayList<>();

    // The kind checks are independent rather than else-if, so one object can serve several kinds.
    // Extensions matching none of the four kinds are ignored, and the raw casts are unchecked.
    for (EposPublicExtension extension : extensions) {
      if (extension instanceof CashDrawerExtension) {

        cashDrawerExtensions.add((CashDrawerExtension) extension);
      }
      if (extension instanceof PrinterExtension) {
        printerExtensions.add((PrinterExtension) extension);
      }
      if (extension instanceof ScannerExtension) {
        scannerExtensions.add((ScannerExtension) extension);
      }
      if (extension instanceof TerminalExtension) {
        terminalExtensions.add((TerminalExtension) extension);
      }
    }

    this.processorConfig = new ProcessorSwitchConfig(config);

    // The lists are concatenated in kind order, so a multi-kind extension appears more than once
    // here; ClientInfoProvider then keeps one map entry for its name.
    List<HardwareExtension> allExtensions = new ArrayList<>();
    allExtensions.addAll(cashDrawerExtensions);
    allExtensions.addAll(printerExtensions);
    allExtensions.addAll(scannerExtensions);
    allExtensions.addAll(terminalExtensions);

    this.clientInfoProvider = new ClientInfoProvider(config.getContext(), allExtensions);
    this.deviceAccess = new PreferencesConfigStore(config.getContext());
    Timber.treeCount();
  }

  /**
   * A hit from any single check is enough, and || short-circuits, so the remaining checks are
   * skipped once one detects root.
   */
  private void ensureNotRooted(SdkConfig config) {
    RootBeer rootBeer = new RootBeer(config.getContext());

    if (rootBeer.detectRootManagementApps()
        || rootBeer.detectPotentiallyDangerousApps()
        || rootBeer.checkForBinary("su")
        || rootBeer.checkForDangerousProps()
        || rootBeer.checkForRWPaths()
        || rootBeer.checkSuExists()
        || rootBeer.checkForRootNative())
      throw new RootedDeviceException();
  }

  /**
   * This only drops references. The next accessor call builds a new manager, and for thread-backed
   * managers it starts another HandlerThread.
   */
  private void resetManagers() {
    userManager = null;
    cashManager = null;
    salesManager = null;
    inventoryManager = null;
    terminalManager = null;
    printerManager = null;
    scannerManager = null;
    other = null;
    fileManager = null;
  }

  @Override
  public UserManager user() {
    // Unlike every other accessor, this one does not call checkConfigured.
    if (userManager == null) {
      userManager = new UserManagerImpl(this, processorConfig);
    }
    return userManager;
  }

  @Override
  public CashManager cash() {
    checkConfigured();
    if (cashManager == null) {
      // The thread must be started before getLooper, which returns null for a thread that is not
      // alive and otherwise waits until the looper exists.
      HandlerThread handlerThread = new HandlerThread("CashManagerThread");
      handlerThread.start();
      Scheduler scheduler = AndroidSchedulers.from(handlerThread.getLooper());
      cashManager = new CashManagerImpl(processorConfig.getConfig().getContext(), processorConfig.getApiWrapper(), cashDrawerExtensions, scheduler, true);
    }
    return cashManager;
  }

  @Override
  public SalesManager sales() {
    checkConfigured();
    if (salesManager == null) {
      // The sales manager also gets this SDK and the shared clientInfoProvider, so client info is
      // built at most once across sales.
      salesManager = new SalesManagerImpl(processorConfig.getConfig(), processorConfig.getApiWrapper(), this, clientInfoProvider, processorConfig.getProcessorType());
    }
    return salesManager;
  }

  @Override
  public InventoryManager inventory() {
    checkConfigured();
    if (inventoryManager == null) {
      inventoryManager = new SdkInventoryManager(processorConfig.getApiWrapper());
    }
    return inventoryManager;
  }

  @Override
  public TerminalManager terminal() {
    checkConfigured();
    if (terminalManager == null) {
      HandlerThread handlerThread = new HandlerThread("TerminalManagerThread");
      handlerThread.start();
      Scheduler scheduler = AndroidSchedulers.from(handlerThread.getLooper());
      terminalManager = new TerminalManagerImpl(processorConfig.getConfig(), deviceAccess,
          processorConfig.getApiWrapper(), terminalExtensions, processorConfig.getProcessorType(), scheduler, true);
    }
    return terminalManager;
  }

  @Override
  public PrinterManager printer() {
    checkConfigured();
    if (printerManager == null) {
      HandlerThread handlerThread = new HandlerThread("PrinterManagerThread");
      handlerThread.start();
      Scheduler scheduler = AndroidSchedulers.from(handlerThread.getLooper());
      printerManager = new PrinterManagerImpl(processorConfig.getConfig().getContext(), printerExtensions, scheduler, true);
    }

    return printerManager;
  }

  @Override
  public ScannerManager scanner() {
    checkConfigured();
    if (scannerManager == null) {
      HandlerThread handlerThread = new HandlerThread("ScannerManagerThread");
      handlerThread.start();
      Scheduler scheduler = AndroidSchedulers.from(handlerThread.getLooper());
      scannerManager = new ScannerManagerImpl(processorConfig.getConfig(), scannerExtensions, scheduler, true);
    }

    return scannerManager;
  }

  @Override
  public FileManager fileManager() {
    checkConfigured();
    if (fileManager == null) {
      fileManager = new FileManagerImpl(processorConfig.getApiWrapper());
    }
    return fileManager;
  }

  @Override
  public Other other() {
    checkConfigured();
    if (other == null) {
      // The callback lets SdkOtherManager clear every cached manager, so later accessor calls
      // rebuild them against the current processorConfig.
      other = new SdkOtherManager(processorConfig, () -> resetManagers());
    }
    return other;
  }

  /**
   * Rechecks the configuration on every accessor call. TextUtils.isEmpty rejects both a null and
   * an empty URL, and each failure throws IllegalStateException naming the missing piece.
   */
  private void checkConfigured() {
    SdkConfig sdkConfig = processorConfig.getConfig();
    Environment environment = sdkConfig.getEnvironment();
    if (environment == null) {
      throw new IllegalStateException("Environment is required!");
    }
    if (TextUtils.isEmpty(environment.getUrl())) {
      throw new IllegalStateException("Wrong backend url in environment!");
    }
    if (sdkConfig.getCredentials() == null) {
      throw new IllegalStateException("User credentials are required!");
    }

    if (sdkConfig.getContext() == null) {
      throw new IllegalStateException("Context is required!");
    }
  }
}
