// Stand-in for the ads SDK's initialization status (ads are not rebuilt here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
