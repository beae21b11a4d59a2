/*
 * Serializes a payment request as a JSON object whose first two fields, paymentMethod and
 * transactionType, come from the payment's concrete class, followed by that class's own bean
 * properties. A static table maps each supported class to its MethodTypePair. serialize looks up
 * the runtime class and writes the two enum names, then builds a bean serializer for the same
 * class in unwrapping mode so its properties land inside the object already opened. A class
 * missing from the table stops serialization with a JsonMappingException before anything is
 * written.
 */
package de.evlabex.epos.mswitch.model.sale.mapping;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanSerializerFactory;

import de.evlabex.epos.mswitch.model.sale.MethodTypePair;
import de.evlabex.epos.mswitch.model.sale.PaymentMethod;
import de.evlabex.epos.mswitch.model.sale.TransactionType;
import de.evlabex.epos.mswitch.model.sale.request.payment.Payment;
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayPurchasePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayReferenceRefundPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.alipay.AlipayReversePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardAuthorizationPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardCapturePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardConfirmPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardDeclinePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPreAuthorizationPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPreAuthorizationSupplementPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardPurchasePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardReferenceRefundPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.card.CardReversePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashPurchasePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashRefundPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.cash.CashReversePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardPurchasePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardReferenceRefundPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.eftcard.EftCardReversePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatConfirmPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatDeclinePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatPurchasePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatReferenceRefundPayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.wechat.WechatReversePayment;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class PaymentRequestSerializer extends JsonSerializer<Payment> {
	/**
	 * Keyed by exact runtime class; filled once in the static initializer and only read
	 * afterwards, so a new payment class must be added here or serialize rejects it.
	 */
	private static final Map<Class<? extends Payment>, MethodTypePair> methodTypeByPaymentClass = new HashMap<>();

	static {
		// The 23 entries cover five of the six payment methods; GIFT_CARD and AUTHORIZE have no
		// request class here, and each class maps to exactly one pair.
		methodTypeByPaymentClass.put(CashPurchasePayment.class, new MethodTypePair(PaymentMethod.CASH, TransactionType.PURCHASE));
		methodTypeByPaymentClass.put(CashRefundPayment.class, new MethodTypePair(PaymentMethod.CASH, TransactionType.REFUND));
		methodTypeByPaymentClass.put(CashReversePayment.class, new MethodTypePair(PaymentMethod.CASH, TransactionType.REVERSAL));
		methodTypeByPaymentClass.put(CardConfirmPayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.CONFIRM));
		methodTypeByPaymentClass.put(CardDeclinePayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.DECLINE));
		methodTypeByPaymentClass.put(CardPurchasePayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.PURCHASE));
		methodTypeByPaymentClass.put(CardReferenceRefundPayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.REFERENCE_REFUND));
		methodTypeByPaymentClass.put(CardReversePayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.REVERSAL));
		// This authorization class maps to TERMINAL_AUTHORIZATION, not to AUTHORIZE.
		methodTypeByPaymentClass.put(CardAuthorizationPayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.TERMINAL_AUTHORIZATION));
		methodTypeByPaymentClass.put(CardPreAuthorizationPayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.TERMINAL_PREAUTHORIZATION));
		methodTypeByPaymentClass.put(CardPreAuthorizationSupplementPayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.TERMINAL_PREAUTHORIZATION_SUPPLEMENT));
		methodTypeByPaymentClass.put(CardCapturePayment.class, new MethodTypePair(PaymentMethod.CARD, TransactionType.CAPTURE));
		methodTypeByPaymentClass.put(EftCardPurchasePayment.class, new MethodTypePair(PaymentMethod.EFT_CARD, TransactionType.PURCHASE));
		methodTypeByPaymentClass.put(EftCardReferenceRefundPayment.class, new MethodTypePair(PaymentMethod.EFT_CARD, TransactionType.REFERENCE_REFUND));
		methodTypeByPaymentClass.put(EftCardReversePayment.class, new MethodTypePair(PaymentMethod.EFT_CARD, TransactionType.REVERSAL));
		methodTypeByPaymentClass.put(AlipayPurchasePayment.class, new MethodTypePair(PaymentMethod.ALIPAY, TransactionType.PURCHASE));
		methodTypeByPaymentClass.put(AlipayReferenceRefundPayment.class, new MethodTypePair(PaymentMethod.ALIPAY, TransactionType.REFERENCE_REFUND));
		methodTypeByPaymentClass.put(AlipayReversePayment.class, new MethodTypePair(PaymentMethod.ALIPAY, TransactionType.REVERSAL));
		methodTypeByPaymentClass.put(WechatConfirmPayment.class, new MethodTypePair(PaymentMethod.WECHAT, TransactionType.CONFIRM));
		methodTypeByPaymentClass.put(WechatDeclinePayment.class, new MethodTypePair(PaymentMethod.WECHAT, TransactionType.DECLINE));
		methodTypeByPaymentClass.put(WechatPurchasePayment.class, new MethodTypePair(PaymentMethod.WECHAT, TransactionType.PURCHASE));
		methodTypeByPaymentClass.put(WechatReferenceRefundPayment.class, new MethodTypePair(PaymentMethod.WECHAT, TransactionType.REFERENCE_REFUND));
		methodTypeByPaymentClass.put(WechatReversePayment.class, new MethodTypePair(PaymentMethod.WECHAT, TransactionType.REVERSAL));
	}

	@Override
	public void serialize(Payment value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
		// The lookup uses getClass(), so a subclass of a listed class finds no entry and is
		// rejected like any unknown type.
		MethodTypePair methodTypePair = methodTypeByPaymentClass.get(value.getClass());
		if (methodTypePair == null) {
			// The doubled quotes are MessageFormat escapes for one literal quote, so the message
			// reads e.g. Unable to serialize payment object of type 'X'.
			throw new JsonMappingException(MessageFormat.format("Unable to serialize payment object of type ''{0}''", value.getClass().getSimpleName()));
		}

		// The object is opened here and closed at the end because the unwrapping serializer below
		// writes only name/value pairs and no braces of its own.
		gen.writeStartObject();
		gen.writeStringField("paymentMethod", methodTypePair.getPaymentMethod().name());
		gen.writeStringField("transactionType", methodTypePair.getTransactionType().name());
		// The resolved Java type and its introspected bean description are the inputs the factory
		// needs to build a serializer for the concrete class's properties.
		JavaType javaType = serializers.constructType(value.getClass());
		BeanDescription beanDesc = serializers.getConfig().introspect(javaType);

		// The factory builds a serializer directly from the bean description instead of asking the
		// provider for one, and unwrappingSerializer turns it into one that writes the properties
		// into the current object.
		JsonSerializer<Object> serializer = BeanSerializerFactory.instance.findBeanSerializer(serializers, javaType, beanDesc).unwrappingSerializer(null);
		// Example: a CardCapturePayment yields {"paymentMethod":"CARD","transactionType":"CAPTURE"
		// followed by its own properties and the closing brace.
		serializer.serialize(value, gen, serializers);

		// Must come after the bean properties; closing earlier would end the object before they
		// are written.
		gen.writeEndObject();
	}
}
