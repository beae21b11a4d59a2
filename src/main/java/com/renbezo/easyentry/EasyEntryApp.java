/*
 * Application subclass that starts app-wide work at launch and keeps a static reference to itself
 * so other code can reach the application context. It builds one shared Volley request queue
 * lazily, on the first addToRequestQueue call. On Android 4.4 and below, it first tries to update
 * the security provider and to use a custom TLS socket factory. On termination it closes the
 * database helper and cleans up the sync service.
 */
package com.renbezo.easyentry;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.karumi.dexter.Dexter;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.network.TlsSocketFactory;
import com.renbezo.easyentry.common.utils.EEUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class EasyEntryApp extends Application {
	/**
	 * This is set only in onCreate, so getAppContext dereferences null if it is called before
	 * onCreate reaches that assignment.
	 */
	private static volatile EasyEntryApp instance = null;

	private RequestQueue requestQueue;

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EEUtils.updateStaticMapsAsync(this.getApplicationContext(), false);

		instance = this;
		Dexter.initialize(this);
		Timber.e("Startup with Crashlytics enabled: %s", BuildConfig.CRASHLYTICS);
		Timber.e("Startup with UNITECH enabled: %s", BuildConfig.UNITECH);
	}

	/**
	 * The queue is created on the first request and reused for every later one.
	 */
	public <T> void addToRequestQueue(Request<T> request, String tag) {
		if(requestQueue == null)
			requestQueue = this.createQueue();

		// A null or empty tag falls back to "EasyEntryApp", so untagged requests share one tag.
		request.setTag(TextUtils.isEmpty(tag) ? getClass().getSimpleName() : tag);
		requestQueue.add(request);
	}

	private RequestQueue createQueue() {
		RequestQueue queue;

		// Only API levels up to KITKAT take this path; newer devices get Volley's default queue.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			try {
				// A failed provider update is only logged, and queue creation still goes on.
				ProviderInstaller.installIfNeeded(this);
			} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
				Timber.e(e);
			}

			HurlStack stack;
			try {
				stack = new HurlStack(null, new TlsSocketFactory());
			} catch (KeyManagementException | NoSuchAlgorithmException e) {
				Timber.e(e);
				// If the TLS factory cannot be built, the default HurlStack is used instead.
				stack = new HurlStack();
			}

			queue =  Volley.newRequestQueue(this, stack);
		} else {
			queue = Volley.newRequestQueue(this);
		}

		return queue;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so that classes in secondary dex files
		// can be loaded.
		MultiDex.install(this);
	}

	@Override
	public void onTerminate() {
		CupboardSQLiteHelper.getInstance(this).close();
		SyncService.cleanUpInstance();
		super.onTerminate();
	}
}
