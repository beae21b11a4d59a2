/*
 * Collects an Android Context, an Environment, optional credentials and any extensions, then
 * passes them to SdkHolder to set up and return the EposSDK instance.
 */
package de.evlabex.epos;

import android.content.Context;

import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.internal.SdkHolder;
import de.evlabex.epos.model.backend.Environment;
import de.evlabex.epos.model.user.UserCredentials;

import java.util.ArrayList;
import java.util.List;

public class EposSdkBuilder {
    private Context context;
    private List<EposPublicExtension> extensions;
    private Environment environment;
    private UserCredentials credentials;

    public EposSdkBuilder(Context context, Environment environment) {
        this.context = context;
        this.environment = environment;
        extensions = new ArrayList<>();
    }

    public EposSdkBuilder setCredentials(UserCredentials credentials) {
        this.credentials = credentials;
        return this;
    }

    /**
     * Returns this for chaining; the list is an ArrayList, so adding the same extension twice
     * keeps both entries.
     */
    public EposSdkBuilder addExtension(EposPublicExtension extension) {
        extensions.add(extension);
        return this;
    }

    public EposSDK build() {
        // init runs before getSdk; credentials stay null if setCredentials was never called,
        // extensions go over in the order added, and each build call runs init again.
        SdkHolder.init(context, environment, credentials, extensions);
        return SdkHolder.getSdk();
    }
}
