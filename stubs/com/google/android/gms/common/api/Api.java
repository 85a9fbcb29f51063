// Stand-in for the Google sign-in SDK (Play services, not part of this build): names an API a
// GoogleApiClient is built with (options of type O).
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
