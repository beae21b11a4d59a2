/*
 * Collects CashRegister changes through a fluent builder and later replays them on a register.
 * forceUpdater() returns the builder behind the CashRegisterUpdates interface, each cashDrawer
 * call appends a command, and build() hands the command list, version and force flag to a new
 * updater. Every updater built this way has forceUpdate true and ifMatchVersion -1, because no
 * builder method changes those defaults.
 */
package de.evlabex.epos.util.updater;

import de.evlabex.epos.model.cashdrawertype.CashDrawerType;
import de.evlabex.epos.model.cashregisters.CashRegister;

import java.util.ArrayList;
import java.util.List;

public class CashRegisterUpdater {

    private List<CashRegisterCommand.Command> commands;
    private long ifMatchVersion;
    private boolean forceUpdate;

    private CashRegisterUpdater(CashRegisterUpdater.Builder builder) {
        // The builder's list is shared, not copied, so commands added to the builder after build()
        // also run in this updater.
        commands = builder.commands;
        ifMatchVersion = builder.ifMatchVersion;
        forceUpdate = builder.forceUpdate;
    }

    public static CashRegisterUpdates forceUpdater() {
        return new CashRegisterUpdater.Builder();
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public long getIfMatchVersion() {
        return ifMatchVersion;
    }

    public void update(CashRegister cashRegister) {
        if (cashRegister == null) {
            return;
        }
        // Commands run in insertion order, so a later cashDrawer command overwrites the values set
        // by an earlier one.
        for (CashRegisterCommand.Command command : commands) {
            command.execute(cashRegister);
        }
    }

    public interface CashRegisterUpdates {
        CashRegisterUpdater build();

        CashRegisterUpdates cashDrawer(String cashDrawerSerialNo, CashDrawerType type);
    }

    private static class Builder implements CashRegisterUpdates {
        private List<CashRegisterCommand.Command> commands = new ArrayList<>();

        private long ifMatchVersion = -1L;
        private boolean forceUpdate = true;

        private void addCommand(CashRegisterCommand.Command command) {
            commands.add(command);
        }

        @Override
        public CashRegisterUpdates cashDrawer(String cashDrawerSerialNo, CashDrawerType type) {
            addCommand(new CashRegisterCommand.CashDrawerCommand(cashDrawerSerialNo, type));
            // Returning the builder lets calls chain, as in forceUpdater().cashDrawer("A1",
            // type).build().
            return this;
        }

        @Override
        public CashRegisterUpdater build() {
            return new CashRegisterUpdater(this);
        }
    }
}
