/*
 * Handles Opus data. One method packs the identification header with two native-order eight-byte
 * longs into a three-item list; the other derives a packet's duration in microseconds from its TOC
 * byte.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public abstract class OpusPacketUtil {

    public static ArrayList buildOpusPacket(byte[] data) {

        // Bytes 10 and 11 form a little-endian sample count at 48000 per second. A count of 312
        // gives 312 * 1000000000 / 48000 = 6500000 ns, and the long literal keeps the product from
        // overflowing int.
        int frameSize = (((data[11] & 0xff) << 8) | (data[10] & 0xff));
        long paddingNs = frameSize * 1000000000L / 48000;

        ArrayList opusPacket = new ArrayList(3);
        opusPacket.add(data);
        opusPacket.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(paddingNs).array());
        opusPacket.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000).array());
        return opusPacket;
    }

    public static long getOpusPacketDuration(byte toc, byte frameCountByte) {
        int frameCount;
        int tocInt = toc & 0xFF;
        int configurationNumber = tocInt >> 3;
        int tocLast2bits = tocInt & 3;

        switch (tocLast2bits) {

            case 0:
                frameCount = 1;
                break;

            case 1:
            case 2:
                frameCount = 2;
                break;

            default:
                frameCount = frameCountByte & 0x3F;
                break;
        }

        long frameDuration = 0;
        // Configuration 17 is CELT with 2500 << 1 = 5000 us, so a code-3 packet whose count byte
        // gives 4 frames lasts 20000 us.
        if (configurationNumber >= 16) { // celt
            frameDuration = 2500L << (configurationNumber & 3); // last 2 bits
        } else if (configurationNumber >= 12) { // hybrid
            frameDuration = 10000L << (configurationNumber & 1); // last 1 bit
        } else { // silk
            tocLast2bits = (configurationNumber & 3);
            if (tocLast2bits == 3) {
                frameDuration = 60000; // 60 ms frames can't be expressed as a shift of 10 ms
            } else {
                frameDuration = 10000L << tocLast2bits; // last 2 bits
            }
        }

        return frameCount * frameDuration;
    }
}
