/*
 * Runs a one-shot WorkManager job that checks this device's integrity with the server. The steps
 * chain through asynchronous callbacks. startWork wraps a completer in a future. doWork then
 * either fetches a server challenge or, when Play Integrity is unsupported, goes straight to
 * verification. The challenge nonce is passed to the Play Integrity API, and the resulting token
 * is posted back to the server. Every path ends by setting the completer once. A returned state is
 * saved in preferences and sent to analytics as a user property.
 */
package noice.app.workmanager

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.JsonObject
import noice.app.BaseApplication
import noice.app.model.user.ChallengeResponse
import noice.app.model.user.IntegrityResponse
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import unnamed.ApiFacade
import unnamed.ApiResponse
import unnamed.DeviceInfo
import unnamed.ResultCallback

class PlayIntegrityWorker(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {

    private val userApi = ApiFacade.userApi

    companion object {
        private val TAG: String = PlayIntegrityWorker::class.java.simpleName

        /**
         * The work is unique, keyed by the class name with the KEEP policy, so calling this while
         * an earlier request is pending or running does not queue a second one.
         */
        fun enqueue(): Operation {
            return WorkManager.getInstance(BaseApplication.getBaseAppContext())
                .beginUniqueWork(
                    TAG,
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.from(PlayIntegrityWorker::class.java)
                )
                .enqueue()
        }

    }

    /**
     * The future completes only when a callback calls set on the completer, and WorkManager waits
     * on the future rather than on this method returning.
     */
    override fun startWork(): ListenableFuture<Result> =
        CallbackToFutureAdapter.getFuture {
            doWork(it)
        }

    private fun doWork(completer: CallbackToFutureAdapter.Completer<Result>) {
        if (DeviceInfo.isPlayIntegritySupported(applicationContext)) {
            // fetch nonce from server
            fetchNonce(completer)
        } else {
            // integrity not supported on this device, report it to the server
            verifyToken(null, false, completer)
        }
    }

    private fun requestIntegrityToken(
        nonce: String,
        completer: CallbackToFutureAdapter.Completer<Result>
    ) {
        val integrityManager = IntegrityManagerFactory.create(applicationContext)
        // A failed token task ends the work as a failure, and only a successful one goes on to
        // server verification.
        integrityManager.requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce).build())
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    verifyToken(task.result.token(), true, completer)
                } else {
                    completer.set(Result.failure())
                }
            }
    }

    private fun fetchNonce(completer: CallbackToFutureAdapter.Completer<Result>) {
        BaseApplication.doServerCall({ userApi.generateChallenge() }, challengeCallback(completer, this))
    }

    private fun verifyToken(
        token: String?,
        isPlayIntegritySupported: Boolean,
        completer: CallbackToFutureAdapter.Completer<Result>
    ) {
        // For example, on an unsupported device the body is {"isSupported": false} with no token
        // field, and a null or empty token is likewise left out.
        val json = JsonObject().apply {
            addProperty("isSupported", isPlayIntegritySupported)
            if (!token.isNullOrEmpty()) {
                addProperty("integrityToken", token)
            }
        }
       BaseApplication.doServerCall({ userApi.verifyIntegrity(body = json) }, integrityCallback(completer))
    }

    /**
     * Holds the worker so that the nonce can be passed back into requestIntegrityToken with the
     * same completer.
     */
    private class challengeCallback(
        private val callback: CallbackToFutureAdapter.Completer<Result>,
        private val worker: PlayIntegrityWorker,
    ) : ResultCallback<ApiResponse<ChallengeResponse>> {
        override fun onFailure(e: ApiError) {
            callback.set(Result.failure())
        }

        override fun onSuccess(data: ApiResponse<ChallengeResponse>, isOnline: Boolean) {
            // A missing data object or an empty nonce counts as failure, just as API failures and
            // thrown errors do.
            val nonce = data.data?.nonce
            if (nonce.isNullOrEmpty()) {
                callback.set(Result.failure())
            } else {
                worker.requestIntegrityToken(nonce, callback)
            }
        }

        override fun onError(e: Throwable) {
            callback.set(Result.failure())
        }
    }

    private class integrityCallback(private val callback: CallbackToFutureAdapter.Completer<Result>) : ResultCallback<ApiResponse<IntegrityResponse>> {
        override fun onFailure(e: ApiError) {
            callback.set(Result.failure())
        }

        override fun onSuccess(data: ApiResponse<IntegrityResponse>, isOnline: Boolean) {
            // Only a non-empty state is saved and reported, and a null or empty state fails the
            // work.
            if(data.data?.state.isNullOrEmpty()){
                callback.set(Result.failure())
            }else {
                PrefUtils.setIntegrityState(data.data?.state)
                BaseApplication.firebaseAnalytics
                    .setUserProperty("integrityState", data.data?.state)
                callback.set(Result.success())
            }
        }

        override fun onError(e: Throwable) {
            callback.set(Result.failure())
        }

    }

}
