package com.garlavo.services.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * ByteArrayPool is a source and repository of <code>byte[]</code> objects.
 * Its purpose is to supply those buffers to consumers who need to use them
 * for a short period of time and then return them to the pool later on.  In
 * this way, we can reduce the number of object allocations by recycling
 * buffers (e.g. for {@link PoolingByteArrayOutputStream}).
 *
 * The bufs in the pools will never be cleared.  If sensitive data can passed
 * into the pool, care should be taken.
 */
public class ByteArrayPool {

    /**
     * Comparator that sorts buffers by size
     */
    protected static final Comparator<byte[]> BUF_COMPARATOR =
        new Comparator<byte[]>() {
            @Override
            public int compare(byte[] lhs, byte[] rhs) {
                // Array lengths are non-negative, so the difference cannot overflow.
                return lhs.length - rhs.length;
            }
        };

    /**
     * Buffers in the order they were returned, so the oldest are trimmed first.
     */
    private List<byte[]> lruBuffers = new LinkedList<byte[]>();

    /** List of buffers sorted by size. */
    private List<byte[]> sortedBuffers = new ArrayList<byte[]>(64);

    /**
     * Current count size for all buffers.
     */
    private int currentSize = 0;

    /**
     * Maximum total size in bytes of the pooled buffers.
     */
    private final int sizeLimit;

    /**
     * @param sizeLimit the maximum size in bytes of the pool
     */
    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Removes the oldest buffers until the pool is within its size limit.
     */
    private synchronized void trim() {
        // The oldest returned buffers are evicted first. The most recently returned one is never
        // evicted, since returnBuf only accepts buffers no larger than sizeLimit.
        while (currentSize > sizeLimit) {
            byte[] buf = lruBuffers.remove(0);
            // Arrays use identity equals, so this removes exactly this buffer even when others
            // have the same length.
            sortedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }

    /**
     * Returns the smallest pooled buf of at least the given size, or a new one.
     */
    public synchronized byte[] getBuf(int size) {
        // sortedBuffers is ascending by length, so the first fit is the smallest fit. The buffer
        // handed out may be longer than size.
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= size) {
                // Buf is available
                currentSize -= buf.length;
                // Removed by index here but by identity from lruBuffers, keeping both lists in
                // step.
                sortedBuffers.remove(i);
                lruBuffers.remove(buf);
                return buf;
            }
        }
        // No matching buf found, create a new one
        return new byte[size];
    }

    /**
     * Returns a buf to the pool and trims the oldest bufs if the pool
     * exceeds its size limit. Bufs larger than the limit are not pooled.
     */
    public synchronized void returnBuf(byte[] buf) {

        // Null and oversized buffers are dropped and left to the garbage collector.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }

        // Add to the list
        lruBuffers.add(buf);

        // Add to sortedBuffers
        int pos = Collections.binarySearch(sortedBuffers, buf, BUF_COMPARATOR);
        // With no equal length present, binarySearch returns -(insertion point) - 1. For example,
        // -3 becomes index 2, which keeps the list sorted.
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buf);
        currentSize += buf.length;
        // currentSize must be updated before trim, which relies on it to decide how much to evict.
        trim();
    }
}
