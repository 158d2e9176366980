/*
 * Checked exception for a job that was stopped, carrying the job's class in its message and, when
 * given, the InterruptedException as cause.
 */
package com.garlavo.toolkit.assist.job;

public final class JobInterruptedException extends Exception {

	private static final long serialVersionUID = -3167033755406179784L;

	private static String generateMessage(final Job job) {
		return job.getClass() + " has been canceled.";
	}

	public JobInterruptedException(final Job job) {
		super(generateMessage(job));
	}

	public JobInterruptedException(final Job job, final InterruptedException e) {
		super(generateMessage(job), e);
	}

}
