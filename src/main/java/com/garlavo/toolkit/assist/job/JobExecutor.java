/*
 * Runs foreground jobs by passing their start, finish and cancel events to a JobHandler, and
 * background jobs by calling their hooks on the running thread. submit() prepares the job and
 * hands a worker to a cached thread pool made on first use. execute() does the same work on the
 * caller's thread and blocks until the job's latch is released. Both paths go through the static
 * execute() methods, which start the job and await it, then dispatch finish, or on any throwable
 * dispatch cancel and rethrow. shutdown() clears the running flag, drops queued starts and
 * interrupts waiting threads, so later calls fail with JobInterruptedException.
 */
package com.garlavo.toolkit.assist.job;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 任务执行器
 * <p>
 * 当任务处理开启(此时为默认状态)的时候，执行器将会处理提交的任务。此时通过此执行器执行<em>前台任务</em>的问题将被传递到主线程执行。而<em>后台任务</em>则完全由此执行器提供的后台执行器处理。
 * <p>
 * 当任务处理关闭的时候，执行器将不会处理任何的任务，无论前台还是后台。
 * 
 */
public final class JobExecutor {
	
	private static final class WrappedThreadFactory implements ThreadFactory {
		
		private final ThreadFactory mWrappedFactory = Executors.defaultThreadFactory();
		
		WrappedThreadFactory() {
			
		}
		
		@Override
		public Thread newThread(final Runnable r) {
			final Thread thread = mWrappedFactory.newThread(r);
			// Keeps the default name behind a prefix, for example "[JOB] pool-1-thread-1".
			thread.setName("[JOB] " + thread.getName());
			return thread;
		}
		
	}
	
	private static final class BackgroundJobWorker implements Runnable {
		
		private final JobExecutor mExecutor;
		private final Job.BackgroundJob mJob;
		
		BackgroundJobWorker(final JobExecutor executor, final Job.BackgroundJob job) {
			mExecutor = executor;
			mJob = job;
		}
		
		@Override
		public void run() {
			try {
				// Cancel has already been dispatched inside execute() before this is thrown, so
				// the exception only ends this worker.
				JobExecutor.execute(mExecutor, mJob);
			} catch (final JobInterruptedException e) {
				// Ignored.
			}
		}
		
	}
	
	private static final class ForegroundJobWorker implements Runnable {
		
		private final JobHandler mHandler;
		private final JobExecutor mExecutor;
		private final Job.ForegroundJob mJob;
		
		ForegroundJobWorker(final JobExecutor executor, final Job.ForegroundJob job, final JobHandler handler) {
			mHandler = handler;
			mExecutor = executor;
			mJob = job;
		}
		
		@Override
		public void run() {
			try {
				JobExecutor.execute(mExecutor, mJob, mHandler);
			} catch (final JobInterruptedException e) {
				// Ignored.
			}
		}
		
	}
	
	private final JobHandler mHandler;
	/**
	 * Holds the threads blocked in execute(ForegroundJob) so that shutdown() can interrupt them;
	 * guarded by synchronizing on the set itself.
	 */
	private final Set<Thread> mForegroundWaiters = new HashSet<Thread>();

	private ExecutorService mExecutorService;
	/**
	 * Cleared by shutdown() and never set again, so after that every prepare() or await() throws.
	 */
	private boolean mRunning = true;
	
	public JobExecutor(final JobHandler handler) {
		mHandler = handler;
	}
	
	/**
	 * 提交一个前台任务并发执行返回。
	 * 
	 * @param job
	 *            任务。
	 * @return 任务对象，可以在谨慎使用在任意线程使用{@link #await(Job)}等待执行，否则有潜在的死锁问题。
	 * @throws JobInterruptedException
	 *             任务被中断或者停止。
	 * @throws IllegalStateException
	 *             任务未能进入等待。
	 */
	public <T extends Job.ForegroundJob> T submit(final T job) throws JobInterruptedException, IllegalStateException {
		prepare(job);
		executor().submit(new ForegroundJobWorker(this, job, mHandler));
		return job;
	}

	/**
	 * 提交一个后台任务并发执行返回。
	 * 
	 * @param job
	 *            任务。
	 * @return 任务对象，可以在谨慎使用在任意线程使用{@link #await(Job)}等待执行，否则有潜在的死锁问题。
	 * @throws JobInterruptedException
	 *             任务被中断或者停止。
	 * @throws IllegalStateException
	 *             任务未能进入等待。
	 */
	public <T extends Job.BackgroundJob> T submit(final T job) throws JobInterruptedException, IllegalStateException {
		prepare(job);
		executor().submit(new BackgroundJobWorker(this, job));
		return job;
	}

