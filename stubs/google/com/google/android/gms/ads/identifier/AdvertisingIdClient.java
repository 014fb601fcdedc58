/*
 * Stand-in for play-services-ads-identifier's AdvertisingIdClient. There are no Google Play
 * services here, so asking for the advertising id fails as it does on a phone without them.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException(1); // ConnectionResult.SERVICE_MISSING
    }

    public static class Info {
        public String getId() {
            return null;
        }
    }
}
