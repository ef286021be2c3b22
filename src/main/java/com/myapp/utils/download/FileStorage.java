/*
 * A File subclass whose creation methods first make any missing parent directories, and which
 * rethrows IOException unchecked instead of declaring it.
 */
package com.myapp.utils.download;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public final class FileStorage extends File {

    public FileStorage(File file) {
        super(file.getAbsolutePath());
    }

    public FileStorage(String pathname) {
        super(pathname);
    }

    public FileStorage(String parent, String child) {
        super(parent, child);
    }

    public FileStorage(File parent, String child) {
        super(parent, child);
    }

    public FileStorage(URI uri) {
        super(uri);
    }

    @Override
    public boolean createNewFile() {
        // The absolute form has a parent even for a bare file name.
        getAbsoluteFile().getParentFile().mkdirs();
        try {
            return super.createNewFile();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public FileStorage createTempFile() {
        getAbsoluteFile().getParentFile().mkdirs();
        try {
            // File.createTempFile uses this file's name as the prefix, so a name shorter than
            // three characters raises IllegalArgumentException. The null suffix gives ".tmp", and
            // the new file is created in the same directory as this one.
            return new FileStorage(File.createTempFile(getName(), null, getAbsoluteFile().getParentFile()));
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and is erased, so the cast never
        // fails and the original checked exception propagates. The RuntimeException return type
        // only lets callers write "throw".
        throw (T) thrown;
    }
}
