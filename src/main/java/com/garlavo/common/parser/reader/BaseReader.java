/*
 * Walks a chain of keys by calling the single-key getReader once per key, so implementations only
 * supply one-step lookups.
 */
package com.garlavo.common.parser.reader;

public abstract class BaseReader implements Reader {

    @Override
    public Reader getReader(final Reader root, final String[] paths) {
        if (root == null) {
            return null;
        }

        if (paths == null) {
            return root;
        }

        Reader reader = root;
        for (final String path : paths) {
            reader = reader.getReader(path);
            // Any missing step ends the whole walk with null.
            if (reader == null) {
                return null;
            }
        }

        return reader;
    }
}
