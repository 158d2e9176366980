/*
 * Base for work run by JobExecutor, where a one-shot latch made by prepare() separates starting a
 * job from waiting for it. dispatchStart() runs onStart(), which returns FINISHED to release the
 * latch at once, or WAITING so that other code calls finishJob() later. await() blocks until the
 * latch is released, and the finish or cancel hook runs only if the job was started.
 */
package com.garlavo.toolkit.assist.job;

import java.util.concurrent.CountDownLatch;

/**
 * 作业基类，不可单独继承。
 * <p>
 * Job不允许添加到多个执行器。
 * 
 */
public abstract class Job {

	public static final int JOB_RESULT_SUCCESS = -1;
	public static final int JOB_RESULT_FAILED = -2;

	public enum Status {

		/**
		 * 完成。
		 */
		FINISHED,

		/**
		 * 等待。
		 */
		WAITING,
		
	}
	
	/**
	 * 前台作业，在主线程执行，不允许直接从{@link Job}继承。
	 * <p>
	 * 前台作业一般用于处理界面相关的事件，所以不能够做过于耗时的操作。对于可能发生的耗时操作，可以先开启一个后台作业去执行耗时操作，然后在当前作业中等待，这样就能在界面上表现出等待耗时执行完成的视觉效果了。
	 * 
	 */
	public static abstract class ForegroundJob extends Job {

	}

	/**
	 * 后台作业，在后台线程执行，不允许直接从{@link Job}继承。
	 * <p>
	 * 后台作业不能更新UI，如果需要在后台作业中更新UI，可以单开一个前台作业去同步或者异步这个更新UI的动作完成。
	 * 
	 */
	public static abstract class BackgroundJob extends Job {
		
	}
	
	/**
	 * Created once per job by prepare(), so a second prepare() fails and a job can be handed to an
	 * executor only once.
	 */
	private volatile CountDownLatch mCountDownLatch;
	private boolean mStarted;

	/**
	 * Stays at the failed value until setJobResult() is called.
	 */
	private volatile int mResult = JOB_RESULT_FAILED;
	
	/**
	 * Package-private, so code outside this package can only extend ForegroundJob or
	 * BackgroundJob.
	 */
	Job() {
	}
	
	final void prepare() throws IllegalStateException {
		if (mCountDownLatch != null) {
			throw new IllegalStateException("Cannot prepare job: the job has already been prepared.");
		}
		mCountDownLatch = new CountDownLatch(1);
	}
	
	final void await() throws InterruptedException, IllegalStateException {
		if (mCountDownLatch == null) {
			throw new IllegalStateException("Cannot await job: the job has not been prepared.");
		}
		mCountDownLatch.await();
	}
	
	final void dispatchStart() throws InterruptedException {
		mStarted = true;
		if (onStart() == Job.Status.FINISHED) {
			finishJob();
		}
	}
	
	final void dispatchFinish() {
		if (mStarted) {
			onFinish();
		}
	}
	
	final void dispatchCancel() {
		if (mStarted) {
			onCancel();
		}
	}

	public int getJobResult() {
		return mResult;
	}

	public void setJobResult(int result) {
		mResult = result;
	}

	/**
	 * 完成作业执行。
	 * @throws IllegalStateException 作业未计划执行。
	 */
	public final void finishJob() throws IllegalStateException {
		if (mCountDownLatch == null) {
			throw new IllegalStateException("Cannot finish job: the job has not been prepared.");
		}
		// Further calls do nothing harmful, since the latch count never drops below zero.
		mCountDownLatch.countDown();
	}
	
	protected abstract Status onStart() throws InterruptedException;
	
	protected void onFinish() {
		
	}
	
	protected void onCancel() {
		
	}
	
}
