/*
 * Reads a payment response JSON object and chooses its concrete APaymentResponse subclass from the
 * paymentMethod and transactionType fields. The whole object is first read into a tree. Both
 * fields are parsed into enum values and looked up as a MethodTypePair in a static table. The two
 * fields are then removed, and the rest of the tree is bound to the chosen class through the
 * parser's codec. A missing field, an unknown enum name or a pair with no table entry each ends in
 * a mapping exception. Each lookup builds a new key, so it relies on MethodTypePair's value
 * equality.
 */
package de.evlabex.epos.mswitch.model.sale.mapping;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.evlabex.epos.mswitch.model.sale.MethodTypePair;
import de.evlabex.epos.mswitch.model.sale.PaymentMethod;
import de.evlabex.epos.mswitch.model.sale.TransactionType;
import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayPurchasePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReferenceRefundPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.alipay.AlipayReversePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizationPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardAuthorizePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardCapturePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardConfirmPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardDeclinePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPreAuthorizationSupplementPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardPurchasePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReferenceRefundPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.card.CardReversePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashPurchasePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashRefundPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.cash.CashReversePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardPurchasePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReferenceRefundPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.eftcard.EftCardReversePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatConfirmPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatDeclinePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatPurchasePaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReferenceRefundPaymentResponse;
import de.evlabex.epos.mswitch.model.sale.response.payment.wechat.WechatReversePaymentResponse;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class PaymentResponseDeserializer extends JsonDeserializer<APaymentResponse> {
	/**
	 * Runs in the opposite direction to the request serializer's table, keyed by value-equal
	 * pairs; it also holds CARD with AUTHORIZE, which the request table lacks. Filled once in the
	 * static initializer and only read afterwards.
	 */
	private static final Map<MethodTypePair, Class<? extends APaymentResponse>> responseClassByMethodType = new HashMap<>();

	static {
		// The 24 pairs cover five methods; there is no GIFT_CARD pair, so a response naming
		// GIFT_CARD parses its enum but fails at the class lookup.
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CASH, TransactionType.PURCHASE), CashPurchasePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CASH, TransactionType.REFUND), CashRefundPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CASH, TransactionType.REVERSAL), CashReversePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.PURCHASE), CardPurchasePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.REFERENCE_REFUND), CardReferenceRefundPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.REVERSAL), CardReversePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.CONFIRM), CardConfirmPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.DECLINE), CardDeclinePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.AUTHORIZE), CardAuthorizePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.TERMINAL_AUTHORIZATION), CardAuthorizationPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.TERMINAL_PREAUTHORIZATION), CardPreAuthorizationPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.TERMINAL_PREAUTHORIZATION_SUPPLEMENT), CardPreAuthorizationSupplementPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.CARD, TransactionType.CAPTURE), CardCapturePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.EFT_CARD, TransactionType.PURCHASE), EftCardPurchasePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.EFT_CARD, TransactionType.REFERENCE_REFUND), EftCardReferenceRefundPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.EFT_CARD, TransactionType.REVERSAL), EftCardReversePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.ALIPAY, TransactionType.PURCHASE), AlipayPurchasePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.ALIPAY, TransactionType.REFERENCE_REFUND), AlipayReferenceRefundPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.ALIPAY, TransactionType.REVERSAL), AlipayReversePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.WECHAT, TransactionType.PURCHASE), WechatPurchasePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.WECHAT, TransactionType.REFERENCE_REFUND), WechatReferenceRefundPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.WECHAT, TransactionType.REVERSAL), WechatReversePaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.WECHAT, TransactionType.CONFIRM), WechatConfirmPaymentResponse.class);
		responseClassByMethodType.put(new MethodTypePair(PaymentMethod.WECHAT, TransactionType.DECLINE), WechatDeclinePaymentResponse.class);
	}

	@Override
	public APaymentResponse deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		// Consumes the entire current value, so from here on the tree, not the stream, is
		// inspected and later bound.
		JsonNode treeNode = p.readValueAsTree();
		// get reads top-level fields only, the same fields that the removals below affect.
		JsonNode paymentMethodNode = treeNode.get("paymentMethod");
		JsonNode transactionTypeNode = treeNode.get("transactionType");

		// Only absent fields reach this check, and a non-object root also lands here because get
		// by name returns null on it; an explicit JSON null is a NullNode and fails later in
		// valueOf instead.
		if (paymentMethodNode == null || transactionTypeNode == null) {
			throw ctxt.mappingException(MessageFormat.format("Unable do deserialize, ''{0}'' and ''{1}'' are required in JSON.", "paymentMethod", "transactionType"));
		}

		// valueOf is case-sensitive and throws IllegalArgumentException for an unknown name. A
		// non-text node gives a null textValue, and valueOf then throws NullPointerException.
		// Both are reported as a mapping exception.
		PaymentMethod paymentMethod;
		TransactionType transactionType;
		try {
			paymentMethod = PaymentMethod.valueOf(paymentMethodNode.textValue());
			transactionType = TransactionType.valueOf(transactionTypeNode.textValue());
		} catch (IllegalArgumentException | NullPointerException e) {
			throw ctxt.mappingException(MessageFormat.format("Unable do deserialize, ''{0}'' or ''{1}'' has an unknown value in JSON.", "paymentMethod", "transactionType"));
		}

		// A new pair finds the stored entry through MethodTypePair's equals and hashCode, e.g.
		// CARD with AUTHORIZE gives CardAuthorizePaymentResponse. The two fields are then removed
		// so the target class is bound only from the remaining properties; the cast holds because
		// both fields were found, which only an object node allows.
		Class<? extends APaymentResponse> clazz = responseClassByMethodType.get(new MethodTypePair(paymentMethod, transactionType));
		((ObjectNode) treeNode).remove("paymentMethod");
		((ObjectNode) treeNode).remove("transactionType");

		// Removal happens before this check, but the message reads the node references saved
		// earlier, so it still shows the received values, e.g. paymentMethod = 'GIFT_CARD',
		// transactionType = 'PURCHASE'.
		if (clazz == null) {
			throw ctxt.mappingException(MessageFormat
				.format("Unable to decide which class use to deserialize JSON ( from {0} = ''{1}'', {2} = ''{3}'')", "paymentMethod", paymentMethodNode.textValue(), "transactionType", transactionTypeNode.textValue()));
		}

		// Binds the pruned tree to the chosen class with the parser's codec, so the codec's
		// configuration and the target class's own annotations govern the remaining fields.
		return p.getCodec().treeToValue(treeNode, clazz);
	}
}
