/*
 * Provides a prefixed log tag and short extensions that complete a worker result future with
 * success or failure. The public names delegate to private helpers, which set the future.
 */
package work.constraints

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.Logger as WorkLogger

internal val TAG = WorkLogger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Sets this future's value to [ListenableWorker.Result.success].
 */
internal fun SettableFuture<ListenableWorker.Result>.setSuccess() = setSuccessResult()

/**
 * Sets this future's value to [ListenableWorker.Result.failure].
 */
internal fun SettableFuture<ListenableWorker.Result>.setFailure() = setFailureResult()

/**
 * With an expression body, setSuccess passes on whatever set returns.
 */
private fun SettableFuture<ListenableWorker.Result>.setSuccessResult() =
    this.set(ListenableWorker.Result.success())

private fun SettableFuture<ListenableWorker.Result>.setFailureResult() =
    this.set(ListenableWorker.Result.failure())
