/*
 * Exposes user, password and shop calls as RxJava streams over the switch client built from the
 * session's API wrapper. Each overload without a filter wraps its arguments into a With filter and
 * forwards to the filter overload. That overload builds the filter and subscribes the switchClient
 * call on the filter's scheduler, or on a private handler thread started in the constructor when
 * that is null. A successful password change also writes the new password back into the SDK's
 * stored credentials, keeping the session's user name.
 */
package de.evlabex.epos.internal;

import android.os.HandlerThread;

import de.evlabex.epos.EposSDK;
import de.evlabex.epos.UserManager;
import de.evlabex.epos.model.merchant.Shop;
import de.evlabex.epos.model.sale.PasswordResetStyle;
import de.evlabex.epos.model.security.PasswordChange;
import de.evlabex.epos.model.security.PasswordPolicy;
import de.evlabex.epos.model.user.User;
import de.evlabex.epos.model.user.UserCredentials;
import de.evlabex.epos.model.with.With;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithBaseFilter;
import de.evlabex.epos.model.with.WithFields;
import de.evlabex.epos.model.with.WithFieldsFilter;
import de.evlabex.epos.model.with.WithPagination;
import de.evlabex.epos.model.with.WithPaginationFilter;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Implementation of user manager.
 */
class UserManagerImpl extends SwitchClientHolder implements UserManager {

    private final EposSDK eposSdk;
    /**
     * Supplies the API wrapper given to the superclass and the user name used when storing a
     * changed password.
     */
    private final ProcessorSwitchConfig session;
    private final Scheduler scheduler;

    UserManagerImpl(EposSDK eposSdk, ProcessorSwitchConfig session) {
        super(session.getApiWrapper());
        this.eposSdk = eposSdk;
        this.session = session;

        // Dedicated looper thread backing the default scheduler for each call whose filter names
        // no scheduler.
        HandlerThread thread = new HandlerThread("AuthenticationThread");
        thread.start();
        this.scheduler = AndroidSchedulers.from(thread.getLooper());
    }

    @Override
    public Single<User> getCurrentUser() {
        return getCurrentUser(With.fields());
    }

    @Override
    @Deprecated
    public Single<User> getCurrentUser(Scheduler scheduler) {
        return getCurrentUser(With.fields().scheduler(scheduler));
    }

    @Override
    public Single<User> getCurrentUser(WithFields filter) {
        WithFieldsFilter f = filter.build();
        // Only the filter's included and excluded field lists are sent; its params are not used
        // for this call.
        return switchClient.getUser(f.getIncludedResponseFields(), f.getExcludedResponseFields())
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    @Override
    public Completable changePassword(String oldPassword, String newPassword) {
        return changePassword(oldPassword, newPassword, With.base());
    }

    @Override
    @Deprecated
    public Completable changePassword(String oldPassword, String newPassword, Scheduler scheduler) {
        return changePassword(oldPassword, newPassword, With.base().scheduler(scheduler));
    }

    @Override
    public Completable changePassword(String oldPassword, String newPassword, WithBase filter) {
        WithBaseFilter f = filter.build();
        // Stored credentials are updated only after the backend completes the change. If that
        // update throws, the Completable ends with the thrown error instead of completing.
        return switchClient.changePassword(new PasswordChange(oldPassword, newPassword))
                .doOnComplete(() -> updateStoredCredentials(newPassword))
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    /**
     * Pairs the user name from the session config with the new password, so the stored credentials
     * match the changed password.
     */
    private void updateStoredCredentials(String newPassword) throws Exception {
        eposSdk.other().updateUserCredentials(new UserCredentials(
                session.getConfig().getCredentials().getUserName(),
                newPassword));
    }

    @Override
    public Single<PasswordPolicy> getPasswordPolicy() {
        return getPasswordPolicy(With.base());
    }

    @Override
    @Deprecated
    public Single<PasswordPolicy> getPasswordPolicy(Scheduler scheduler) {
        return getPasswordPolicy(With.base().scheduler(scheduler));
    }

    @Override
    public Single<PasswordPolicy> getPasswordPolicy(WithBase filter) {
        WithBaseFilter f = filter.build();
        return switchClient.getPasswordPolicy()
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    @Override
    public Completable forgotPassword(String username) {
        return forgotPassword(username, With.base());
    }

    @Override
    @Deprecated
    public Completable forgotPassword(String username, Scheduler scheduler) {
        return forgotPassword(username, With.base().scheduler(scheduler));
    }

    @Override
    public Completable forgotPassword(PasswordResetStyle type, String value) {
        return forgotPassword(type, value, With.base());
    }

    @Override
    @Deprecated
    public Completable forgotPassword(PasswordResetStyle type, String value, Scheduler scheduler) {
        return forgotPassword(type, value, With.base().scheduler(scheduler));
    }

    @Override
    public Completable forgotPassword(String username, WithBase filter) {
        // A plain user name is handled as the USERNAME reset style.
        return forgotPassword(PasswordResetStyle.USERNAME, username, filter);
    }

    @Override
    public Completable forgotPassword(PasswordResetStyle type, String value, WithBase filter) {
        WithBaseFilter f = filter.build();
        // USERNAME resets by user name. Every other style, including null, resets by e-mail with the same value.
        if (type == PasswordResetStyle.USERNAME) {
            return switchClient.activateTerminal(value).subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
        } else {
            return switchClient.resetTerminal(value).subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
        }
    }

    @Override
    public Completable forgotUserId(String email) {
        return forgotUserId(email, With.base());
    }

    @Override
    @Deprecated
    public Completable forgotUserId(String email, Scheduler scheduler) {
        return forgotUserId(email, With.base().scheduler(scheduler));
    }

    @Override
    public Completable forgotUserId(String email, WithBase filter) {
        WithBaseFilter f = filter.build();
        // The address goes to switchClient.deleteFile unchanged, with no check made here.
        return switchClient.deleteFile(email).subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    @Override
    public Single<List<Shop>> getMerchantShops(String merchantId) {
        // Uses a default pagination filter, so page, size and sort are whatever With.pagination()
        // sets.
        return getMerchantShops(merchantId, With.pagination());
    }

    @Override
    public Single<List<Shop>> getMerchantShops(String merchantId, WithPagination filter) {
        WithPaginationFilter f = filter.build();
        // Field lists, params, page, size and sort all come from the one built pagination filter.
        return switchClient.getShops(merchantId, f.getIncludedResponseFields(), f.getExcludedResponseFields(),
                f.getParams(), f.getPage(), f.getSize(), f.getSort())
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    @Override
    public Single<Shop> getMerchantShop(String merchantId, String shopId) {
        return getMerchantShop(merchantId, shopId, With.fields());
    }

    @Override
    public Single<Shop> getMerchantShop(String merchantId, String shopId, WithFields filter) {
        WithFieldsFilter f = filter.build();
        return switchClient.getShop(merchantId, shopId, f.getIncludedResponseFields(), f.getExcludedResponseFields())
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }
}
