/*
 * Builds and pretty-prints JSON text with org.json and wraps JSON strings as OkHttp request
 * bodies. buildJson and toJsonRequestBody are meant to be chained when a request body comes from
 * key/value pairs, and formatJson is formatJsonWithIndent with four spaces.
 */
package app.common.json

import android.util.Pair
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonHelper {

    fun buildJson(vararg params: Pair<String?, String?>): String {
        val json = JSONObject()
        try {
            // Pairs are put in order, so a repeated key keeps its last value and a null value
            // removes the key; if one put throws, the remaining pairs are skipped and the JSON
            // built so far is returned.
            for (param in params) {
                json.put(param.first, param.second)
            }
        } catch (ignore: Exception) {
        }
        return json.toString()
    }

    fun toJsonRequestBody(requestJsonStr: String): RequestBody {
        return RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            requestJsonStr
        )
    }

    fun formatJson(json: String) = formatJsonWithIndent(json, 4)

    /**
     * 格式化json字符串，indentSpaces为缩进字符数
     */
    fun formatJsonWithIndent(json: String, indentSpaces: Int): String {
        try {
            // Only the first non-whitespace character decides: '{' parses as an object, '[' as an
            // array. Anything else, blank input or a parse failure returns the input unchanged,
            // e.g. "  [1,2]" becomes a multi-line array.
            for (element in json) {
                if (element == '{') {
                    return JSONObject(json).toString(indentSpaces)
                } else if (element == '[') {
                    return JSONArray(json).toString(indentSpaces)
                } else if (!Character.isWhitespace(element)) {
                    break
                }
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        }
        return json
    }

}
