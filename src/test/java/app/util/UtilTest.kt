/*
 * Unit checks for app.util helpers: DateUtils day counts and parsing, DeviceInfo id padding,
 * rejection and recovery, ShellExecutor running several commands in one shell, and AppUtils.ping
 * reading its host from a system property. They also cover StackTraceUtils putting the root cause
 * first, FileUtils charset detection and CacheFileUtils finding chapter files. The ping test
 * restores the property that RequestGuard's offline check also reads.
 */
package app.util

import app.di.AppPaths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.charset.Charset
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun daysBetweenCountsWholeDaysEitherWay() {
        // 47 hours is less than two days, so daysBetween truncates it to 1 in either order, while
        // 48 hours gives 2.
        val hours47 = Date(47 * 3_600_000L)
        assertEquals(1, DateUtils.daysBetween(Date(0), hours47))
        assertEquals(1, DateUtils.daysBetween(hours47, Date(0)))
        assertEquals(2, DateUtils.daysBetween(Date(0), Date(48 * 3_600_000L)))
        // A string that does not parse gives null instead of an exception.
        assertNull(DateUtils.parseDate("soon", "yyyy-MM-dd"))
    }

    @Test
    fun deviceIdIsPaddedOrRejected() {
        // Assigning the id pads it with leading zeros: "12345" is read back as ten characters.
        DeviceInfo.deviceId = "12345"
        assertTrue(DeviceInfo.isDeviceIdValid())
        assertEquals("0000012345", DeviceInfo.deviceId)
        // Each of these values is rejected, including the literal text "null".
        for (bad in listOf(null, "", "null", "000", "9774d56d682e549c")) {
            DeviceInfo.deviceId = bad
            assertFalse(bad, DeviceInfo.isDeviceIdValid())
        }
        // A lost id comes back from the stored preference.
        val id = DeviceInfo.getDeviceId(app)
        // Clearing the field makes getDeviceId read the stored preference again, so it returns the
        // same id.
        DeviceInfo.deviceId = ""
        assertEquals(id, DeviceInfo.getDeviceId(app))
        assertTrue(id.length >= 10)
    }

    @Test
    fun shellCommandsShareOneShell() {
        // The null entry is skipped, and X set by the first command is still visible in the third
        // because all commands go to one shell; the result is the last command's exit code, 3.
        val r = ShellExecutor.runCommands(arrayOf("X=a", null, "echo \$X; echo b; echo c >&2", "(exit 3)"), false, true)
        assertEquals(3, r.result)
        // Output lines are joined with "\n" and carry no trailing newline, with stdout and stderr
        // kept apart.
        assertEquals("a\nb", r.successMsg)
        assertEquals("c", r.errorMsg)
        // An empty command array gives a result of -1.
        assertEquals(-1, ShellExecutor.runCommands(arrayOf(), false, true).result)
        // More output on both streams than a pipe holds is read while the shell runs, not after.
        val big = ShellExecutor.runCommand("yes a | head -n 50000; yes e | head -n 50000 >&2", false)
        assertEquals(0, big.result)
        // 50000 one-character lines joined by newlines come to 50000 + 49999 = 99999 characters,
        // and the same count holds for stderr.
        assertEquals(99_999, big.successMsg.length)
        assertEquals(99_999, big.errorMsg.length)
    }

    @Test
    fun pingWithoutHostUsesTheSettingAndTheExitCode() {
        try {
            // The setting names 127.0.0.1; the shell tail fixes the exit code whether ping exists or not.
            System.setProperty("app.ping.host", "127.0.0.1 >/dev/null 2>&1; true")
            // Both a null host and an empty host fall back to the property.
            assertTrue(AppUtils.ping(null))
            System.setProperty("app.ping.host", "127.0.0.1 >/dev/null 2>&1; false")
            assertFalse(AppUtils.ping(""))
        } finally {
            System.setProperty("app.ping.host", "127.0.0.1")
        }
    }

    @Test
    fun stackTraceStartsWithTheRootCauseWithoutSharedFrames() {
        val root = IllegalStateException("root")
        val outer = RuntimeException("outer", root)
        // The root cause comes first, followed by its frame, and the wrapping exception follows as
        // " Caused by:". This is the reverse of printStackTrace's order.
        val lines = StackTraceUtils.getThrowableStack(outer).lines()
        assertEquals("java.lang.IllegalStateException: root", lines[0])
        assertTrue(lines[1].trim().startsWith("at app.util.UtilTest.stackTrace"))
        assertEquals(" Caused by: java.lang.RuntimeException: outer", lines[2])
        assertTrue(lines.size > 4)
        // A cause cycle ends the chain.
        val a = Exception("a")
        val b = Exception("b", a)
        // a and b now cause each other; the output starts at b and stops at the cycle instead of
        // looping.
        a.initCause(b)
        assertTrue(StackTraceUtils.getThrowableStack(a).startsWith("java.lang.Exception: b"))
    }

    @Test
    fun charsetOfTextFiles() {
        fun file(name: String, bytes: ByteArray) = File(app.cacheDir, name).apply { writeBytes(bytes) }.path
        // These are the three UTF-8 byte-order-mark bytes.
        val bom = byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte())
        assertEquals("UTF-8", FileUtils.getCharset(file("bom.txt", bom + "x".toByteArray())))
        // FF FE is the UTF-16 little-endian byte-order mark, followed by one "A".
        assertEquals("UTF-16LE", FileUtils.getCharset(file("le.txt", byteArrayOf(0xFF.toByte(), 0xFE.toByte(), 0x41, 0))))
        assertEquals("UTF-8", FileUtils.getCharset(file("u8.txt", "第一章 开始".toByteArray())))
        // Without a byte-order mark, valid UTF-8 bytes give "UTF-8", while the same Chinese text
        // encoded as GBK gives "GBK".
        assertEquals("GBK", FileUtils.getCharset(file("gbk.txt", "第一章 开始".toByteArray(Charset.forName("GBK")))))
        // A character cut by the 64 KB limit does not make the file GBK.
        assertEquals("UTF-8", FileUtils.getCharset(file("big.txt", ("a".repeat(65535) + "章").toByteArray())))
        // A file that does not exist gives null.
        assertNull(FileUtils.getCharset(File(app.cacheDir, "none.txt").path))
    }

    @Test
    fun chapterCacheCheckSeesTheReadersZljFile() {
        val url = "http://127.0.0.1/book/1"
        // The chapter folder is the url's cache key; a null url gives an empty key, as checked at
        // the end.
        val folder = UrlHelper.toCacheKey(url)
        assertFalse(CacheFileUtils.isFileExists(folder, "第一章"))
        // Where CachedPageLoader opens a cached chapter.
        File(AppPaths.cachePath + UrlHelper.toCacheKey(url) + File.separator + "第一章" + ".zlj")
            .apply { parentFile!!.mkdirs() }.writeText("text")
        assertTrue(CacheFileUtils.isFileExists(folder, "第一章"))
        // getCacheFile returns that same .zlj file, so its text reads back.
        assertEquals("text", CacheFileUtils.getCacheFile(folder, "第一章")!!.readText())
        assertEquals("", UrlHelper.toCacheKey(null))
    }
}
