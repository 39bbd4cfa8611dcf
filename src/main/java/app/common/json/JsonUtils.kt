package app.common.json

import f.g.a.f_2
import f.g.a.g_2

object JsonUtils {

    private var gson: f_2? = null
    private var prettyGson: f_2? = null

    @JvmStatic
    fun <T> fromJson(json: String, typeToken: f.g.a.z.a<T>): T {
        return getGson().j<T>(json, typeToken.type)
    }

    fun <T> fromJson(json: String, clz: Class<T>): T {
        return getGson().i(json, clz)
    }

    fun getGson(): f_2 {
        if (gson == null) {
            gson = f_2()
        }
        return gson!!
    }

    fun getPrettyGson(): f_2 {
        if (prettyGson == null) {
            val builder = g_2()
            builder.d()
            builder.c()
            prettyGson = builder.b()
        }
        return prettyGson!!
    }

}
