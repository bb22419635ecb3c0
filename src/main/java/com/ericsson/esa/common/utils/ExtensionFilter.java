package com.ericsson.esa.common.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose name ends with "." and the given extension, ignoring case. Directories are not accepted.
 */
public class ExtensionFilter implements FileFilter {

    private final String suffix;

    public ExtensionFilter(String extension) {
        this.suffix = "." + extension.toLowerCase();
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(suffix);
    }
}
