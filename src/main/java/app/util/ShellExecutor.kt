/*
 * Runs shell commands by starting one sh process, or su when root is asked for, and writing each
 * command to its stdin as a line, followed by exit. runCommand and runCommands both funnel into
 * execute, which can also collect stdout and stderr before waiting for the shell to end. execute
 * packs the exit code and the text into a CommandResult. Streams are closed and the process
 * destroyed on the normal path and on failure alike.
 */
package app.util

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * 描   述：执行 脚本 命令类
 */
object ShellExecutor {
    /**
     * Platform line separator, used both to end each command written to the shell and to join the
     * output lines read back.
     */
    val LINE_SEPARATOR = System.getProperty("line.separator")

    /**
     * 执行单条命令
     * @param command 执行的命令
     * @param isRoot  是否需要 root权限执行
     * @return         CommandResult
     */
    fun runCommand(command: String, isRoot: Boolean): CommandResult {
        // Wraps the single command in an array and always asks for its output.
        return runCommands(arrayOf<String?>(command), isRoot, true)
    }

    /**
     * 批量执行命令
     * @param commands    执行的命令[]
     * @param isRoot      布尔值,判断是否是 root权限
     * @param needResult  是否需要读取输出信息
     * @return            CommandResult
     */
    fun runCommands(commands: Array<String?>?, isRoot: Boolean, needResult: Boolean): CommandResult {
        // Passes null as env, which makes Runtime.exec give the shell the current process
        // environment.
        return execute(commands, null, isRoot, needResult)
    }

    /**
     * 执行命令
     * @param commands     执行的命令[]
     * @param env           执行命令的环境变量
     * @param isRoot        布尔值,判断是否是 root权限
     * @param needResultMsg     是否需要读取输出信息
     * @return              CommandResult
     */
    fun execute(commands: Array<String?>?, env: Array<String>?, isRoot: Boolean, needResultMsg: Boolean): CommandResult {
        // Nothing to run, so -1 and empty messages are returned without starting a process.
        if (commands == null || commands.isEmpty()) return CommandResult(-1, "", "")
        // Stays -1 when any step below throws, because the catch only logs.
        var result = -1

        var process: Process? = null
        var os: DataOutputStream? = null
        var successResult: BufferedReader? = null
        var errorResult: BufferedReader? = null
        var commandResultSuccessMsg: StringBuilder? = null
        var commandResultErrorMsg: StringBuilder? = null

        try {
            process = Runtime.getRuntime().exec(if (isRoot) "su" else "sh", env, null)

            os = DataOutputStream(process.outputStream)
            for (command in commands) {
                // Null entries are skipped; each other command is sent as one line and flushed so
                // the shell receives it at once.
                if (command != null) {
                    // toByteArray encodes in UTF-8, which matches the UTF-8 decoding of the output
                    // below.
                    os.write(command.toByteArray())
                    os.writeBytes(LINE_SEPARATOR)
                    os.flush()
                }
            }
            // The trailing exit makes the shell end after the last command, so the reads below
            // reach end of stream and waitFor can return.
            os.writeBytes("exit$LINE_SEPARATOR")
            os.flush()

            if (needResultMsg) {
                commandResultSuccessMsg = StringBuilder()
                commandResultErrorMsg = StringBuilder()
                successResult = BufferedReader(InputStreamReader(process.inputStream, "UTF-8"))
                errorResult = BufferedReader(InputStreamReader(process.errorStream, "UTF-8"))
                // Output is read while the shell runs, stderr on a thread of its own, so that
                // neither pipe fills up and blocks the shell.
                val errorReader: BufferedReader = errorResult
                val errorMsg: StringBuilder = commandResultErrorMsg
                val errorThread = Thread {
                    try {
                        // The first line is appended bare and every later one after a separator,
                        // so lines a and b become "a", separator, "b", with no trailing separator.
                        var s: String? = errorReader.readLine()
                        if (s != null) {
                            errorMsg.append(s)
                            while (errorReader.readLine().also { s = it } != null) {
                                errorMsg
                                        .append(LINE_SEPARATOR)
                                        .append(s)
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                errorThread.start()
                var s: String?
                s = successResult.readLine()
                if (s != null) {
                    commandResultSuccessMsg.append(s)
                    while (successResult.readLine().also { s = it } != null) {
                        commandResultSuccessMsg
                                .append(LINE_SEPARATOR)
                                .append(s)
                    }
                }
                // Waiting for the thread ensures the stderr text is complete before it goes into
                // the result.
                errorThread.join()
            }
            // The exit code is that of the last command.
            result = process.waitFor()
        } catch (e: Exception) {
            // Failures are only logged; whatever output was collected so far is still returned.
            e.printStackTrace()
        } finally {
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                successResult?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                errorResult?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            process?.destroy()
        }
        // When needResultMsg is false the builders stay null, so both messages come back as empty
        // strings.
        return CommandResult(result, commandResultSuccessMsg?.toString() ?: "",
                commandResultErrorMsg?.toString() ?: "")
    }

    /**
     * result of command
     * and the success msg or error msg
     */
    class CommandResult(var result: Int, var successMsg: String, var errorMsg: String) {

        override fun toString(): String {
            // trimIndent drops the blank first and last lines and the shared indentation, leaving
            // three labelled lines.
            return ("""
                     result: $result
                     successMsg: $successMsg
                     errorMsg: $errorMsg
                     """).trimIndent()
        }
    }
}
