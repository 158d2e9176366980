/*
 * Scans Annex B byte streams for 00 00 01 start codes and reads NAL header types. findH264NAL
 * finds the next start code inside [start, end) and returns either where it begins or the header
 * byte after it. Both type searches call it in a loop, each time resuming from the header byte
 * just returned.
 */
package com.garlavo.media.core;

public class AVCHEVCUtil {


    public static int findH264NAL(byte[] nalData, int start, int end, boolean returnStartCodePos) {
        int codePos = -1;
        int i = start;
        // The bound keeps i + 2 below end, so end is exclusive; -1 comes back when no code fits.
        while (i <= end - 3) {

            if (nalData[i] == 0 && nalData[i + 1] == 0 && nalData[i + 2] == 1) {
                codePos = i;
                break;
            }
            ++i;
        }

        if (codePos != -1) {

            if (returnStartCodePos) {
                // check whether previous byte is valid.
                // valid NAL start code pattern is 0 0 0 1 or  0 0 1.
                // if previous byte is valid , we rollback 1 byte as our actual position.
                if (codePos > 0) {
                    // Example: 00 00 00 01 65 scanned from 0 matches at 1; with returnStartCodePos
                    // it rolls back to 0, otherwise it returns 4.
                    if (nalData[codePos - 1] == 0) {
                        // rollback 1 byte
                        --codePos;
                    }
                }

            } else {
                // skip start code
                codePos += 3;

            }
        }

        return codePos;
    }

    public static int findH264NALType(byte[] nalData, int start, int end, int type) {
        int targetPos = -1;
        int nalType;
        int i = start;
        while (true) {
            i = findH264NAL(nalData, i, end, false);
            if (i > 0) {
                nalType = nalData[i] & 0x1F;
                if (nalType == type) {
                    targetPos = i;
                    break;
                }

                // Slice types 1 to 5 are passed over; any other non-matching type ends the search
                // with -1.
                if (nalType >= 1 && nalType <= 5) {
                    continue;

                } else {
                    break;
                }
            } else {
                break;
            }
        }

        return targetPos;
    }

    public static int findHEVCNALType(byte[] nalData, int start, int end, int type) {

        int i = start;

        while (true) {
            i = findH264NAL(nalData, i, end, false);
            if (i > 0) {
                // In HEVC the 6-bit type sits after the forbidden bit, unlike the low 5 bits used
                // in H.264.
                int nalType = (nalData[i] >> 1) & 0x3F;
                if (nalType == type) {
                    return i;
                }
            } else {
                return -1;
            }
        }
    }
}
