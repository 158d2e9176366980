/*
 * Runs one ReceiptProcess over a list of receipts off the UI thread with AsyncTask, then reports
 * completion through an optional listener on the UI thread. Set the listener before execute();
 * onPostExecute reads it once when the task ends.
 */
package com.garlavo.iap.core.processerer;

import android.os.AsyncTask;

import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;

import java.util.List;

/**
 * Task class to run a {@link ReceiptProcess} on {@link IapReceipt}s in the background.
 *
 */
public class ReceiptsProcessorTask extends AsyncTask<Void, Void, Void> {
    private final IPurchase mManager;
    private final ReceiptProcess mReceiptProcessor;
    private final List<IapReceipt> mReceipts;
    private final ReceiptProcess.ActionType mActionType;

    private ReceiptsProcessListener mProcessListener;

    public ReceiptsProcessorTask(IPurchase manager, ReceiptProcess receiptProcessor, List<IapReceipt> receipts,
                                 ReceiptProcess.ActionType actionType) {
        mManager = manager;
        mReceiptProcessor = receiptProcessor;
        mReceipts = receipts;
        mActionType = actionType;
    }

    public ReceiptsProcessorTask setProcessListener(ReceiptsProcessListener processListener) {
        mProcessListener = processListener;
        return this;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mReceiptProcessor != null && mReceipts != null) {
            mReceiptProcessor.process(mManager, mReceipts, mActionType);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (mProcessListener != null) {
            mProcessListener.onProcessFinished(mReceiptProcessor, mReceipts);
        }
    }

    /**
     * Interface to be notified when the processing has finished.
     */
    public interface ReceiptsProcessListener {
        void onProcessFinished(ReceiptProcess receiptProcessor, List<IapReceipt> receipts);
    }
}
