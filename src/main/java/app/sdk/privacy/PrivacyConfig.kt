package app.sdk.privacy

/**
 * Wording and look of the one-click login agreement line that PrivacyTextHelper builds. Empty
 * prefix, connectors and suffix take PrivacyTextHelper's default wording; an empty name is left out.
 */
class PrivacyConfig(
    var privacyTextPrefix: String? = null,
    var privacyTextConnector1: String? = null,
    var privacyTextConnector2: String? = null,
    var privacyTextConnector3: String? = null,
    var privacyTextSuffix: String? = null,
    var privacyName1: String? = null,
    var privacyName2: String? = null,
    var privacyName3: String? = null,
    var isHideBookTitleMarks: Boolean = false,
    var isOperatorPrivacyAtLast: Boolean = false,
    var isPrivacyUnderline: Boolean = false,
    var isCenterHorizontal: Boolean = false,
    var isPrivacyGravityLeft: Boolean = false,
    var privacyPageTitles: Array<String>? = null,
    /** Width of the agreement block in dp; -1 keeps WRAP_CONTENT. */
    var privacyWidth: Int = -1
)
