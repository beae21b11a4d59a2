/*
 * Builds Completables that signal a given ValidationException when a check fails and complete
 * otherwise, plus a guard against main-thread calls. Checks are deferred, so they run at each
 * subscription, but on values captured when the method was called.
 */
package de.evlabex.epos.util

import android.os.Looper

import de.evlabex.epos.exceptions.ValidationException

import io.reactivex.Completable

import timber.log.Timber

object RxUtil {

    @JvmStatic
    fun <T> checkNull(value: T?, exception: ValidationException) =
        Completable.defer {
            when (value) {
                null -> Completable.error(exception)
                else -> Completable.complete()
            }
        }

    @JvmStatic
    fun checkEmpty(value: String?, exception: ValidationException) =
        Completable.defer {
            when {
                value.isNullOrEmpty() -> Completable.error(exception)
                else -> Completable.complete()
            }
        }

    @JvmStatic
    fun <T> checkEmpty(value: List<T>?, exception: ValidationException) =
        Completable.defer {
            when {
                value.isNullOrEmpty() -> Completable.error(exception)
                else -> Completable.complete()
            }
        }

    @JvmStatic
    fun checkCondition(condition: Boolean, exception: ValidationException) =
        Completable.defer {
            when {
                // The condition is inverted: a true condition is the failure case.
                condition -> Completable.error(exception)
                else -> Completable.complete()
            }
        }

    @JvmStatic
    fun checkException(runnable: Runnable, exception: ValidationException) =
        Completable.defer {
            try {
                // The runnable runs at subscription; any Exception it throws is replaced by the
                // supplied exception and the original is discarded.
                runnable.run()
                Completable.complete()
            } catch (e: Exception) {
                Completable.error(exception)
            }
        }

    @JvmStatic
    fun crashIfMainThread() {
        // myLooper is null on threads without a looper, so those threads pass the check.
        if (Looper.getMainLooper() == Looper.myLooper())
            throw IllegalStateException("This method cannot be called from main thread")
        Timber.d("check main thread: OK")
    }
}
