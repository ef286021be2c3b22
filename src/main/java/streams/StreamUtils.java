/*
 * Holds only the callback for reporting a copy's progress, which can also stop the copy; the class
 * has no instances.
 */
package streams;

/**
 * Stream helpers.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Told of the progress of a stream being copied.
     */
    public interface CopyListener {
        /**
         * @param current bytes copied so far
         * @param total   bytes to copy
         * @return true to go on copying, false to stop
         */
        boolean onBytesCopied(int current, int total);
    }
}
