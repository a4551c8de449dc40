/*
 * Parses header packets for a Vorbis track in Ogg. processPacket takes the first packet as the
 * identification header and publishes an audio/ogg TrackInfo, then upgrades that header with a
 * parsed setup kept in setupHeader, and returns false on a packet whose first byte is 0xFF.
 * peekDurationUs sizes only packets led by 0xFF. resetState with resetHeaders makes the next
 * packet an identification header again.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class VorbisAudioReader extends OggPayloadReader {

    public AllocationNode setupHeader;
    public VorbisIdentificationHeader identificationHeader;

    @Override
    public final long peekDurationUs(OggPacket oggPacket) {
        byte[] data = oggPacket.data;
        if ((data[0] & 255) != 255) {
            return -1L;
        }
        // Upper four bits of the third byte; e.g. data[2] = 0x65 gives key 6, which first skips
        // four bytes and reads an encoded value.
        int blockSizeKey = (data[2] & 255) >> 4;
        if (blockSizeKey == 6 || blockSizeKey == 7) {
            oggPacket.skipBytes(4);
            oggPacket.readEncodedValue();
        }
        int blockSize = VorbisUtil.blockSize(blockSizeKey, oggPacket);
        // Rewinds so later reads start at the packet's beginning.
        oggPacket.setPosition(0);
        return blockSize;
    }


    @Override
    public final boolean processPacket(OggPacket oggPacket, long position, SetupData setupData) {
        byte[] data = oggPacket.data;
        VorbisIdentificationHeader vorbisIdentificationHeader = this.identificationHeader;
        if (vorbisIdentificationHeader == null) {
            // The header is read from offset 17, and the format from bytes 9 up to the packet
            // limit.
            FormatBuilder formatBuilder = (this.identificationHeader = new VorbisIdentificationHeader(data, 17))
                    .getFormat(Arrays.copyOfRange(data, 9, oggPacket.limit), null)
                    .toBuilder();
            formatBuilder.mimeType = MimeTypeUtil.normalize("audio/ogg");
            setupData.format = new TrackInfo(formatBuilder);
            return true;
        }
        byte b = data[0];
        // Only the low seven bits count, so both 0x03 and 0x83 select the setup packet.
        if ((b & Byte.MAX_VALUE) == 3) {
            VorbisSetup vorbisSetup = VorbisSetupParser.parse(oggPacket);
            VorbisIdentificationHeader header = new VorbisIdentificationHeader(vorbisIdentificationHeader.version, vorbisIdentificationHeader.channels, vorbisIdentificationHeader.sampleRate, vorbisIdentificationHeader.maxBitrate, vorbisIdentificationHeader.nominalBitrate, vorbisIdentificationHeader.minBitrate, vorbisIdentificationHeader.blockSize0, vorbisIdentificationHeader.blockSize1, vorbisSetup, vorbisIdentificationHeader.framingFlag);
            this.identificationHeader = header;
            AllocationNode setupHeader = new AllocationNode();
            setupHeader.vorbisIdHeader = header;
            setupHeader.vorbisSetUp = vorbisSetup;
            // -1 until known; the first position is filled in when the 0xFF packet arrives.
            setupHeader.firstGranulePosition = -1L;
            setupHeader.lastGranulePosition = -1L;
            this.setupHeader = setupHeader;
            return true;
        }
        // -1 is byte 0xFF. This is the only path returning false, and a format must already be
        // set, or requireNonNull throws.
        if (b == -1) {
            AllocationNode allocationNode = this.setupHeader;
            if (allocationNode != null) {
                allocationNode.firstGranulePosition = position;
                setupData.oggSeeker = allocationNode;
            }
            Objects.requireNonNull(setupData.format);
            return false;
        }
        return true;
    }

    @Override
    public final void resetState(boolean resetHeaders) {
        super.resetState(resetHeaders);
        if (resetHeaders) {
            this.identificationHeader = null;
            this.setupHeader = null;
        }
    }
}
