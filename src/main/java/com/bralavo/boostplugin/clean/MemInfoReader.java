/*
 * Parses the first kilobyte of /proc/meminfo into total, free and cached memory in bytes. read()
 * scans line starts for the MemTotal, MemFree and Cached labels and stops after three matches. The
 * starting field values apply only until the first read(), which zeroes them. Any failure leaves
 * zero in every field not parsed yet.
 */
package com.bralavo.boostplugin.clean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class MemInfoReader {
    /**
     * Only one read of up to 1024 bytes is made, so only labels within that prefix are found.
     */
    byte[] buffer = new byte[1024];
    /**
     * Defaults of 1 GiB total and 64 MiB free and cached, used before read() runs.
     */
    private long total = 1024L * 1024 * 1024;
    private long free = 64L * 1024 * 1024;
    private long cached = 64L * 1024 * 1024;

    private static boolean matchesAt(byte[] data, int offset, String token) {
        int length = token.length();
        if (offset + length >= data.length) {
            return false;
        }
        boolean result = true;
        for (int i = 0; i < length; i++) {
            if (data[offset + i] != token.charAt(i)) {
                result = false;
                break;
            }
        }
        return result;
    }

    // Reads the first number on the current line (a kB value) and returns it in bytes.
    private static long parseKb(byte[] data, int offset) {
        // A line with no digits before its newline yields 0.
        if (offset >= data.length || data[offset] == '\n') {
            return 0L;
        }
        // Skips the colon and spaces, or any other non-digit, one byte at a time until the number
        // starts.
        if (data[offset] < '0') {
            return parseKb(data, offset + 1);
        }
        if (data[offset] > '9') {
            return parseKb(data, offset + 1);
        }
        int end = offset + 1;
        while (end < data.length && data[end] >= '0' && data[end] <= '9') {
            end++;
        }
        // The hibyte constructor with 0 maps each ASCII digit byte straight to a char. For
        // "MemTotal:  3844000 kB" this yields 3844000, and the method returns 3936256000.
        String str = new String(data, 0, offset, end - offset);
        return Integer.parseInt(str) * 1024L;
    }

    public final void read() {
        FileInputStream fs = null;
        try {
            total = 0;
            free = 0;
            cached = 0;

            fs = new FileInputStream("/proc/meminfo");
            int len = fs.read(buffer);
            fs.close();
            final int BUFLEN = buffer.length;
            int count = 0;
            int i;
            // Matching is tried only where i sits at a line start, so "SwapCached" does not match
            // "Cached".
            for (i = 0; i < len && count < 3; i++) {
                if (matchesAt(buffer, i, "MemTotal")) {
                    // Moves past the label so parseKb starts at the colon.
                    i += 8;
                    total = parseKb(buffer, i);
                    count++;
                } else if (matchesAt(buffer, i, "MemFree")) {
                    i += 7;
                    free = parseKb(buffer, i);
                    count++;
                } else if (matchesAt(buffer, i, "Cached")) {
                    i += 6;
                    cached = parseKb(buffer, i);
                    count++;
                }
                // Skips to the newline. The for loop's i++ then lands on the next line's first
                // byte.
                while (i < BUFLEN && buffer[i] != '\n') {
                    i++;
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Throwable throwable) {
        } finally {
            if (null != fs) {
                try {
                    fs.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public final long getTotal() {
        return total;
    }

    public final long getFree() {
        return free;
    }

    public final long getCached() {
        return cached;
    }
}
