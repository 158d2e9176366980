package com.garlavo.notification.dp;

import java.io.Serializable;

/**
 * 数据提供器
 */
public interface IDataProvider {

    /**
     * 读取数据
     *
     * @param listener 监听器
     */
    void readData(OnDataReadListener listener);

    /**
     * 写入数据
     *
     * @param object   数据对象
     * @param listener 监听器
     */
    void writeData(Serializable object, OnDataWriteListener listener);

    /**
     * 数据读取监听器
     */
    interface OnDataReadListener {
        /**
         * 读取数据后回调
         *
         * @param object 读取的对象
         */
        void onDataRead(Object object);
    }

    /**
     * Reports the write result; it is not called when the task was cancelled or the object was
     * null.
     */
    interface OnDataWriteListener {
        /**
         * 写入数据后回调
         *
         * @param success true 成功，false 失败
         */
        void onDataWrite(boolean success);
    }
}
