/*
 * Holds a payment method and a transaction type as a value pair whose equality and hash depend
 * only on the two enums, so a freshly built pair finds an entry stored under an equal pair in the
 * payment mapping tables.
 */
package de.evlabex.epos.mswitch.model.sale;

public class MethodTypePair {
	private PaymentMethod paymentMethod;
	private TransactionType transactionType;

	public MethodTypePair(PaymentMethod paymentMethod, TransactionType transactionType) {
		this.paymentMethod = paymentMethod;
		this.transactionType = transactionType;
	}

	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MethodTypePair that = (MethodTypePair) o;

		// Reference comparison is exact for enum constants, and two null fields count as equal.
		if (paymentMethod != that.paymentMethod) return false;
		return transactionType == that.transactionType;

	}

	@Override
	public int hashCode() {
		// Combines the two enum hashes as 31 * hash(method) + hash(type), with 0 for a null field,
		// so equal pairs always hash alike.
		int result = paymentMethod != null ? paymentMethod.hashCode() : 0;
		result = 31 * result + (transactionType != null ? transactionType.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "MethodTypePair{" +
			"paymentMethod=" + paymentMethod +
			", transactionType=" + transactionType +
			'}';
	}
}
