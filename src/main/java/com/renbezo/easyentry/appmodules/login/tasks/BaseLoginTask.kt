package com.renbezo.easyentry.appmodules.login.tasks

import com.android.volley.Request
import com.renbezo.easyentry.common.models.CurrentSession
import com.renbezo.easyentry.common.models.responses.CreateApiKeyResponse
import com.renbezo.easyentry.common.network.RequestUtil
import com.renbezo.easyentry.common.network.URL
import com.renbezo.easyentry.common.worker.WorkerTask

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

import org.springframework.http.HttpStatus
import org.springframework.web.client.HttpClientErrorException
import org.springframework.web.client.HttpServerErrorException

/**
 * Abstract task for anything that needs to log in the user
 */
abstract class BaseLoginTask : WorkerTask() {

    /**
     * onStart always fires first, then exactly one of onError or onFinish.
     */
    override fun run() {
        onStart(taskId)

        try {
            login()
        }
        catch (e: Exception) {
            onError(taskId, e)
            // Returning here keeps onFinish from being reported after an error.
            return
        }

        onFinish(taskId)
    }

    /**
     * Performs the actual login; any error thrown here is reported through onError
     */
    abstract fun login()

    /**
     * Return the id by which this task should be identified
     */
    abstract val taskId: Int

    /**
     * Request a new api key and store result in current Session object
     * @see RequestUtil.createRequest
     * @throws HttpServerErrorException
     * @throws HttpClientErrorException
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun postForApiKeyAndSaveToCurrentSession(cs: CurrentSession) {
        // Now we have to generate and get the apiKey
        val response = RequestUtil.createRequest(applicationContext,
                Request.Method.POST, URL.createApiKey(), CreateApiKeyResponse::class.java)

        // first check all the not-null values
        if (response.success == null
                || response.apiKey == null
                || response.apiKey._id == null
                || response.apiKey.key == null) {
            // Missing fields count as a server fault; checking them first means a null success is
            // never unboxed below.
            throw HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR,
                    "response was not valid")
        }

        // second check for success
        if (!response.success) {
            // A complete body with success false is reported as a client error instead.
            throw HttpClientErrorException(HttpStatus.BAD_REQUEST, "success was false")
        }

        // store the api key
        cs.apiKeyKey = response.apiKey.key
        // Key and id are only written after both checks pass, so a failed request leaves the
        // session unchanged.
        cs.apiKeyId = response.apiKey._id
    }
}
