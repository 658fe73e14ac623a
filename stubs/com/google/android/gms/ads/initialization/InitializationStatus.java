// Ads SDK stand-in, initialization status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
