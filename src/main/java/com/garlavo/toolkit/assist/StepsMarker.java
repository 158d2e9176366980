/*
 * Tracks a fixed set of named steps and calls a listener once every step has been marked done. A
 * Builder collects the step names, the strictness flag and the listener, and build() hands its map
 * to the marker. In that map an unmarked step maps to null and a marked one to true. mark()
 * records a step at once, while postMark() queues the mark through a Handler made on first use.
 * Both paths end in checkStates(), which fires the listener only when no entry is null or false
 * and destroy() has not been called.
 */
package com.garlavo.toolkit.assist;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple class that helps to set the steps that must be done.
 * 
 */
public class StepsMarker {

	/**
	 * 装配实例。
	 * 
	 */
	public static class Builder {

		/**
		 * Maps each step name to its done flag; add() stores null to mean not yet marked, and
		 * duplicate names collapse into one entry.
		 */
		final Map<String, Boolean> mSteps = new HashMap<>();

		OnStepsMarkedListener mOnStepsMarkedListener;

		boolean mStrict = true;

		public Builder() {
		}

		/**
		 * 设置是否严格校验步骤名称。
		 * 
		 * @param strict
		 *            <code>true</code>则不能标记非法的步骤，否则抛出异常
		 * @return 当前实例。
		 */
		public Builder setStrict(final boolean strict) {
			mStrict = strict;
			return this;
		}

		/**
		 * 设置回调监听。
		 * 
		 * @param listener
		 *            回调监听
		 * @return 当前实例。
		 */
		public Builder setListener(final OnStepsMarkedListener listener) throws NullPointerException {
			mOnStepsMarkedListener = listener;
			return this;
		}

		/**
		 * 添加步骤。
		 * 
		 * @param step
		 *            步骤名称
		 * @return 当前实例。
		 * @throws NullPointerException
		 *             没有传入任何步骤名称。
		 */
		public Builder add(final String step) throws NullPointerException {
			// Names are trimmed, so " load " and "load" are the same step; a null or blank name is
			// rejected with NullPointerException instead of being stored.
			final String s = step != null ? step.trim() : null;
			if (s == null || s.length() == 0) {
				throw new NullPointerException("Step is empty.");
			}
			mSteps.put(s, null);
			return this;
		}

		/**
		 * 添加一组步骤。
		 * 
		 * @param steps
		 *            步骤名称。
		 * @return 当前实例。
		 * @throws NullPointerException
		 *             没有传入任何步骤数据。
		 */
		public Builder add(final String... steps) throws NullPointerException {
			if (steps == null || steps.length == 0) {
				throw new NullPointerException("Steps are empty.");
			}
			for (final String step : steps) {
				mSteps.put(step, null);
			}
			return this;
		}

		/**
		 * 创建实例。
		 * 
		 * @return 实例对象。
		 * @throws IllegalStateException
		 *             当没有设置回调或没有添加有效的步骤时抛出。
		 */
		public StepsMarker build() throws IllegalStateException {
			// Both checks must pass: checkStates() needs a listener to call, and with no steps
			// there is nothing to wait for.
			if (mOnStepsMarkedListener == null) {
				throw new IllegalStateException("OnStepsMarkedListener has not been set.");
			}
			if (mSteps.isEmpty()) {
				throw new IllegalStateException("No steps added.");
			}
			return new StepsMarker(this);
		}

	}

	/**
	 * 标记任务执行的监听。
	 * 
	 */
	public interface OnStepsMarkedListener {

		/**
		 * 当所有必要的任务都标记执行之后触发此回调。
		 */
		void onStepsMarked();

	}

	private static final int MESSAGE_MARK = 1;

	private final Map<String, Boolean> mSteps;

	private final OnStepsMarkedListener mOnStepsMarkedListener;

	private final boolean mStrict;

	private Handler mHandler;

	private boolean mDestroyed;

	private StepsMarker(final Builder builder) {
		// The marker keeps the builder's own map, so steps added through the same builder
		// afterwards also count here.
		mSteps = builder.mSteps;
		mStrict = builder.mStrict;
		mOnStepsMarkedListener = builder.mOnStepsMarkedListener;
	}

	/**
	 * 标记一个步骤已经被执行完成，如果所有的步骤都已经被标记那么将触发回调。
	 * 
	 * @param step
	 *            要被标记的步骤
	 * @return 当前实例。
	 * @throws IllegalArgumentException
	 *             参数为null或者空字符串
	 * @see #postMark(String, long)
	 */
	public StepsMarker mark(final String step) throws IllegalArgumentException {
		checkStep(step);

		// In non-strict mode an unknown name is added here already marked, so it never holds back
		// the callback.
		mSteps.put(step.trim(), true);

		checkStates();

		return this;
	}

	/**
	 * 延迟标记一个步骤已经被执行完成。
	 * 
	 * @param step
	 *            要被标记的步骤
	 * @param delay
	 *            延迟的毫秒数
	 * @return 当前实例。
	 * @see #mark(String)
	 */
	public StepsMarker postMark(final String step, final long delay) {
		checkStep(step);

		// The Handler is made on first use and bound to the looper of the thread that first calls
		// postMark(); every later posted mark runs on that looper.
		if (mHandler == null) {
			mHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(final Message msg) {
					final boolean r = msg.what == MESSAGE_MARK;
					if (r) {
						mSteps.put((String) msg.obj, true);
						checkStates();
					}
					return r;
				}

			});
		}

		final Message message = mHandler.obtainMessage(MESSAGE_MARK, step.trim());
		// A delay of zero or less sends the mark at once, but it is still handled later on the
		// handler's looper, not inside this call.
		if (delay <= 0) {
			mHandler.sendMessage(message);
		} else {
			mHandler.sendMessageDelayed(message, delay);
		}

		return this;
	}

	public void destroy() {
		// Once this flag is set, checkStates() returns early: marks may still change the map, but
		// the listener no longer fires, and pending posted marks are dropped.
		mDestroyed = true;
		if (mHandler != null) {
			mHandler.removeMessages(MESSAGE_MARK);
		}
	}

	/* 检验步骤的合法性。 */
	private void checkStep(final String step) throws IllegalArgumentException {
		final String s = step != null ? step.trim() : null;
		if (s == null || s.length() == 0) {
			throw new IllegalArgumentException("Step is empty.");
		}
		// Strict checking happens when a mark is made or posted, not when a posted mark is
		// delivered.
		if (mStrict && !mSteps.containsKey(s)) {
			throw new IllegalArgumentException("No such step: " + s);
		}
	}

	/* 检测标记状态。 */
	private void checkStates() {
		if (mDestroyed) {
			return;
		}
		// Example: with steps a and b, marking a leaves b null and the loop returns; marking b
		// then makes every value true and the listener fires, and each later mark fires it again.
		for (final Map.Entry<String, Boolean> entry : mSteps.entrySet()) {
			final Boolean b = entry.getValue();
			if (b == null || !b) {
				return; // 存在没有完成的任务。
			}
		}
		// 全部的任务都已经完成。
		mOnStepsMarkedListener.onStepsMarked();
	}

}
