/*
 * Contract for a download manager. init binds it to the Application and returns the manager so
 * calls can be chained, and setup takes the root folder path and a task count. Tasks enter through
 * addDownloadToQueue and are then controlled by tag. Listeners attach either per task, keyed by
 * parentTag plus tag, or globally by key, while an asset delegate supplies the URLs to fetch.
 */
package com.garlavo.android.download.download_base;

import android.app.Application;

import com.garlavo.android.download.download_base.delegate.DownloadAssetsDelegate;
import com.garlavo.android.download.download_base.delegate.MigrationDelegate;

import java.util.ArrayList;

public interface DownloadManager {

	DownloadManager init(Application application);

	void setup(String rootFolderPath, int totalTasks); // 提前配置缓存目录

	void setMigrationProvider(MigrationDelegate provider);

	void addDownloadToQueue(DownloadConditions requirement);

	void addTaskListener(String parentTag, String tag,
                         DownloadListener listener); // listen progress update

	void removeTaskListener(String parentTag, String tag);

	void addGloableListener(String key, DownloadCallback listener);

	void addDownloadDelegate(DownloadAssetsDelegate delegate);

	DownloadStatus getDownloadStatus(String Tag);

	void startAll(); // start all the task

	void pauseAll(); // pause all the task

	void start(String tag);

	void resume(String tag);

	void pause(String tag);

	void restart(String tag);

	/**
	 * The deleteFile flag decides whether downloaded files are removed along with the task record.
	 */
	void remove(String tag, boolean deleteFile); // remove the task

	ArrayList<DownloadInfo> getDownloadItems();

	String getFolder();
}
