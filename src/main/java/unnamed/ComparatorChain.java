package unnamed;

import java.util.Comparator;

import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.stream.Stream;

/**
 * Builds on another order, by kind: 0 the reverse of it (highest first), 1 it and then MP4 before
 * other containers (every device decodes it), 2 M4A audio first and then the reverse of it.
 */
public final class ComparatorChain implements Comparator<Object> {
    public final int kind;
    public final Comparator<Object> inner;

    public ComparatorChain(int kind, Comparator inner) {
        this.kind = kind;
        this.inner = inner;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                return inner.compare(b, a);
            case 1: {
                int first = inner.compare(a, b);
                return first != 0 ? first : Boolean.compare(!isFormat(a, MediaFormat.MPEG_4), !isFormat(b, MediaFormat.MPEG_4));
            }
            default: {
                int first = Boolean.compare(!isFormat(a, MediaFormat.M4A), !isFormat(b, MediaFormat.M4A));
                return first != 0 ? first : inner.compare(b, a);
            }
        }
    }

    private static boolean isFormat(Object stream, MediaFormat format) {
        return ((Stream) stream).getFormat() == format;
    }
}
