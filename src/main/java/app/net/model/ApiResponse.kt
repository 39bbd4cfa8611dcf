/*
 * Gson-mapped response envelope with a status code, a message and an optional typed payload.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

public class ApiResponse<T> {
    @SerializedName("code")
    public var code:Int = 0
    @SerializedName("msg")
    public var message:String? = null
    @SerializedName("data")
    public var data:T ?= null
}
