package unnamed

import java.util.logging.Logger
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner

// OkHttp's task classes under the names TimingLogger uses.
typealias ReportSource = Task

/** The queue's name (TaskQueue prints as its name). */
internal fun TaskQueue.getPrefix(): String = toString()

internal fun Task.getDescription(): String = name

object LogHolder {
    val holder: TaskRunner.Companion
        get() = TaskRunner
}

internal fun TaskRunner.Companion.getLogger(): Logger = logger
