package com.p2p.cloudclientsdk;

/**
 * Stand-in for the P2P client SDK (not served by any registry): finds NAL units in an Annex-B
 * H.264/HEVC frame for CloudEyeAPI.ParseSPS / ParsePPS (and the HEVC forms).
 */
final class NalUnits {

    private static final byte[] START_CODE = {0, 0, 0, 1};

    private NalUnits() {
    }

    /**
     * Copies, for each wanted type in order, the first NAL unit of that type (each with a 4-byte
     * start code) into out. outLen[0] holds the capacity on entry (out.length when not positive)
     * and the copied length on return, 0 when a type is missing or does not fit. Returns 1 on
     * success, 0 otherwise.
     */
    static int copy(byte[] frame, int len, byte[] out, int[] outLen, boolean hevc, int... types) {
        if (frame == null || out == null || outLen == null || outLen.length == 0) {
            return 0;
        }
        int capacity = outLen[0] > 0 ? Math.min(outLen[0], out.length) : out.length;
        outLen[0] = 0;
        int end = Math.min(len, frame.length);
        int written = 0;
        for (int type : types) {
            int[] unit = find(frame, end, hevc, type);
            if (unit == null) {
                return 0;
            }
            int size = unit[1] - unit[0];
            if (written + START_CODE.length + size > capacity) {
                return 0;
            }
            System.arraycopy(START_CODE, 0, out, written, START_CODE.length);
            written += START_CODE.length;
            System.arraycopy(frame, unit[0], out, written, size);
            written += size;
        }
        outLen[0] = written;
        return 1;
    }

    /**
     * {start, end} of the payload of the first NAL unit of the type, or null.
     */
    private static int[] find(byte[] frame, int end, boolean hevc, int type) {
        int start = nextPayload(frame, 0, end);
        while (start >= 0 && start < end) {
            int next = nextStartCode(frame, start, end);
            int nalType = hevc ? (frame[start] >> 1) & 0x3F : frame[start] & 0x1F;
            if (nalType == type) {
                return new int[]{start, next};
            }
            start = nextPayload(frame, next, end);
        }
        return null;
    }

    /**
     * Index of the first byte after the next start code at or after from, or -1.
     */
    private static int nextPayload(byte[] frame, int from, int end) {
        for (int i = from; i + 2 < end; i++) {
            if (frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 1) {
                return i + 3;
            }
        }
        return -1;
    }

    /**
     * Index where the next start code (3 or 4 bytes) begins after from, or end.
     */
    private static int nextStartCode(byte[] frame, int from, int end) {
        for (int i = from; i + 2 < end; i++) {
            if (frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 1) {
                return i > from && frame[i - 1] == 0 ? i - 1 : i;
            }
        }
        return end;
    }
}
