/*
 * Tax arithmetic on BigDecimal amounts. getTaxSections groups purchase, service charge and tip
 * items by rate through getTaxMap, sums them per rate, and splits each sum into net and tax for
 * one TaxSection per rate. Rates arrive in percent and are limited to two decimals, and results
 * are rounded HALF_UP to the currency's fraction digits.
 */
package de.evlabex.epos.util;

import de.evlabex.epos.model.sale.sales.Sale;
import de.evlabex.epos.model.sale.sales.SaleItem;
import de.evlabex.epos.model.sale.sales.SaleItemType;
import de.evlabex.epos.model.tax.TaxSection;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class TaxUtils {

	/**
	 * Example: 2.499 × 3 = 7.497, which rounds to 7.50 at scale 2.
	 */
	public static BigDecimal calculateTotalAmountOfItem(BigDecimal unitPrice, BigDecimal quantity, int scale) {
		CheckParam.isPositiveOrZero("unitPrice", unitPrice);
		CheckParam.isPositiveOrZero("quantity", quantity);
		CheckParam.isPositiveOrZero("scale", scale);
		BigDecimal totalAmountOfLine = unitPrice.multiply(quantity);
		return totalAmountOfLine.setScale(scale, RoundingMode.HALF_UP);
	}

	public static BigDecimal calculateTaxAmount(BigDecimal amount, BigDecimal taxRateInPercentages,
			boolean unitPricesIncludeTax, int scale) {
		CheckParam.isPositiveOrZero("amount", amount);
		CheckParam.isPositiveOrZero("taxRateInPercentages", taxRateInPercentages);
		CheckParam.isPositiveOrZero("scale", scale);
		// With tax-inclusive prices, tax is the gross amount minus the rounded net, so net plus
		// tax equals the input exactly. Example: 11.90 at 19% gives net 10.00 and tax 1.90. With
		// exclusive prices, tax is amount × rate, so 10.00 × 0.19 gives 1.90.
		if (unitPricesIncludeTax) {
			 amount = amount.subtract(calculateNettAmount(amount, taxRateInPercentages, true, scale));
			 return amount;
		} else {
			BigDecimal taxRateInPercentagesDecimalForm = convertTaxRateInPercentsToDecimalForm(taxRateInPercentages);
			amount = amount.multiply(taxRateInPercentagesDecimalForm);
			return amount.setScale(scale, RoundingMode.HALF_UP);
		}
	}

	public static BigDecimal calculateNettAmount(BigDecimal amount, BigDecimal taxRateInPercentages,
			boolean unitPricesIncludeTax, int scale) {
		CheckParam.isPositiveOrZero("amount", amount);
		CheckParam.isPositiveOrZero("taxRateInPercentages", taxRateInPercentages);
		CheckParam.isPositiveOrZero("scale", scale);
		// Exclusive amounts are already net and are returned unchanged, without rescaling.
		if (unitPricesIncludeTax) {
			BigDecimal taxRateInPercentagesDecimalForm = convertTaxRateInPercentsToDecimalForm(taxRateInPercentages);
			amount = amount.divide(BigDecimal.ONE.add(taxRateInPercentagesDecimalForm), scale, RoundingMode.HALF_UP);
			return amount;
		} else {
			return amount;
		}
	}

	public static BigDecimal calculateServiceChargeOrTipNettAmount(BigDecimal serviceChargeOrTipAmount,
			BigDecimal defaultTaxRateInPercentages, int scale) {
		// Divides by 1 + rate/100; only the rate is validated, inside the conversion. The legacy
		// ROUND_HALF_UP constant rounds the same way as HALF_UP.
		BigDecimal serviceChargeOrTipNettAmount = serviceChargeOrTipAmount.divide(
				convertTaxRateInPercentsToDecimalForm(defaultTaxRateInPercentages).add(
						BigDecimal.ONE), scale, BigDecimal.ROUND_HALF_UP);
		return serviceChargeOrTipNettAmount;
	}

	public static BigDecimal convertTaxRateInPercentsToDecimalForm(final BigDecimal taxRateInPercentages) {
		CheckParam.isPositiveOrZero("taxRateInPercentages", taxRateInPercentages);
		// A percent rate with at most two decimals gives at most four after dividing by 100. So
		// the division at scale 4 is exact, and UNNECESSARY never throws. Example: 7.25 gives
		// 0.0725, while 7.255 is rejected here with an ArithmeticException.
		final int numberOfDecimalPlacesOfTaxRate = 2;
		CheckParam.numberOfDecimalPlacesNotMoreThan("taxRateInPercentage", taxRateInPercentages,
				numberOfDecimalPlacesOfTaxRate);

		int numberOfDecimalPlacesNeededToCalculateAmount
				= 4;

		return taxRateInPercentages
				.divide(BigDecimal.valueOf(100), numberOfDecimalPlacesNeededToCalculateAmount, RoundingMode.UNNECESSARY);
	}

	/**
	 * Example: 5.95 at 19% gives 5.95 / 1.19 = 5.00.
	 */
	public static BigDecimal getTipWithoutTax(final BigDecimal tip, final BigDecimal defaultTaxRate, final int scale) {
		CheckParam.isPositiveOrZero("tip", tip);
		CheckParam.isPositiveOrZero("unitTaxRate", defaultTaxRate);
		CheckParam.isPositiveOrZero("scale", scale);
		return tip.divide(BigDecimal.ONE.add(convertTaxRateInPercentsToDecimalForm(defaultTaxRate)), scale,
				RoundingMode.HALF_UP);
	}

	public static Map<BigDecimal, List<SaleItem>> getTaxMap(List<SaleItem> items) {
		CheckParam.isNotNull("saleItems", items);
		// Every item is checked before any grouping, and the exception message names the index of
		// the bad item.
		for (int i = 0; i < items.size(); i++) {
			CheckParam.isNotNull("item #" + String.valueOf(i), items.get(i));
			CheckParam.isNotNull("item.getType() #" + String.valueOf(i), items.get(i).getType());
			CheckParam.isNotNull("item.getUnitTax() #" + String.valueOf(i), items.get(i).getUnitTax());
		}
		// TreeMap compares keys with compareTo, so 19 and 19.00 share one group, and the sections
		// come out in ascending rate order. Items of other types are left out.
		Map<BigDecimal, List<SaleItem>> map = new TreeMap<>();
		for (SaleItem saleItem : items) {
			if (saleItem.getType().equals(SaleItemType.PURCHASE) || saleItem.getType().equals(SaleItemType.SERVICE_CHARGE)
					|| saleItem.getType().equals(SaleItemType.TIP)) {
				List<SaleItem> listOfItems;
				if (map.containsKey(saleItem.getUnitTax())) {
					listOfItems = map.get(saleItem.getUnitTax());
					listOfItems.add(saleItem);
				} else {
					listOfItems = new ArrayList<>();
					listOfItems.add(saleItem);
				}
				map.put(saleItem.getUnitTax(), listOfItems);
			}
		}
		return map;
	}

	public static List<TaxSection> getTaxSections(Sale saleWithItems) {
		CheckParam.isNotNull("sale", saleWithItems);
		return getTaxSections(saleWithItems.getItems(), saleWithItems.getUnitPricesIncludeTax(),
				saleWithItems.getCurrency());
	}

	public static List<TaxSection> getTaxSections(List<SaleItem> items,
			boolean unitPricesIncludeTax, Currency currency) {
		CheckParam.isNotNull("currency", currency);
		final Map<BigDecimal, List<SaleItem>> map = getTaxMap(items);
		List<TaxSection> taxSections = new ArrayList<>();
		final int scale = currency.getDefaultFractionDigits();
		for (Map.Entry<BigDecimal, List<SaleItem>> entry : map.entrySet()) {
			BigDecimal totalItemsAmount = BigDecimal.ZERO;
			BigDecimal totalServiceChargeAndTipAmount = BigDecimal.ZERO;
			BigDecimal taxRateInPercentages = entry.getKey();
			// Tips and service charges are summed apart from purchases because they are always
			// treated as tax-inclusive below.
			for (SaleItem item : entry.getValue()) {
				if (SaleItemType.TIP.equals(item.getType())
						|| SaleItemType.SERVICE_CHARGE.equals(item.getType())) {
					totalServiceChargeAndTipAmount = totalServiceChargeAndTipAmount.add(item.getItemTotal());
				} else {
					totalItemsAmount = totalItemsAmount.add(item.getItemTotal());
				}
			}
			BigDecimal nettAmount = calculateNettAmount(totalItemsAmount, taxRateInPercentages,
					unitPricesIncludeTax, scale);
			BigDecimal taxAmount = calculateTaxAmount(totalItemsAmount, taxRateInPercentages,
					unitPricesIncludeTax, scale);
			// BigDecimal.equals also compares scale, so a sum of 0.00 takes this branch; adding
			// zero net and zero tax changes only the scale.
			if (!totalServiceChargeAndTipAmount.equals(BigDecimal.ZERO)) {
				nettAmount = nettAmount.add(calculateNettAmount(
						totalServiceChargeAndTipAmount, taxRateInPercentages,
						true, scale));
				taxAmount = taxAmount.add(calculateTaxAmount(
						totalServiceChargeAndTipAmount, taxRateInPercentages,
						true, scale));
			}
			// With inclusive prices, gross equals the summed totals. With exclusive prices it adds
			// the rounded tax, so 10.00 at 19% gives 11.90.
			BigDecimal grossAmount = nettAmount.add(taxAmount);
			taxSections.add(new TaxSection(entry.getKey(), nettAmount, taxAmount, grossAmount));
		}
		return taxSections;
	}
}
