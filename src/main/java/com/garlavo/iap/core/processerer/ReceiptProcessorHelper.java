package com.garlavo.iap.core.processerer;

import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A helper which used to deal with the process.
 *
 */
public class ReceiptProcessorHelper {
    private final IPurchase mManager;
    private List<ReceiptProcess> mProcessorList;

    public ReceiptProcessorHelper(IPurchase manager) {
        mManager = manager;
    }

    public void addReceiptProcessor(ReceiptProcess receiptProcessor) {
        if (mProcessorList == null) {
            mProcessorList = new ArrayList<>();
        }
        mProcessorList.add(receiptProcessor);
    }

    public List<ReceiptProcess> getProcessorList() {
        return mProcessorList;
    }

    /**
     * Process the give receipt. And this process will callback as long as its available,
     * which the processor maybe executed.
     *
     * @param iapReceipt     the IapReceipt which is to process
     * @param actionType the Action type which caused processing the receipt, e.g. caused by purchasing etc.
     * @param processCallback   the callback when the receipt processing is finished;
     */
    public void process(IapReceipt iapReceipt, ReceiptProcess.ActionType actionType, ProcessCallback processCallback) {
        // The callback runs even when there is nothing to do, so callers can always wait on it to
        // continue.
        if (mProcessorList == null || iapReceipt == null) {
            processCallback.onProcessFinished();
            return;
        }

        List<IapReceipt> list = new ArrayList<>();
        list.add(iapReceipt);
        process(list, actionType, processCallback);
    }

    /**
     * Process the give receipts. And this process will callback as long as its available,
     * which the processor may executed.
     *
     * @param receipts     the receipts which is to process
     * @param actionType the Action type which caused processing the receipt, e.g. caused by purchasing etc.
     * @param processCallback   the callback when the receipt processing is finished;
     */
    public void process(List<IapReceipt> receipts, ReceiptProcess.ActionType actionType, ProcessCallback processCallback) {
        // An empty or null list, or no registered processors, finishes at once without calling any
        // processor.
        if (mProcessorList == null || receipts == null || receipts.isEmpty()) {
            processCallback.onProcessFinished();
            return;
        }

        processReceipts(mProcessorList.iterator(), receipts, actionType, processCallback);
    }

    /**
     * Runs the processors one after another; each next one starts when the previous has finished.
     */
    protected void processReceipts(final Iterator<ReceiptProcess> processorIt,
                                   final List<IapReceipt> receipts,
                                   final ReceiptProcess.ActionType actionType,
                                   final ProcessCallback processCallback) {
        // Walks the shared iterator one step per call. The next processor starts only from the
        // previous one's callback, so processors run strictly in the order they were added, even
        // when some run in the background.
        if (processorIt == null || !processorIt.hasNext()
            || receipts == null || receipts.isEmpty()) {
            processCallback.onProcessFinished();
            return;
        }

        processReceipts(processorIt.next(), receipts, actionType, new ProcessCallback() {
            @Override
            public void onProcessFinished() {
                // Reuses the same iterator, so the chain cannot be restarted halfway; once it is
                // exhausted the original callback fires exactly once.
                processReceipts(processorIt, receipts, actionType, processCallback);
            }
        });
    }

    protected void processReceipts(ReceiptProcess processor, List<IapReceipt> receipts,
                                   ReceiptProcess.ActionType action, final ProcessCallback processCallback) {
        // A null processor in the list is skipped rather than stopping the chain.
        if (processor == null || receipts == null || receipts.isEmpty()) {
            processCallback.onProcessFinished();
            return;
        }

        // Main-thread processors run in place and finish synchronously; the others run in an
        // AsyncTask whose result comes back on the UI thread, so the next step always starts on
        // the UI thread.
        if (processor.inMainThread()) {
            processor.process(mManager, receipts, action);
            processCallback.onProcessFinished();
        } else {
            generateTask(mManager, processor, receipts, action)
                .setProcessListener(new ReceiptsProcessorTask.ReceiptsProcessListener() {
                    @Override
                    public void onProcessFinished(ReceiptProcess receiptProcessor, List<IapReceipt> receipts) {
                        processCallback.onProcessFinished();
                    }
                }).execute();
        }
    }

    /**
     * The method which generate the task, it can be overwritten if the implementation need a
     * special {@link ReceiptsProcessorTask}
     *
     * @param purchaseManager the purchase manager
     * @param receiptProcessor    the processor which handles the receipts
     * @param iapReceipts the Iap receipts which occurred before.
     * @param actionType  the action which triggered to process the receipts
     * @return a task which runs the processor in the background.
     */
    protected ReceiptsProcessorTask generateTask(IPurchase purchaseManager,
                                                 ReceiptProcess receiptProcessor,
                                                 List<IapReceipt> iapReceipts,
                                                 ReceiptProcess.ActionType actionType) {
        return new ReceiptsProcessorTask(purchaseManager, receiptProcessor, iapReceipts, actionType);
    }

    /**
     * The callback which tells the caller that the processing is finished.
     */
    public interface ProcessCallback {
        void onProcessFinished();
    }
}
