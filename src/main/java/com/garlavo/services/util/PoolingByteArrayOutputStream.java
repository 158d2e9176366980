package com.garlavo.services.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteArrayOutputStream whose backing array comes from, and goes back to, a ByteArrayPool.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    /**
     * Buffer pool for the underlying buffer
     */
    private final ByteArrayPool pool;

    /**
     * Default size for the initial buffer allocation.
     */
    private static final int DEFAULT_SIZE = 256;

    /**
     * Ensures the buffer can hold the given number of bytes, swapping in a
     * larger buffer from the pool if needed.
     */
    private void ensureCapacity(int minCapacity) {
        // Check if we have to grow the buffer.
        if (minCapacity > buf.length) {
            // Grow buffer to double the required size
            byte newBuf[] = pool.getBuf(minCapacity * 2);
            // Only the count bytes already written are copied. The new buffer is at least twice
            // minCapacity, so a write needing 257 bytes requests 514.
            System.arraycopy(buf, 0, newBuf, 0, count);
            // The outgrown buffer goes back to the pool for reuse by other streams.
            pool.returnBuf(buf);
            buf = newBuf;
        }
    }

    /**
     * Default constructor.
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    /**
     * @param size The initial size of the buffer.
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // At least DEFAULT_SIZE, and the pool may hand back a longer array.
        this.buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        // After close, buf is null, so any further write throws NullPointerException in
        // ensureCapacity.
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        // returnBuf ignores null, so finalizing a closed stream returns nothing twice.
        pool.returnBuf(buf);
    }

    /**
     * Writes the bytes to the underlying buffer, growing it if needed.
     */
    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Growing first means the superclass always finds enough room and never allocates an
        // unpooled array itself.
        ensureCapacity(count + len);
        super.write(buffer, offset, len);
    }

    /**
     * Writes the specified byte to this ByteArrayOutputStream.
     *
     * @param oneByte the byte to be written.
     */
    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(count + 1);
        super.write(oneByte);
    }
}
