/*
 * Maps the mswitch user model onto the epos user model. Each nested piece (role, status, device,
 * authentication log, user reference) has its own Converter constant that hands off to a private
 * static method, and toModelUser joins them through Converters.convert, also reusing
 * MerchantConverter, ShopConverter and PartnerConverter. The user and authentication-log
 * converters call each other, because a user holds its last and previous logs and each log holds a
 * user. Only modelUserRefConverter goes the other way, from an epos UserRef back to an mswitch
 * one.
 */
package de.evlabex.epos.internal.converters;

import de.evlabex.epos.mswitch.model.authenticationlog.AuthenticationLog;
import de.evlabex.epos.mswitch.model.enums.Device;
import de.evlabex.epos.mswitch.model.enums.Role;
import de.evlabex.epos.mswitch.model.enums.Status;
import de.evlabex.epos.mswitch.model.user.User;
import de.evlabex.epos.mswitch.model.user.UserRef;
import de.evlabex.epos.util.Converter;
import de.evlabex.epos.util.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ModelConverters2 {

	/**
	 * Maps by constant name, so Role.valueOf throws IllegalArgumentException when the mswitch
	 * role's name has no match in the epos Role enum.
	 */
	private static final Converter<Role, de.evlabex.epos.model.user.Role> roleConverter = role -> toModelRole(role);
	private static de.evlabex.epos.model.user.Role toModelRole(Role role) {
		return de.evlabex.epos.model.user.Role.valueOf(role.name());
	}

	/**
	 * Each converter is a lambda that calls its static method only when run, so it can use
	 * converters declared further down, such as statusConverter and authenticationLogConverter,
	 * which are set once class initialization finishes.
	 */
	public static final Converter<User, de.evlabex.epos.model.user.User> userConverter = user -> toModelUser(user);
	private static de.evlabex.epos.model.user.User toModelUser(User user) {
		// Roles stay null when the user has no role set; otherwise they are copied into a list in
		// the set's iteration order before conversion.
		List<Role> roles = null;
		Set<Role> rolesSet = user.getRoles();

		if (rolesSet != null){
			roles = new ArrayList<>(rolesSet);
		}

		// Arguments are positional, so their order here must match the constructor's parameter
		// order field for field.
		return new de.evlabex.epos.model.user.User(
				user.getId(),
				user.getAccountExpirationReference(),
				user.getEmail(),
				user.getFailedLoginCount(),
				user.getFirstName(),
				Converters.convert(user.getLastAuthenticationLog(), authenticationLogConverter),
				user.getLastName(),
				user.getLastPasswordChanged(),
				Converters.convert(user.getMerchant(), MerchantConverter.converter),
				Converters.convert(user.getMerchantShops(), ShopConverter.converter),
				Converters.convert(user.getPartner(), PartnerConverter.converter),
				user.getPhone(),
				Converters.convert(user.getPreviousAuthenticationLog(), authenticationLogConverter),
				user.getRequestPasswordChange(),
				user.getReturnForbidden(),
				Converters.convert(roles, roleConverter),
				Converters.convert(user.getStatus(), statusConverter),
				user.getTimeZone(),
				user.getUsername(),
				user.getPartnerMetadata(),
				user.getMerchantMetadata()
		);
	}

	public static final Converter<UserRef, de.evlabex.epos.model.user.UserRef> userRefConverter = ref -> toModelUserRef(ref);
	private static de.evlabex.epos.model.user.UserRef toModelUserRef(UserRef ref){
		return new de.evlabex.epos.model.user.UserRef(ref.getId());
	}

	/**
	 * Builds a new mswitch UserRef that carries only the id of the epos reference; no other field
	 * is copied.
	 */
	static final Converter<de.evlabex.epos.model.user.UserRef, UserRef> modelUserRefConverter = new Converter<de.evlabex.epos.model.user.UserRef, UserRef>() {

		@Override
		public UserRef convert(de.evlabex.epos.model.user.UserRef modelUserRef) {
			return toMswitchUserRef(modelUserRef);
		}

		public UserRef toMswitchUserRef(de.evlabex.epos.model.user.UserRef modelUserRef){
			UserRef userRef = new UserRef();
			userRef.setId(modelUserRef.getId());
			return userRef;
		}
	};

	/**
	 * Uses the same name-based mapping as roles, so a Status constant missing from the epos enum
	 * makes valueOf throw.
	 */
	private static final Converter<Status, de.evlabex.epos.model.user.Status> statusConverter = status -> toModelStatus(status);
	private static de.evlabex.epos.model.user.Status toModelStatus(Status status){
		return de.evlabex.epos.model.user.Status.valueOf(status.name());
	}

	private static final Converter<Device, de.evlabex.epos.model.authentificationlog.Device> deviceConverter = device -> toModelDevice(device);
	private static de.evlabex.epos.model.authentificationlog.Device toModelDevice(Device device){
		return de.evlabex.epos.model.authentificationlog.Device.valueOf(device.name());
	}

	/**
	 * Converts the log's user through userConverter, so conversion recurses from user to log to
	 * user for as many levels as the source objects nest.
	 */
	private static final Converter<AuthenticationLog, de.evlabex.epos.model.authentificationlog.AuthenticationLog> authenticationLogConverter = log -> toModelAuthenticationLog(log);
	private static de.evlabex.epos.model.authentificationlog.AuthenticationLog toModelAuthenticationLog(AuthenticationLog authenticationLog){
		return new de.evlabex.epos.model.authentificationlog.AuthenticationLog(
				authenticationLog.getDate(),
				Converters.convert(authenticationLog.getUser(), userConverter),
				Converters.convert(authenticationLog.getDevice(), deviceConverter),
				authenticationLog.getBrowser(),
				authenticationLog.getBrowserVersion(),
				authenticationLog.getOperationSystem(),
				authenticationLog.getSwitchGuiVersion(),
				authenticationLog.getSwitchServerVersion()
		);
	}
}
