/* Stand-in for the QQ SDK's error answer (the SDK is not served). */
package com.tencent.tauth

class UiError(val errorCode: Int, val errorMessage: String?, val errorDetail: String?)
