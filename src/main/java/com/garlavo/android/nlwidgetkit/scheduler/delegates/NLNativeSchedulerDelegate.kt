/*
 * Runs NLSchedulerConfig jobs once or repeatedly, either on a Handler's looper or on a
 * ScheduledThreadPoolExecutor, and keeps them in mTaskMap by group tag so they can be paused,
 * resumed or cancelled one at a time, per group or all together. schedule wraps each request in a
 * ScheduleInnerRunnable, starts it, and stores a ScheduledJob holding the request, the runnable
 * and any background future. Pausing stops the pending post or future and flags the job; resuming
 * restarts it after getMillisUntilNextTick. The runnable removes its own job through cancel once a
 * one-shot job has run or a repeating one reports hasAccomplished.
 */
package com.garlavo.android.nlwidgetkit.scheduler.delegates

import android.os.Handler
import android.text.TextUtils
import com.garlavo.android.nlwidgetkit.helper.Utils
import com.garlavo.android.nlwidgetkit.scheduler.INLScheduler
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class NLNativeSchedulerDelegate : INLScheduler {

    companion object {
        const val s_DEFAULT_SCHEDULER_REQUEST_TAG = "default_scheduler_request_tag"
    }

    /**
     * Thread count is the core count plus one, so each background job, repeating or not, shares
     * this pool.
     */
    private val mExecutor = ScheduledThreadPoolExecutor(Utils.getNumberOfCPUCores() + 1)
    /**
     * Group tag to that group's jobs; innerAddJob creates each list as a CopyOnWriteArrayList, and
     * innerRemoveJob drops a tag once its list empties.
     */
    private val mTaskMap: MutableMap<String, MutableCollection<ScheduledJob>> = ConcurrentHashMap()
    /**
     * The no-argument Handler binds to the looper of the thread that builds this delegate, so
     * main-thread jobs run on that looper.
     */
    private val mHandler = Handler()

    override fun schedule(request: NLSchedulerConfig): NLSchedulerConfig {
        if (TextUtils.isEmpty(request.groupTag)) {
            request.groupTag = s_DEFAULT_SCHEDULER_REQUEST_TAG
        }
        val innerRunnable = ScheduleInnerRunnable(request)
        val backgroundTask = composeBackgroundTask(innerRunnable, request)
        // The post happens before the job is stored, so even a zero delay runs only on a later
        // looper pass.
        if (request.isRunInMainThread) mHandler.postDelayed(innerRunnable, request.delayInMillis.toLong())
        val job = ScheduledJob(request, innerRunnable, backgroundTask)
        request.taskScheduled()
        innerAddJob(request.groupTag, job)
        return request
    }

    /**
     * Main-thread jobs get no future; an interval above zero gives a fixed-rate future with that
     * period, otherwise a single delayed run. innerResume passes the remaining time as delay.
     */
    private fun composeBackgroundTask(innerRunnable: Runnable, request: NLSchedulerConfig, delay: Long = request.delayInMillis.toLong()): ScheduledFuture<*>? {
        return when {
            request.isRunInMainThread -> null
            request.intervalInMillis > 0 -> mExecutor.scheduleAtFixedRate(innerRunnable, delay, request.intervalInMillis.toLong(), TimeUnit.MILLISECONDS)
            else -> mExecutor.schedule(innerRunnable, delay, TimeUnit.MILLISECONDS)
        }
    }

    override fun pause(request: NLSchedulerConfig): Boolean {
        val targetJob = findJobByRequest(request) ?: return false
        innerPause(targetJob)
        return true
    }

    override fun pauseGroup(groupTag: String): Boolean {
        val groupJobs = mTaskMap[groupTag] ?: return false
        // Only jobs whose canPause is true are paused here, yet true is returned whenever the
        // group exists, even if none was paused.
        groupJobs.filter { it.canPause }
                .forEach { innerPause(it) }
        return true
    }

    override fun pauseAll() {
        // fold flattens every group's list into one list before filtering.
        mTaskMap.values.fold(mutableListOf<ScheduledJob>()) { result, jobs -> result.addAll(jobs);result }
                .filter { it.canPause }
                .forEach { innerPause(it) }
    }

    override fun resume(request: NLSchedulerConfig): Boolean {
        val targetJob = findJobByRequest(request) ?: return false
        innerResume(targetJob)
        return true
    }

    override fun resumeGroup(groupTag: String): Boolean {
        val groupJobs = mTaskMap[groupTag] ?: return false
        // Every job is passed in, but innerResume leaves jobs that are not paused untouched.
        groupJobs.forEach { innerResume(it) }
        return true
    }

    override fun resumeAll() {
        mTaskMap.values.fold(mutableListOf<ScheduledJob>()) { result, jobs -> result.addAll(jobs);result }
                .forEach { innerResume(it) }
    }

    override fun cancel(request: NLSchedulerConfig) {
        // The hook stops the matched job's post or future before innerRemoveJob drops it from its
        // group.
        innerRemoveJob(request, object : OnJobRemovingHook {
            override fun onJobRemoving(jobToRemove: ScheduledJob) {
                if (jobToRemove.isRunInForeground) {
                    mHandler.removeCallbacks(jobToRemove.runnable)
                } else {
                    jobToRemove.backgroundTask?.cancel(false)
                }
            }
        })
    }

    override fun cancelGroup(groupTag: String) {
        // The group is removed from the map first, then each job's post or future is stopped;
        // cancel(false) lets a run already in progress finish.
        val groupJobs = mTaskMap.remove(groupTag) ?: return
        groupJobs.forEach {
            if (it.isRunInForeground) {
                mHandler.removeCallbacks(it.runnable)
            } else {
                it.backgroundTask?.cancel(false)
            }
        }
    }

    override fun cancelAll() {
        // ConcurrentHashMap key iteration tolerates cancelGroup removing keys during the loop.
        for (group in mTaskMap.keys) cancelGroup(group)
        // A null token clears every pending post on this Handler, including any not tracked in
        // mTaskMap.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun innerResume(target: ScheduledJob) {
        // The check keeps a running job from being scheduled a second time.
        if (target.isPaused) {
            val request = target.orgRequest
            if (request.isRunInMainThread) {
                // Only the next tick is posted; later ticks of a repeating job are reposted by
                // ScheduleInnerRunnable.run.
                mHandler.postDelayed(target.runnable, request.getMillisUntilNextTick())
            } else {
                target.backgroundTask = composeBackgroundTask(target.runnable, request, request.getMillisUntilNextTick())
            }
            // Restarts the clock so a later pause subtracts only the time run since this resume.
            request.taskScheduled()
            target.isPaused = false
        }
    }

    private fun innerPause(target: ScheduledJob) {
        target.orgRequest.taskPaused()
        if (target.isRunInForeground) {
            mHandler.removeCallbacks(target.runnable)
        } else {
            target.backgroundTask?.cancel(false)
        }
        // A paused job stays in mTaskMap so resume and findJobByRequest can still reach it.
        target.isPaused = true
    }

    private fun innerAddJob(tag: String, job: ScheduledJob) {
        val existJobs = mTaskMap.getOrPut(tag) {
            return@getOrPut CopyOnWriteArrayList<ScheduledJob>()
        }
        existJobs.add(job)
    }

    private fun innerRemoveJob(request: NLSchedulerConfig, onJobRemovingHook: OnJobRemovingHook?) {
        val existJobs = mTaskMap[request.groupTag] ?: return
        val job = findJobByRequest(request)
        if (job != null) {
            onJobRemovingHook?.onJobRemoving(job)
            existJobs.remove(job)
        }
        if (existJobs.isEmpty()) {
            mTaskMap.remove(request.groupTag)
        }
    }

    private fun findJobByRequest(request: NLSchedulerConfig): ScheduledJob? {
        val existJobs = mTaskMap[request.groupTag] ?: return null
        // Matching is by reference, so an equal but separate config object is not found.
        for (job in existJobs) if (job.orgRequest === request) return job
        return null
    }

    private interface OnJobRemovingHook {
        fun onJobRemoving(jobToRemove: ScheduledJob)
    }

    /**
     * isRunInForeground and canPause are copied once when the job is built.
     */
    private inner class ScheduledJob constructor(val orgRequest: NLSchedulerConfig, val runnable: Runnable, var backgroundTask: ScheduledFuture<*>? = null) {
        val isRunInForeground = orgRequest.isRunInMainThread
        val canPause = orgRequest.canPause()
        var isPaused: Boolean = false
    }

    private inner class ScheduleInnerRunnable constructor(private val request: NLSchedulerConfig) : Runnable {
        override fun run() {
            request.ticked()
            request.job.run()
            if (request.intervalInMillis > 0) {
                // For a fixed-rate background job, the call to cancel is what stops the future.
                if (request.hasAccomplished()) {
                    cancel(request)
                } else if (request.isRunInMainThread) {
                    // main-thread repeating jobs re-post themselves; background ones run at a fixed rate
                    mHandler.postDelayed(this, request.intervalInMillis.toLong())
                }
            } else {
                // A one-shot job removes itself after its single run.
                cancel(request)
            }
        }
    }
}
