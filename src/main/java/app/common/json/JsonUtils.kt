/*
 * Holds two Gson instances, each created on its first request and reused afterwards: a plain one
 * used by both fromJson overloads, and a pretty-printing one that also writes null fields.
 */
package app.common.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object JsonUtils {

    private var gson: Gson? = null
    private var prettyGson: Gson? = null

    /**
     * The TypeToken overload keeps generic arguments such as List<Book>, which a Class cannot
     * carry.
     */
    @JvmStatic
    fun <T> fromJson(json: String, typeToken: TypeToken<T>): T {
        return getGson().fromJson<T>(json, typeToken.type)
    }

    fun <T> fromJson(json: String, clz: Class<T>): T {
        return getGson().fromJson(json, clz)
    }

    fun getGson(): Gson {
        if (gson == null) {
            gson = Gson()
        }
        return gson!!
    }

    fun getPrettyGson(): Gson {
        if (prettyGson == null) {
            val builder = GsonBuilder()
            builder.setPrettyPrinting()
            builder.serializeNulls()
            prettyGson = builder.create()
        }
        return prettyGson!!
    }

}
