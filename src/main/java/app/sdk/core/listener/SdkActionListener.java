package app.sdk.core.listener;

public interface SdkActionListener {
    /** type 1 is an agreement tap; code as PrivacyClickListener's index; message "name|operatorType". */
    void onAction(int type, int code, String message);
}
