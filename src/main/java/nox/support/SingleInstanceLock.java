/*
 * Keeps one holder at a time with an exclusive file lock. The constructor creates the lock file
 * and its parent dirs and opens a write channel on it. tryAcquire takes a non-blocking lock on
 * that channel, and destroy releases the lock, closes the channel and stream, and deletes the
 * file. Any construction failure is swallowed, and a missing channel or file makes tryAcquire
 * return false.
 */
package nox.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class SingleInstanceLock {
    private final Context context;
    private File lockFile;
    private FileOutputStream stream;
    private FileChannel channel;
    private FileLock lock;

    public SingleInstanceLock(Context context, String dir, String file) {
        this.context = context;
        try {
            lockFile = new File(dir, file);
            if (!lockFile.exists()) {
                FileUtils.forceMkdirParent(lockFile);
                lockFile.createNewFile();
            }

            // Opening without append truncates any existing contents; only the lock on the channel
            // is used.
            this.stream = new FileOutputStream(lockFile, false);
            this.channel = stream.getChannel();
        } catch (Throwable ignored) {
            // ignore
        }
    }

    public final synchronized boolean tryAcquire() {
        boolean acquired = false;
        if (lockFile != null) {
            // A still-valid lock held by this object counts as acquired without locking again, so
            // repeated calls are harmless.
            if (lock != null && lock.isValid()) {
                acquired = true;
            } else if (channel != null) {
                try {
                    // Returns null when another process holds the lock. An overlapping lock held
                    // elsewhere in this process throws OverlappingFileLockException, which is
                    // caught and reported as false.
                    lock = channel.tryLock();
                    if (lock != null) {
                        acquired = true;
                    }
                } catch (Throwable ignored) {
                }
            }

        }
        return acquired;
    }

    public final void closeStreams() {

        if (channel != null) {
            IOUtils.closeQuietly(channel);
            channel = null;
        }

        if (stream != null) {
            IOUtils.closeQuietly(stream);
            stream = null;
        }

    }

    private final void releaseLock() {

        if (lock != null) {
            try {
                lock.release();
                lock = null;
            } catch (Throwable ignored) {
            }
        }

    }

    public final synchronized void destroy() {

        releaseLock();
        // The lock is released before the channel is closed, and the file is deleted last.
        closeStreams();
        if (lockFile != null && lockFile.exists()) {
            lockFile.delete();
        }

        lockFile = null;
    }

}
