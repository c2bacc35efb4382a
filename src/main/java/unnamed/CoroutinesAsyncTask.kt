/*
 * Runs a task once in the pre-execute, background, post-execute pattern using coroutines: the pre-
 * and post-execute hooks run on the main dispatcher, while doInBackground runs on a chosen
 * dispatcher. status moves from PENDING to RUNNING when the task starts and to FINISHED after
 * onPostExecute, and starting it again then throws.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Wrapper for coroutines. Allows to easily run background operations.
 */
abstract class CoroutinesAsyncTask<Params, Progress, Result>(val taskName: String) {
    enum class TaskStatus {
        PENDING,
        RUNNING,
        FINISHED
    }

    companion object

    /**
     * Takes the base class name, so every subclass logs under the same tag.
     */
    private val tag: String by lazy {
        CoroutinesAsyncTask::class.java.simpleName
    }

    var job: Job? = null
    var deferred: Deferred<Result>? = null

    private var cancelled = false
    var status: TaskStatus = TaskStatus.PENDING

    open protected fun onPreExecute() {}

    open protected fun onPostExecute(res: Boolean?) {}

    abstract protected fun doInBackground(vararg params: Params): Result

    fun executeOnDispatcher(coroutinesDispatcher: CoroutineDispatcher, vararg params: Params) {
        // Only PENDING passes, and this check runs on the calling thread before any coroutine
        // starts.
        when (status) {
            CoroutinesAsyncTask.TaskStatus.RUNNING -> {
                throw IllegalStateException("Cannot execute task: the task is already running.")
            }
            CoroutinesAsyncTask.TaskStatus.FINISHED -> {
                throw IllegalStateException("Cannot execute task: the task has already been executed " + "(a task can be executed only once)")
            }
            else -> {}
        }
        status = TaskStatus.RUNNING

        GlobalScope.launch(Dispatchers.Main) {
            job = launch(Dispatchers.Main) {
                log(taskName + " onPreExecute started")
                onPreExecute()
                log(taskName + " onPreExecute finished")

                deferred = async(coroutinesDispatcher) {
                    log(taskName + " doInBackground started")
                    val result = doInBackground(*params)
                    result
                }
            }

            // The async is a child of job, so job completes only after it does, leaving deferred
            // settled here.
            job?.join()

            if (!cancelled) {
                withContext(Dispatchers.Main) {
                    log(taskName + " doInBackground finished")

                    // A cancelled deferred gives false, a completed one gives true, and a null
                    // deferred falls through to false.
                    if (deferred?.isCancelled == true) {
                        onPostExecute(false)
                    } else if (deferred?.isCompleted == true) {
                        onPostExecute(true)
                    } else {
                        onPostExecute(false)
                    }
                    status = TaskStatus.FINISHED
                }
            }
        }
    }

    fun execute(vararg params: Params) {
        // Background work defaults to Dispatchers.Default.
        return executeOnDispatcher(Dispatchers.Default, *params)
    }

    private fun log(message: String) {
        Log.d(tag, message)
    }
}
