package com.garlavo.engine.application.collection;

/**
 * This class is NOT Thread Safe.
 */
@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class NLDataTokenizer {

    /**
     * Current element is an int, values is NOT a negative and could be
     * {@link Integer#MAX_VALUE}.
     */
    public static final int TYPE_INT = 0;

    /**
     * Current element is a non-empty string.
     */
    public static final int TYPE_STRING = 1;

    /**
     * Mode unknown, the return value of method {@code nextMode(boolean)} when the end of the
     * path is reached.
     */
    private static final int MODE_UNKNOWN = 0;

    /**
     * <p> Normal mode, which cannot contains characters as follows: <ul> <li>{@code .}</li>
     * <li>{@code '}</li> <li>{@code [}</li> <li>{@code ]}</li> <li>white space</li>
     * </ul> </p>
     */
    private static final int MODE_NORMAL = 1;

    /**
     * <p> String mode, surrounded by a single quote <code>'</code>, must not be empty and
     * may contain anything except a single quote. </p>
     */
    private static final int MODE_STRING = 2;

    /**
     * <p> Selector mode, surrounded by brackets <code>[]</code>, containing either a
     * non-negative int or a quoted string. </p>
     */
    private static final int MODE_SELECTOR = 3;

    // One tokenizer per thread. The instance is mutable state, so sharing it is safe only because
    // each thread gets its own copy. Call set() before each use.
    private static final ThreadLocal<NLDataTokenizer> THREAD_LOCAL = new ThreadLocal<NLDataTokenizer>() {

        @Override
        protected NLDataTokenizer initialValue() {
            return new NLDataTokenizer();
        }

    };

    public static NLDataTokenizer getInstance() {
        return THREAD_LOCAL.get();
    }

    private NLDataTokenizer() {

    }

    private int mPosition;
    private String mPath;

    private int mCurrentInt;

    private String mCurrentString;

    public NLDataTokenizer reset() {
        return set(null);
    }

    public NLDataTokenizer set(String path) {
        mPosition = 0;
        // A null path behaves as an empty one: next() returns false immediately.
        mPath = path != null ? path.trim() : null;
        mCurrentInt = -1;
        mCurrentString = null;
        return this;
    }

    public boolean next() throws NLSyntaxException {
        // The current token is cleared on every step. An int token is recognised by mCurrentString
        // being null, so a stale string would misreport the type.
        mCurrentInt = -1;
        mCurrentString = null;
        // For example, "servers.server[4].name" yields "servers", "server", the int 4 and then
        // "name". The fifth call returns false.
        switch (nextMode(false)) {
            case MODE_NORMAL: {
                mCurrentString = nextNormal();
                return true;
            }
            case MODE_STRING: {
                mCurrentString = nextString();
                return true;
            }
            case MODE_SELECTOR: {
                nextSelector();
                return true;
            }
        }
        return false;
    }

    /**
     * The {@code next()} method must be called before.
     *
     * @return One of {@link #TYPE_INT} or {@link #TYPE_STRING}.
     */
    public int currentType() {
        // A selector such as [3] sets only mCurrentInt, so a null string means the token is an
        // int.
        return mCurrentString == null ? TYPE_INT : TYPE_STRING;
    }


    /**
     * The {@code next()} method must be called before, and {@code currentType()}
     * must return {@link #TYPE_INT}.
     *
     * @return Maybe {@link Integer#MAX_VALUE}.
     */
    public int currentInt() {
        return mCurrentInt;
    }

    /**
     * The {@code next()} method must be called before, and {@code currentType()}
     * must return {@link #TYPE_STRING}.
     *
     * @return A non-empty string.
     */
    public String currentString() {
        return mCurrentString;
    }

    private char nextCharacter() throws NLSyntaxException {
        final String path = mPath;
        char result = 0;
        if (path != null) {
            char character;
            // Skips spaces and advances mPosition past them. It returns 0 at the end of the path
            // without consuming the found character.
            for (int i = mPosition, l = path.length(); i < l; i++) {
                character = path.charAt(i);
                if (!isSpace(character)) {
                    result = character;
                    break;
                } else {
                    ++mPosition;
                }
            }
        }
        return result;
    }

    private int nextMode(boolean prefixUnneeded) throws NLSyntaxException {
        int result;
        // Only the first token may appear without a leading '.'. Every later plain or quoted token
        // must follow a '.', or come after a '[' selector.
        final boolean head = mPosition == 0;
        char character = nextCharacter();
        if (character == 0) {
            result = MODE_UNKNOWN;
        } else if (character == ']') {
            throw syntaxError(mPosition);
        } else if (character == '[') {
            // prefixUnneeded is true right after '.' or '[', where another '[' (as in "a.[0]" or
            // "[[") is a syntax error.
            if (prefixUnneeded) {
                throw syntaxError(mPosition);
            }
            result = MODE_SELECTOR;
        } else if (head || prefixUnneeded) {
            if (character == '\'') {
                result = MODE_STRING;
            } else if (character == '.') {
                // A '.' where a token must start, as in ".a" or "a..b", is rejected.
                throw syntaxError(mPosition);
            } else {
                result = MODE_NORMAL;
            }
        } else {
            if (character == '.') {
                int position = mPosition;
                ++mPosition;
                // The '.' is consumed, and the token after it is parsed without needing another
                // prefix. A trailing '.' ends in MODE_UNKNOWN and is reported at the dot's
                // position.
                result = nextMode(true);
                if (result == MODE_UNKNOWN) {
                    throw syntaxError(position);
                }
            } else {
                // Two tokens side by side without a separator, as in "a b", are rejected.
                throw syntaxError(mPosition);
            }
        }
        return result;
    }

    private String nextNormal() throws NLSyntaxException {
        final int start = mPosition;
        final String path = mPath;
        if (path != null) {
            char character;
            for (int i = mPosition, l = path.length(); i < l; i++) {
                character = path.charAt(mPosition);
                // A quote or ']' inside a plain name is an error. '.', '[' or a space ends the
                // name without being consumed.
                if (character == '\'' || character == ']') {
                    throw syntaxError(mPosition);
                } else if (character == '.' || character == '[' || isSpace(character)) {
                    break;
                }
                this.mPosition++;
            }
        }
        return build(start);
    }

    private String nextString() throws NLSyntaxException {
        // The opening quote is consumed. build() starts after it, so "'a.b'" yields "a.b", and an
        // empty "''" throws.
        final int start = mPosition++;
        final String path = mPath;
        if (path != null) {
            for (int i = mPosition, l = path.length(); i < l; i++) {
                final char character = path.charAt(mPosition);
                if (character == '\'') {
                    final String text = build(start + 1);
                    ++mPosition;
                    return text;
                } else {
                    ++mPosition;
                }
            }
        }
        // Reached only when the closing quote is missing.
        throw syntaxError(start);
    }

    @SuppressWarnings("ConstantConditions")
    private void nextSelector() throws NLSyntaxException {
        final int start = mPosition++;
        // Inside brackets the content is an unquoted int or a quoted string. An empty selector
        // "[]" is rejected.
        final int mode = nextMode(true);
        if (mode == MODE_NORMAL) {
            mCurrentInt = nextInt();
        } else if (mode == MODE_STRING) {
            mCurrentString = nextString();
        } else {
            throw syntaxError(start);
        }
        // Spaces are allowed before ']', as in "[ 4 ]".
        if (nextCharacter() != ']') {
            throw syntaxError(start);
        }
        ++mPosition;
    }

    private int nextInt() throws NLSyntaxException {
        final int start = mPosition;
        final String path = mPath;
        if (path != null) {
            char character;
            for (int i = mPosition, l = path.length(); i < l; i++) {
                character = path.charAt(mPosition);
                if (character == '\'' || character == '[') {
                    throw syntaxError(mPosition);
                } else if (character == ']' || isSpace(character)) {
                    int value = -1;
                    try {
                        // A value that is not an int or does not fit in an int leaves -1, and a
                        // negative value is a syntax error. For example "[2147483648]" fails,
                        // while "[2147483647]" is accepted.
                        value = Integer.parseInt(build(start));
                    } catch (NumberFormatException err) {
                        //Ignored here, we use default value
                    }
                    if (value < 0) {
                        throw syntaxError(start);
                    }
                    return value;
                }
                ++mPosition;
            }
        }
        // A path that ends before ']' is reached, as in "a[3", lands here.
        throw syntaxError(start);
    }

    @SuppressWarnings("ConstantConditions")
    private String build(int start) throws NLSyntaxException {
        // An empty token is always a syntax error. This is the single place that enforces the
        // non-empty rule.
        if (start >= mPosition) {
            throw syntaxError(mPosition);
        }
        return mPath.substring(start, mPosition);
    }

    private NLSyntaxException syntaxError(int start) {
        return new NLSyntaxException(mPath, start);
    }

    private static boolean isSpace(char character) {
        return (character == ' '    ) ||
               (character == '\n'   ) ||
               (character == '\r'   ) ||
               (character == '\t'   );
    }

    public static class NLSyntaxException extends IllegalArgumentException {
        private static final long serialVersionUID = 1407595409047484466L;

        NLSyntaxException(String path, int position) {
            super(generateMessage(path, position));
        }

        private static String generateMessage(String path, int position) {
            // The message names the character at the position, so position must lie inside the
            // path.
            return "Unexpected character '" + path.charAt(position) +
            "', in \"" + path +
            "\", at #" + position + ".";
        }
    }

}
