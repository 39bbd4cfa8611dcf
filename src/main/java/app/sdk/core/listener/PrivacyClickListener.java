package app.sdk.core.listener;

public interface PrivacyClickListener {
    /** index 0 for the operator's agreement, 1 to 3 for the app's; name as shown. */
    void onPrivacyClick(int index, String name, String operatorType);
}
