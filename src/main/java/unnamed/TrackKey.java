/*
 * Value key for one track, built from its owner, two indices, a TrackConfig derived from a Format,
 * and a label. All of these are compared and hashed together, so equal keys find the same map or
 * set entry.
 */
package unnamed;

public final class TrackKey {

    public final TrackConfig config;
    public final int primaryIndex;
    public final int secondaryIndex;
    public final String label;
    public final TrackInfo owner;

    public TrackKey(TrackInfo owner, int primaryIndex, int secondaryIndex, Format format, String label) {
        this.primaryIndex = primaryIndex;
        this.secondaryIndex = secondaryIndex;
        this.owner = owner;
        // Only the derived config is kept, so two formats that yield equal configs give equal keys
        // when the other fields match.
        this.config = TrackConfig.from(format);
        this.label = label;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || TrackKey.class != o.getClass()) {
            return false;
        }
        TrackKey owner = (TrackKey) o;
        if (this.primaryIndex == owner.primaryIndex
                && this.secondaryIndex == owner.secondaryIndex
                && this.owner.equals(owner.owner)
                && ObjectUtil.areEqual(this.config, owner.config)
                && this.label.equals(owner.label)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int position = this.primaryIndex;
        // Starts from 7 (217 = 7 * 31) and folds in each field in the order equals checks them,
        // multiplying by 31 at each step; config must be non-null here.
        int hashCode = ((217 + position) * 31 + this.secondaryIndex) * 31;
        int hashCode3 = this.owner.hashCode();
        int hashCode1 = (hashCode3 + hashCode) * 31;
        int hashCode4 = this.config.hashCode();
        return ((hashCode4 + hashCode1) * 31) + this.label.hashCode();
    }
}
