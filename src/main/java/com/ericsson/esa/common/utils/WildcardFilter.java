package com.ericsson.esa.common.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files and directories whose whole name matches a pattern in which "*" stands for any sequence of
 * characters. Every other character matches itself.
 */
public class WildcardFilter implements FileFilter {

    private final Pattern pattern;

    public WildcardFilter(String wildcard) {
        pattern = Pattern.compile(Pattern.quote(wildcard).replace("*", "\\E.*\\Q"));
    }

    @Override
    public boolean accept(File file) {
        return pattern.matcher(file.getName()).matches();
    }
}
