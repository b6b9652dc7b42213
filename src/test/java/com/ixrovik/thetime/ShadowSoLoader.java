package com.ixrovik.thetime;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part: Android sets ApplicationInfo.nativeLibraryDir for every app, Robolectric leaves it null, and
 * Fresco's SoLoader reads it when MyApplication.onCreate initialises Fresco. This sets it as Android would first.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        // Set before the real init runs, because that init reads it.
        context.getApplicationInfo().nativeLibraryDir = context.getApplicationInfo().dataDir + "/lib";
        // @Direct calls SoLoader's own init, not this shadow again, so there is no endless
        // recursion.
        reflector(SoLoaderReflector.class).init(context, flags);
    }

    @ForType(SoLoader.class)
    interface SoLoaderReflector {
        @Static
        @Direct
        void init(Context context, int flags);
    }
}
