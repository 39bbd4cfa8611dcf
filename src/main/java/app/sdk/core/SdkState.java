package app.sdk.core;

import app.sdk.core.listener.PrivacyClickListener;
import app.sdk.core.listener.SdkActionListener;

/** Listeners told of taps on the agreement links; null when nobody listens. */
public class SdkState {
    public static PrivacyClickListener privacyClickListener;
    public static SdkActionListener actionListener;
}
