package de.evlabex.accept.sdk.util;

import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.model.Payment;
import de.evlabex.accept.sdk.model.PaymentItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TaxUtils {

    private static final boolean DEBUG = false;
    private static final String TAG = TaxUtils.class.getSimpleName();
    /**
     * Four decimals let a percentage keep two fraction digits, for example 12.25% becomes 0.1225.
     */
    private static final int DISCOUNT_SCALE = 4;

    private static BigDecimal one = new BigDecimal("1");
    private static BigDecimal hundred = new BigDecimal("100");

    /**
     * get Payment item Netto (total price excluding taxes);
     * for inclusive prices the tax is subtracted, otherwise brutto is returned as is
     * @param brutto price of all items with same VAT rate in one PaymentItem
     * @param vatRate VAT rate value
     * @return netto price withouth VAT
     */
    public static BigDecimal getPaymentItemNetto(BigDecimal brutto, float vatRate, boolean isTaxInclusive) {
        BigDecimal netto;
        if(isTaxInclusive)
            netto = brutto.subtract(getPaymentItemTax(brutto, vatRate, isTaxInclusive));
        else
            netto = brutto;
        return netto;
    }

    /**
     * get Payment item vat
     * for inclusive prices the tax is extracted from brutto, otherwise it is computed on top of brutto
     *
     * @param brutto price of all items with same VAT rate in one PaymentItem
     * @param vatRate VAT rate value
     * @return vat price
     */
    public static BigDecimal getPaymentItemTax(BigDecimal brutto, float vatRate, boolean isTaxInclusive) {
        double TOTAL_SCALE = 5;
        BigDecimal tax;
        if(isTaxInclusive) {
            // Inclusive tax is taken out of brutto as brutto × rate / (1 + rate). The first
            // quotient keeps the dividend's scale, and the result is then cut down, never rounded
            // up, to two decimals.
            tax = brutto.multiply(hundred)
                    .multiply(new BigDecimal(vatRate))
                    .divide(one.add(
                            new BigDecimal(vatRate)), BigDecimal.ROUND_HALF_DOWN)
                    .divide(hundred, (int) TOTAL_SCALE, BigDecimal.ROUND_DOWN).setScale(2, BigDecimal.ROUND_DOWN);
        }
        else {
            BigDecimal tmp = brutto.multiply(hundred).setScale(2, RoundingMode.HALF_UP);
            // Exclusive tax is worked out in cents and rounded once, half-even, to a whole cent.
            // For example, 10.05 at 0.19 gives 1005.00 × 0.19 = 190.95, which rounds to 191 and
            // then 1.91.
            tax = tmp.multiply(new BigDecimal(String.valueOf(vatRate))).setScale(2, RoundingMode.HALF_UP).setScale(0, BigDecimal.ROUND_HALF_EVEN).divide(hundred);
        }
        return tax;
    }

    public static BigDecimal getServiceChargeTax(BigDecimal serviceChargeAmount, float vatRate, boolean isTaxInclusive) {
        if(isTaxInclusive) {
            BigDecimal sum = serviceChargeAmount.divide(one.add(
                    new BigDecimal(Float.toString(vatRate))),2, BigDecimal.ROUND_DOWN);
            return serviceChargeAmount.subtract(sum);
        }
        else
            return getPaymentItemTax(serviceChargeAmount, vatRate, false);
    }

    private static class PaymentItemComparator implements Comparator<PaymentItem>{

        @Override
        public int compare(PaymentItem lhs, PaymentItem rhs) {
            // Grouped items are sorted by ascending tax rate.
            return Float.compare(lhs.getTaxRate(), rhs.getTaxRate());
        }
    }

    /**
     * get total amount of all products (gross value) with different Vats within transaction
     * @param items - List of PaymentItems
     * @return total amount of all payment items
     */
    public static BigDecimal getTotalItemsAmount(List<PaymentItem> items, boolean isTaxInclusive, final BigDecimal discount) {
        BigDecimal paymentItemsNetto = BigDecimal.ZERO;
        BigDecimal paymentItemsTax = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;

        for(PaymentItem oneItem : items) {
            BigDecimal itemTotal = oneItem.getTotalPrice(discount);
            paymentItemsNetto = paymentItemsNetto.add(getPaymentItemNetto(itemTotal, oneItem.getTaxRate(), isTaxInclusive));
            paymentItemsTax = paymentItemsTax.add(getPaymentItemTax(itemTotal, oneItem.getTaxRate(), isTaxInclusive));
        }
        // For exclusive prices the per-item tax is thrown away and worked out again per rate
        // group, so rounding happens once per rate.
        if(!isTaxInclusive) {
            paymentItemsTax = BigDecimal.ZERO;
            // This may append new rates to the shared preference list that is passed in.
            List<PaymentItem> listGroupedTaxes = groupPaymentItemsTax(items, AcceptSDK.getPrefTaxArray());

            for(PaymentItem groupedTax : listGroupedTaxes) {
                paymentItemsTax = paymentItemsTax.add(getPaymentItemTax(groupedTax.getTotalPrice(discount), groupedTax.getTaxRate(), false));
            }
        }
        total = paymentItemsNetto.add(paymentItemsTax);
        return total;
    }

    /**
     * get total amount of product with VAT within transaction
     * @param paymentItem - Payment item
     * @return total amount of all payment items with VAT
     */
    public static BigDecimal getTotalItemAmount(PaymentItem paymentItem) {
        BigDecimal total = new BigDecimal("0.00");
        BigDecimal itemTaxNetto = getPaymentItemNetto(paymentItem.getTotalPrice(), paymentItem.getTaxRate(), false);
        BigDecimal itemTaxTax = getPaymentItemTax(paymentItem.getTotalPrice(), paymentItem.getTaxRate(), false);
        return total.add(itemTaxNetto).add(itemTaxTax);
    }

    /**
     * is transaction's taxes inclusive
     * @param payment - input transaction
     * @return true = inclusive
     */
    public static boolean transactionTaxesInclusive(Payment payment) {
        return transactionTaxesInclusive(payment.getTip(),payment.getServiceCharge(), payment.isServiceChargeHidden(), payment.getPaymentItems(), payment.getTotalAmount());
    }

    /**
     * is transaction's taxes inclusive
     * @param tip - amount of tip
     * @param serviceCharge - amount of service charge
     * @param isServiceChargeHidden - is service charge hidden
     * @param paymentItems - list of payment items
     * @param totalAmount - total amount of paymentItems with service charge?
     * @return true = inclusive
     */
    public static boolean transactionTaxesInclusive(BigDecimal tip, BigDecimal serviceCharge, boolean isServiceChargeHidden, List<PaymentItem> paymentItems, BigDecimal totalAmount) {
        boolean isInclusive = false;
        BigDecimal sum = new BigDecimal("0.00");
        BigDecimal sc = new BigDecimal("0.00");

        // A hidden service charge is left out of the sum.
        if (!isServiceChargeHidden) sc = serviceCharge;

        for (PaymentItem oneItem : paymentItems)
            sum = sum.add(oneItem.getTotalPrice());
        sum = sum.add(tip).add(sc);

        // compareTo ignores scale, so 10.0 and 10.00 count as equal. Any mismatch, such as tax
        // added on top, makes the transaction exclusive.
        if(sum.compareTo(totalAmount) == 0) isInclusive = true;
        return isInclusive;
    }

    public static String taxRateToString(int maximumFractionDigits, float taxRate) {
        // Zero is returned directly as "0".
        if(Float.compare(taxRate, Float.valueOf("0")) == 0){
            return "0";
        }else{
            BigDecimal taxRateDec = new BigDecimal(taxRate*100);
            taxRateDec = taxRateDec.setScale(maximumFractionDigits, RoundingMode.HALF_EVEN).stripTrailingZeros();
            // toPlainString keeps values such as 20 from printing in exponent form once trailing
            // zeros are stripped.
            return taxRateDec.toPlainString();
        }
    }

    public static BigDecimal getServiceCharge(float sc, float vatRate, boolean isTaxInclusive, List<PaymentItem> paymentItems, ArrayList<Float> taxRates) {
        BigDecimal sc_tmp = new BigDecimal("0");
        BigDecimal scTotal = new BigDecimal("0");

        BigDecimal netAmount = getPaymentItemsNetAmount(paymentItems, !isTaxInclusive, taxRates);
        sc_tmp = netAmount.multiply(new BigDecimal("100")).multiply(new BigDecimal(String.valueOf(sc)));

        if (isTaxInclusive) {
            // Here sc_tmp goes back from cents to currency, rounded half-even to two decimals.
            sc_tmp = sc_tmp.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN); // decimal calculations
            List<PaymentItem> listGroupedTaxes = groupPaymentItemsTax(paymentItems, taxRates);
            BigDecimal scExclusiveTax = getSCExclusiveTax(listGroupedTaxes, vatRate, sc_tmp);
            scTotal = sc_tmp.add(scExclusiveTax).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        } else {
            // In the exclusive branch the charge is rounded to whole cents before its VAT is
            // added. For example, a net of 50.00 at 0.10 gives 500 cents, plus 95 cents of VAT at
            // 0.19, which is 5.95.
            sc_tmp = sc_tmp.setScale(0, BigDecimal.ROUND_HALF_EVEN);
            if (vatRate != 0) {
                BigDecimal vatTax = sc_tmp.multiply(new BigDecimal(String.valueOf(vatRate))).setScale(0, BigDecimal.ROUND_HALF_EVEN);
                scTotal = sc_tmp.add(vatTax).divide(new BigDecimal("100"), 2, RoundingMode.DOWN);
            } else scTotal = sc_tmp.divide(new BigDecimal("100"), 2, RoundingMode.DOWN);
        }
        return scTotal;
    }

    public static BigDecimal getServiceChargeNetAmount(float sc, List<PaymentItem> paymentItems, boolean isTaxInclusive, ArrayList<Float> taxRates) {
        BigDecimal netAmount = getPaymentItemsNetAmount(paymentItems, isTaxInclusive, taxRates).multiply(new BigDecimal(String.valueOf(sc)));
        // The result is rounded half-even to cents.
        BigDecimal result = new BigDecimal(String.valueOf(netAmount)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        return result;
    }

    public static BigDecimal getSCExclusiveTax(List<PaymentItem> listGroupedTaxes, float vatRate, BigDecimal sc_tmp) {
        BigDecimal suma = null;
        for (PaymentItem groupedTax : listGroupedTaxes) {
            // The rate must match the float exactly. Grouping leaves at most one entry per rate,
            // so this matches at most one group.
            if (groupedTax.getTaxRate() == vatRate) {
                // The service-charge tax is tax(group + charge) minus tax(group), so its rounding
                // agrees with the combined total. For example, a group of 10.00 at 0.19 has a tax
                // of 1.90, 11.00 has 2.09, so 1.00 of charge carries 0.19.
                BigDecimal tempSum = groupedTax.getTotalPrice().add(sc_tmp);
                suma = getPaymentItemTax(tempSum, vatRate, false);
                BigDecimal taxinItem = getPaymentItemTax(groupedTax.getTotalPrice(), groupedTax.getTaxRate(), false);
                suma = suma.subtract(taxinItem);
            }
        }

        // When no item shares the service-charge rate, the charge is taxed on its own.
        if (suma == null) suma = getPaymentItemTax(sc_tmp, vatRate, false);

        return suma;
    }

    /**
     * get sum of total price of all payment items, without any taxes (net amount)
     * @param paymentItems list of payment items
     * @param isTaxInclusive are prices inclusive
     * @param taxRates taxes rates
     * @return sum of payment items prices
     */
    public static BigDecimal getPaymentItemsNetAmount(List<PaymentItem> paymentItems, boolean isTaxInclusive, ArrayList<Float> taxRates) {
        BigDecimal netAmount = new BigDecimal("0");
        List<PaymentItem> listGroupedTaxes = groupPaymentItemsTax(paymentItems, taxRates);

        for (PaymentItem groupedTax : listGroupedTaxes)
            netAmount = netAmount.add(getPaymentItemNetto(groupedTax.getTotalPrice(), groupedTax.getTaxRate(), isTaxInclusive));

        return netAmount;
    }

    /**
     * get sum of total price of all payment items, with taxes (gross amount)
     * @param payment payment holding the payment items
     * @return sum of payment items prices
     */
    public static BigDecimal getPaymentItemsGrossAmount(Payment payment) {
        BigDecimal sum = BigDecimal.ZERO;
        for(PaymentItem item : payment.getPaymentItems()) {
            sum = sum.add(item.getTotalPrice());
        }
        return sum;
    }

    /**
     * group payment items by same tax rate into one payment item price and return result
     * @param paymentItems list of payment items
     * @param taxRates tax rates
     * @return one payment item per tax rate, sorted by tax rate
     */
    public static List<PaymentItem> groupPaymentItemsTax(List<PaymentItem> paymentItems, ArrayList<Float> taxRates) {

        // sum prices per tax rate
        HashMap<Float, BigDecimal> map = new HashMap<>();
        for (int i = 0; i < paymentItems.size(); i++) {
            Float key = paymentItems.get(i).getTaxRate();
            // This changes the caller's list: every rate not yet seen is appended to it.
            if (!taxRates.contains(key)) taxRates.add(key);
            if (!map.containsKey(key)) {
                map.put(key, paymentItems.get(i).getTotalPrice());
            }
            else {
                BigDecimal value = map.get(key);
                map.remove(key);
                map.put(key, value.add(paymentItems.get(i).getTotalPrice()));
            }
        }

        Set<Float> keys = map.keySet();
        List<PaymentItem> forReturn = new ArrayList<>();
        int counter = 0;

        // add a zero tax rate if payment has no taxes
        if(taxRates.size() == 0) taxRates.add(0.f);

        // group prices by tax rates
        for (; counter < taxRates.size(); counter++) {
            for (Float key : keys) {
                // Float.equals compares the bits, so rates that differ only in float
                // representation stay in separate groups.
                if (taxRates.get(counter).equals(key)) {
                    // Each group is one item of quantity 1 whose price is the sum for that rate.
                    forReturn.add(new PaymentItem(1, null, map.get(key), key));
                }
            }
        }

        Collections.sort(forReturn,new PaymentItemComparator());
        return forReturn;
    }

    /**
     * get string with tax value in percent
     * @param taxRate tax rate value
     * @return string with tax value with percent sing
     */
    public static String getTaxToStringWithPercent(float taxRate) {
        double tmp = Float.valueOf(100*taxRate);
        return TaxUtils.format(tmp) + "%";
    }

    public static String format(double value) {

        long longValue = (long) value;
        // do not have any fraction part
        if (value == longValue)
            return String.format("%d", longValue);
        else
            return String.format("%s", value);
    }

    /**
     * convert discount percentage to decimal fraction
     * @param percents discount
     * @return BigDecimal discount
     */
    public static BigDecimal discountToDecimal(float percents) {
        BigDecimal discount = BigDecimal.ZERO;
        // Percent becomes a fraction with four decimals. For example, 15 gives 0.1500 and 12.5
        // gives 0.1250.
        discount = new BigDecimal(percents / 100f).setScale(DISCOUNT_SCALE, RoundingMode.HALF_UP);
        return discount;
    }

    /**
     * get discount amount from percentage [float] value.
     * @param percents percentage value of discount
     * @return BigDecimal value of discount amount
     */
    public static BigDecimal getDiscountAmount(float percents, boolean isVatInclusive, List<PaymentItem> listGroupedTaxes) {
        BigDecimal discount = discountToDecimal(percents);

        BigDecimal withoutDiscount = getTotalItemsAmount(listGroupedTaxes, isVatInclusive, null);
        BigDecimal withDiscount = getTotalItemsAmount(listGroupedTaxes, isVatInclusive, discount);
        // The discount amount is the drop in the total once the discount is applied.
        BigDecimal discAmount = withoutDiscount.subtract(withDiscount);
        return discAmount;
    }
}
