package com.garlavo.android.download.download_base;

import java.io.Serializable;

/**
 * Read-only view of one task, passed to callbacks and listeners.
 */
public interface DownloadInfo {

	public String getFileType();

	public String getSubType();

	public String getUrlSubstitute();

	public String getOwner();

	// tag, unique for every DownloadTask Object
	public String getTag();

	/**
	 * Holds one of the DownloadStatus string values, such as "1" for LOADING.
	 */
	public String getStatus();

	/**
	 * Progress ratio, expected to follow currentSize / totalSize.
	 */
	public float getFraction();

	// file name
	public String getFileName();

	public String getFolder();

	// expect -- currSize / totalSize
	public long getTotalSize();

	public long getCurrentSize();

	public String getDataSubstitute();

	public int getPriority();

	public Serializable getExtra1();

	public Serializable getExtra2();

	public Serializable getExtra3();

	/**
	 * get task errors , using for UI render
	 *
	 * @return Throwable error objet
	 */
	public Throwable getExpection();

	public long getDate();

}
