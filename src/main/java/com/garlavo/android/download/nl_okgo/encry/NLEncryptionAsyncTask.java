package com.garlavo.android.download.nl_okgo.encry;

/**
 * <p>描述：加密异步任务入口<br>
 */
public class NLEncryptionAsyncTask {
}
