package de.evlabex.epos;

import de.evlabex.epos.model.merchant.Shop;
import de.evlabex.epos.model.sale.PasswordResetStyle;
import de.evlabex.epos.model.security.PasswordPolicy;
import de.evlabex.epos.model.user.User;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithFields;
import de.evlabex.epos.model.with.WithPagination;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.List;

/**
 * User manager.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface UserManager {

	/**
	 * Gets the current user that is active and logged-in.
	 *
	 * @return current active user
	 */
	Single<User> getCurrentUser();

	/**
	 * Gets the current user that is logged-in.
	 *
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return The current user.
	 */
	@Deprecated
	Single<User> getCurrentUser(Scheduler observeOnMeOrg);

	/**
	 * Gets the current user that is logged-in.
	 *
	 * @param optional The fields to include in the response.
	 * @return The current user.
	 */
	Single<User> getCurrentUser(WithFields optional);

	/**
	 * Initiate a forgot userId procedure.
	 *
	 * @param emailOrCardId the email or card id
	 * @return completable annotation.
	 */
	Completable forgotUserId(String emailOrCardId);

	/**
	 * Initiate a forgot userId procedure.
	 *
	 * @param emailOrCardId the email or card id
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return completable annotation.
	 */
	@Deprecated
	Completable forgotUserId(String emailOrCardId, Scheduler observeOnMeOrg);

	/**
	 * Initiate a forgot userId procedure.
	 *
	 * @param emailOrCardId the email or card id
	 * @param optionals  Optional method for this operation with a signature
	 *                   that will not change in future versions.
	 * @return completable annotation.
	 */
	Completable forgotUserId(String emailOrCardId, WithBase optionals);

	/**
	 * Initiates a forgot password procedure.
	 *
	 * @param style      defines whether the forgot password procedure is initiated by card or email.
	 * @param cardOrMail the card or mail
	 * @return completable annotation.
	 */
	Completable forgotPassword(PasswordResetStyle style, String cardOrMail);

	/**
	 * Initiates a forgot password procedure.
	 *
	 * @param style      defines whether the forgot password procedure is initiated by card or email.
	 * @param cardOrMail the card or mail
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return completable annotation.
	 */
	@Deprecated
	Completable forgotPassword(PasswordResetStyle style, String cardOrMail,
							   Scheduler observeOnMeOrg);

	/**
	 * Initiates a forgot password procedure.
	 *
	 * @param style      defines whether the forgot password procedure is initiated by card or email.
	 * @param cardOrMail the card or mail
	 * @param optionals  Optional method for this operation with a signature
	 *                   that will not change in future versions.
	 * @return completable annotation.
	 */
	Completable forgotPassword(PasswordResetStyle style, String cardOrMail,
							   WithBase optionals);

	/**
	 * Initiates a forgot password procedure.
	 *
	 * @param userId the user id
	 * @return completable annotation.
	 */
	Completable forgotPassword(String userId);

	/**
	 * Initiates a forgot password procedure.
	 *
	 * @param userId    the user id
	 * @param optionals Optional method for this operation with a signature
	 *                  that will not change in future versions.
	 * @return completable annotation.
	 */
	Completable forgotPassword(String userId, WithBase optionals);

	/**
	 * Initiates a forgot password procedure.
	 *
	 * @param userId         the user id
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return completable annotation.
	 */
	@Deprecated
	Completable forgotPassword(String userId, Scheduler observeOnMeOrg);

	/**
	 * Change password completable.
	 *
	 * @param password password
	 * @param confirm  confirm
	 * @return Complete sign for password change. An IllegalStateException is thrown if this app is unable to store the
	 * user's information on device, or if the user's password does not follow the password policy rules at the time of
	 * registration.
	 */
	Completable changePassword(String password, String confirm);

	/**
	 * Change password completable.
	 *
	 * @param password        password
	 * @param confirm         confirm
	 * @param withObserveMeOn The scheduler to observe on.
	 * @return The Completable.
	 */
	@Deprecated
	Completable changePassword(String password, String confirm, Scheduler withObserveMeOn);

	/**
	 * Change password completable.
	 *
	 * @param password     password
	 * @param confirm      confirm
	 * @param optionalBase Optional method for this operation with a signature that will not change in future versions.
	 * @return The Completable.
	 */
	Completable changePassword(String password, String confirm, WithBase optionalBase);

	/**
	 * Gets the password policy for the current user.
	 *
	 * @return password policy.
	 */
	Single<PasswordPolicy> getPasswordPolicy();

	/**
	 * Gets the password policy for the current user.
	 *
	 * @param observeOnMe The scheduler to observe on.
	 * @return The password policy.
	 */
	@Deprecated
	Single<PasswordPolicy> getPasswordPolicy(Scheduler observeOnMe);

	/**
	 * Gets the password policy for the current user.
	 *
	 * @param optionals Optional method for this operation with a signature that will not change in future versions.
	 * @return The password policy.
	 */
	Single<PasswordPolicy> getPasswordPolicy(WithBase optionals);

	/**
	 * Get merchant shops.
	 *
	 * @param merchantId The merchant id.
	 * @return A list of Shops.
	 */
	Single<List<Shop>> getMerchantShops(String merchantId);

	/**
	 * Get merchant shops.
	 *
	 * @param merchantId       The merchant id.
	 * @param paginationParams The pagination params.
	 * @return A list of Shops.
	 */
	Single<List<Shop>> getMerchantShops(String merchantId, WithPagination paginationParams);

	/**
	 * Get a shop.
	 *
	 * @param merchantId The merchant id.
	 * @param shopId     The shop id.
	 * @return The shop.
	 */
	Single<Shop> getMerchantShop(String merchantId, String shopId);

	/**
	 * Get a shop.
	 *
	 * @param merchantId     The merchant id.
	 * @param shopId         The shop id.
	 * @param optionalFields The fields to include in the response.
	 * @return The shop.
	 */
	Single<Shop> getMerchantShop(String merchantId, String shopId, WithFields optionalFields);
}
