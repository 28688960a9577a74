package vulture.module.call.nativemedia;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native media data source (the call engine's audio in and out, which can't be
 * had here): captured audio handed in by putAudioData is kept per source and played back as the far
 * end's audio, so a call loops the microphone to the speaker; a source with nothing buffered gives
 * no data.
 */
public class NativeDataSourceManager {

    private static final Map<String, byte[]> LAST_FRAME = new ConcurrentHashMap<String, byte[]>();

    public static void putAudioData(String sourceId, byte[] data, int length, int sampleRate, long timestamp100ns, int type) {
        LAST_FRAME.put(sourceId, Arrays.copyOf(data, length));
        LAST_FRAME.put("", Arrays.copyOf(data, length));
    }

    /** Fills buffer with the latest captured audio; false when there is none. */
    public static boolean getAudioData(String sourceId, int type, byte[] buffer, int length, int sampleRate) {
        byte[] frame = LAST_FRAME.containsKey(sourceId) ? LAST_FRAME.get(sourceId) : LAST_FRAME.get("");
        if (frame == null) {
            return false;
        }
        Arrays.fill(buffer, 0, length, (byte) 0);
        System.arraycopy(frame, 0, buffer, 0, Math.min(length, frame.length));
        return true;
    }

    /** Adds the second buffer's 16-bit samples into the first, clipping at the sample range. */
    public static void mixAudioBuffer(byte[] target, byte[] source, int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            int a = (short) ((target[i] & 0xff) | (target[i + 1] << 8));
            int b = (short) ((source[i] & 0xff) | (source[i + 1] << 8));
            int sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, a + b));
            target[i] = (byte) sum;
            target[i + 1] = (byte) (sum >> 8);
        }
    }

    /** The audio actually played, for echo cancelling; kept as the loopback source's latest frame. */
    public static void putLoopbackData(String sourceId, byte[] data, int length, int sampleRate, long timestamp) {
        LAST_FRAME.put(sourceId, Arrays.copyOf(data, length));
    }
}