	/**
	 * 执行一个前台任务并等待任务完成。
	 * 
	 * @param job
	 *            任务。
	 * @return 任务对象。
	 * @throws JobInterruptedException
	 *             任务被中断或者停止。
	 * @throws IllegalStateException
	 *             任务未能进入等待。
	 */
	public <T extends Job.ForegroundJob> T execute(final T job) throws JobInterruptedException, IllegalStateException {
		prepare(job);
		// The calling thread must not be the one the handler dispatches on, because it blocks here
		// while START waits in that thread's queue.
		final Thread thread = Thread.currentThread();
		synchronized (mForegroundWaiters) {
			mForegroundWaiters.add(thread);
		}
		try {
			execute(this, job, mHandler);
		} finally {
			synchronized (mForegroundWaiters) {
				// Removed in finally so that a thread which has returned or thrown is not
				// interrupted by a later shutdown().
				mForegroundWaiters.remove(thread);
			}
		}
		return job;
	}

	/**
	 * 执行一个后台任务并等待任务完成。
	 * 
	 * @param job
	 *            任务。
	 * @return 任务对象。
	 * @throws JobInterruptedException
	 *             任务被中断或者停止。
	 * @throws IllegalStateException
	 *             任务未能进入等待。
	 */
	public <T extends Job.BackgroundJob> T execute(final T job) throws JobInterruptedException, IllegalStateException {
		prepare(job);
		// Runs onStart() on the caller's thread, so a WAITING job needs finishJob() from another
		// thread.
		execute(this, job);
		return job;
	}
	
	/**
	 * 等待指定的任务执行结束。调用本方法导致的{@link InterruptedException}将转变为{@link JobInterruptedException}对外抛出。
	 * <p>
	 * 同其他等待、睡眠方法不同，本方法不会返回任务是否执行完成的信息，但是调用本方法后即可知任务是否已经结束。
	 * 
	 * @param job
	 *            任务。
	 * @return 任务对象。
	 * @throws JobInterruptedException
	 *             任务被中断或者停止。
	 * @throws IllegalStateException
	 *             任务未能进入等待。
	 */
	public <T extends Job> T await(final T job) throws JobInterruptedException, IllegalStateException {
		// Fails fast after shutdown(), even when the latch is already released.
		check(job);
		
		try {
			job.await();
		} catch (final InterruptedException e) {
			throw new JobInterruptedException(job, e);
		}

		return job;
	}

	/**
	 * 执行器被停止，尝试停止后台任务并取消已经提交但是未执行的任务，停止前台任务立即发出，此后任何任务都不可再被提交。
	 */
	public void shutdown() {
		mRunning = false;
		// Only queued starts are dropped. Queued finish and cancel events still run. A removed
		// start leaves its waiting worker blocked until the pool or this method interrupts it.
		mHandler.removeJobs(JobHandler.EVENT_START);
		synchronized (mForegroundWaiters) {
			for (final Thread waiter : mForegroundWaiters) {
				waiter.interrupt();
			}
		}
		if (mExecutorService != null) {
			mExecutorService.shutdownNow();
		}
	}
	
	private ExecutorService executor() {
		ExecutorService es = mExecutorService;
		if (es == null) {
			// A cached pool gives each concurrently waiting worker its own thread, so one blocked
			// job does not hold up the others.
			mExecutorService = es = Executors.newCachedThreadPool(new WrappedThreadFactory());
		}
		return es;
	}
	
	private void prepare(final Job job) throws JobInterruptedException {
		check(job);
		job.prepare();
	}
	
	private void check(final Job job) throws JobInterruptedException {
		if (!mRunning) {
			throw new JobInterruptedException(job);
		}
	}
	
	static void execute(final JobExecutor executor, final Job.ForegroundJob job, final JobHandler handler) throws JobInterruptedException {
		try {
			// START is queued before waiting, so onStart() runs on the handler's thread while this
			// thread blocks on the latch.
			handler.sendJob(JobHandler.EVENT_START, job);
			executor.await(job);
		} catch (final Throwable e) {
			// Sent even if shutdown() removed START; dispatchCancel() then skips onCancel()
			// because the job never started.
			handler.sendJob(JobHandler.EVENT_CANCEL, job);
			throw e;
		}
		handler.sendJob(JobHandler.EVENT_FINISH, job);
	}
	
	static void execute(final JobExecutor executor, final Job.BackgroundJob job) throws JobInterruptedException {
		try {
			try {
				job.dispatchStart();
			} catch (final InterruptedException e) {
				throw new JobInterruptedException(job, e);
			}
			executor.await(job);
		} catch (final Throwable e) {
			job.dispatchCancel();
			throw e;
		}
		job.dispatchFinish();
	}
	
}
