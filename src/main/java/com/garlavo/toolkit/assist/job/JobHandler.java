/*
 * Defines the events a job can receive and turns each one into the matching Job dispatch call.
 * DefaultJobHandler delivers them as messages on the main looper, so foreground hooks run on the
 * main thread.
 */
package com.garlavo.toolkit.assist.job;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 任务分发器，用于分发执行或停止执行各个类型的任务。
 * 
 */
public abstract class JobHandler {

	protected static final int EVENT_START = 1;

	protected static final int EVENT_FINISH = 2;

	protected static final int EVENT_CANCEL = 3;

	protected abstract void sendJob(int event, Job job);

	protected abstract void removeJobs(int event);

	protected static boolean dispatchJob(final int event, final Job job) {
		switch (event) {
		case EVENT_START:
			try {
				job.dispatchStart();
			} catch (final InterruptedException e) {
				// Returning false, as for an unknown event, lets the Handler fall through to its
				// own handleMessage().
				return false;
			}
			break;
		case EVENT_FINISH:
			job.dispatchFinish();
			break;
		case EVENT_CANCEL:
			job.dispatchCancel();
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 默认的任务处理器，用于执行前台任务。
	 * 
	 */
	public static final class DefaultJobHandler extends JobHandler implements Handler.Callback {

		private Handler mHandler;

		@Override
		public boolean handleMessage(final Message msg) {
			final Object obj = msg.obj;
			return obj instanceof Job ? dispatchJob(msg.what, (Job) obj) : false;
		}

		@Override
		public void sendJob(final int event, final Job job) {
			final Handler h = getHandler(true);
			h.sendMessage(h.obtainMessage(event, job));
		}

		@Override
		public void removeJobs(final int event) {
			final Handler h = getHandler(false);
			if (h != null) {
				// Removes every queued message with this event code, for all jobs at once.
				h.removeMessages(event);
			}
		}

		private synchronized Handler getHandler(final boolean demand) {
			Handler h = mHandler;
			// Created only on demand, so removeJobs() before any sendJob() finds null and does
			// nothing; synchronized so that concurrent senders share one Handler.
			if (demand && h == null) {
				h = new Handler(Looper.getMainLooper(), this);
				mHandler = h;
			}
			return h;
		}

	}

}
