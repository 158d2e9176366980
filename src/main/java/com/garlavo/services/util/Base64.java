package com.garlavo.services.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class for encoding and decoding Base64 strings.
 */
public class Base64 {

    
    /**
     * Index is the sextet value 0..63; decodeChar must stay the exact inverse of this table.
     */
    private static final char[] ALPHABET = 
        {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
         'Q','R','S','T','U','V','W','X','Y','Z',
         'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p',
         'q','r','s','t','u','v','w','x','y','z',
         '0','1','2','3','4','5','6','7','8','9','+','/'};

    /**
     * Decode a given Base64 string into a byte array.
     * 
     * Whitespace in front of each four-char quad is skipped and
     * the padding char '=' ends the decoding.
     */
    public static byte[] decode(String base64) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            decodeInto(base64, baos);
        }
        catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] b = baos.toByteArray();
        try {
            baos.close();
        }
        catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return b;
    }

    /**
     * Encode a given byte array with Base64.
     */
    public static String encode(byte[] b) {

        int len = b.length;
        int i = 0;
        // Output is about 4/3 of the input plus one space per 60 chars, so 3/2 leaves headroom.
        // For example, 30 bytes reserves 45 chars for a 40-char result.
        StringBuffer ret = new StringBuffer(b.length *3 / 2);

        /**
         * Loop over all complete byte triplets.
         */
        int lineCount = 0;
        // Only complete triplets are handled here. For example, with len 7 the loop stops at i =
        // 6, leaving 1 byte for the padding branch.
        while (i + 3 <= len) {
            // Encode the input triplet to output quad
            int shortInt = (b[i]   & 0xff) << 16 | 
                           (b[i+1] & 0xff) << 8 | 
                           (b[i+2] & 0xff);

            // Output the four sextets
            ret.append(ALPHABET[(shortInt >> 18) & 0x3f]);
            ret.append(ALPHABET[(shortInt >> 12) & 0x3f]);
            ret.append(ALPHABET[(shortInt >>  6) & 0x3f]);
            ret.append(ALPHABET[shortInt         & 0x3f]);
            i += 3;

            /* 
             * Insert a space after every 15 output quads.
             */
            if (lineCount++ >= 14) {
                // The post-increment tests the old count, so the 15th quad (old value 14) triggers
                // the space, giving one space per 60 chars. Input that is a multiple of 45 bytes
                // ends with a space, which decodeInto skips.
                lineCount = 0;
                ret.append(" ");
            }
        }

        /**
         * At this point either 0, 1, or 2 bytes of input may remain in the
         * byte array. Remaining bytes are encoded and padded with '='.
         */
        if (i == len - 2) { // 2 bytes are left

            // Prepare quad from bytes available in buffer
            int shortInt = (b[i]   & 0xff) << 16 | 
                           (b[i+1] & 0xff) << 8;

            // Output the first three sextets of the quad
            ret.append(ALPHABET[(shortInt >> 18) & 0x3f]);
            // The third sextet holds the low 4 bits of the second byte plus two zero bits. For
            // example, 0x4D 0x61 encodes as "TWE=".
            ret.append(ALPHABET[(shortInt >> 12) & 0x3f]);
            ret.append(ALPHABET[(shortInt >>  6) & 0x3f]);

            // Append '=' padding char for the missing sextet
            ret.append("=");

        } else if (i == len - 1) { // 1 byte is left

            // Prepare quad from bytes available in buffer
            int shortInt = (b[i]   & 0xff) << 16;

            // Output the first two sextets of the quad
            ret.append(ALPHABET[(shortInt >> 18) & 0x3f]);
            // The second sextet holds the low 2 bits of the byte plus four zero bits. For example,
            // 0x4D encodes as "TQ==".
            ret.append(ALPHABET[(shortInt >> 12) & 0x3f]);

            /*
             * Append '=' padding chars to mark that the rest of the
             * quad is empty.
             */
            ret.append("==");
        }
        
        // Empty input yields an empty string.
        return ret.toString();
    }

    /**
     * Decodes a Base64 string and writes the bytes to the given stream.
     * 
     * @param string string to decode
     * @param stream the stream to write the decoded bytes to
     * @throws IOException if an I/O error occurs
     */
    private static void decodeInto(String string, OutputStream stream) throws IOException {

        final int length = string.length();

        int i = 0;

        /**
         * Loop over input string, converting each four-char quad into up to
         * three bytes that are written to the stream output. A padding
         * char ends the decoding.
         */
        while (true) {
            /*
             * Step over input whitespace
             */
            for (; i < length && string.charAt(i) <= ' '; i++);
            
            // An empty or all-whitespace string yields an empty array. Whitespace is skipped only
            // between quads, so a quad must be four consecutive chars. A quad cut short by the end
            // of the string throws StringIndexOutOfBoundsException from charAt.
            if (i == length) {                
                break;
            }

            // Decode four input sextets
            int shortInt = (decodeChar(string.charAt(i)) << 18)
                    + (decodeChar(string.charAt(i + 1)) << 12)
                    + (decodeChar(string.charAt(i + 2)) << 6)
                    + decodeChar(string.charAt(i + 3));

            // The first byte is always written, because a quad carries at least one byte. Padding
            // only appears in the third or fourth position.
            stream.write((shortInt >> 16) & 0xFF);
            
            // '=' in the third position means the quad carried one byte, and in the fourth, two
            // bytes. Decoding stops at the first padding, so anything after it is ignored.
            if (string.charAt(i + 2) == '=') {
                break;
            }
            stream.write((shortInt >> 8) & 0xFF);

            if (string.charAt(i + 3) == '=') {
                break;
            }
            stream.write(shortInt & 0xFF);
            i += 4;
        }
    }    

    /**
     * Converts a character to an integer that represents the index of the 
     * character in the alphabet. If the character is a padding char ('='), a 0 
     * is returned. 
     * 
     * @param c the character to be converted
     */
    private static int decodeChar(final char c) {
        // '=' maps to 0 so padded quads use the same arithmetic. Any other character, including
        // '-' and '_', throws.
        if (c >= 'A' && c <= 'Z') return c - 'A';                      
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        if (c == '=') return 0;             
        throw new RuntimeException("unexpected code: " + c);
    }    
}
