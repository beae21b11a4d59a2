/*
 * Holds commands that each apply one change to a CashRegister; the one shown command writes a cash
 * drawer serial number and type onto a register.
 */
package de.evlabex.epos.util.updater;

import de.evlabex.epos.model.cashdrawertype.CashDrawerType;
import de.evlabex.epos.model.cashregisters.CashRegister;

public class CashRegisterCommand {

    private CashRegisterCommand() {
        // Throwing also blocks creation through reflection; the outer class only groups the nested
        // types.
        throw new IllegalAccessError("CashRegisterCommand class");
    }

    @FunctionalInterface
    public interface Command {
        void execute(CashRegister cashRegister);
    }

    public static class CashDrawerCommand implements Command {
        private String cashDrawerSerialNumber;
        private CashDrawerType cashDrawerType;

        public CashDrawerCommand(String cashDrawerSerialNumber, CashDrawerType cashDrawerType) {
            this.cashDrawerSerialNumber = cashDrawerSerialNumber;
            this.cashDrawerType = cashDrawerType;
        }

        @Override
        public void execute(CashRegister cashRegister) {
            // A null register is skipped silently instead of raising an error.
            if (cashRegister == null) {
                return;
            }
            // A null serial number is stored as an empty string, while a null type is passed
            // through unchanged.
            cashRegister.setCashDrawerSerialNo(cashDrawerSerialNumber == null ? "" : cashDrawerSerialNumber);
            cashRegister.setCashDrawerType(cashDrawerType);
        }

    }
}
