/*
 * Checks JsonHelper formatting and building, and JsonUtils parsing into UserBean.
 */
package app.common.json

import android.util.Pair
import com.galdarix.ctsq.model.bean.UserBean
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonTest {
    @Test
    fun formatsObjectsAndArraysAndLeavesOtherTextAlone() {
        // A leading space is accepted, and the second argument sets the spaces per level;
        // formatJson without it indents by four.
        assertEquals("{\n  \"a\": 1\n}", JsonHelper.formatJsonWithIndent(" {\"a\":1}", 2))
        assertEquals("[\n    1\n]", JsonHelper.formatJson("[1]"))
        // Text that is not an object or array, or does not parse, comes back unchanged.
        assertEquals("plain", JsonHelper.formatJson("plain"))
        assertEquals("{broken", JsonHelper.formatJson("{broken"))
    }

    @Test
    fun buildsAndReadsJson() {
        assertEquals("{\"token\":\"t1\"}", JsonHelper.buildJson(Pair.create("token", "t1")))
        val users = JsonUtils.fromJson("[{\"id\":3,\"isVip\":0}]", object : TypeToken<List<UserBean>>() {})
        assertEquals(3L, users[0].id)
        // A missing isVip field reads as 0.
        assertEquals(0, JsonUtils.fromJson("{\"id\":4}", UserBean::class.java).isVip())
    }
}
