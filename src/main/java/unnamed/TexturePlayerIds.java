/*
 * Immutable pair of a player id and a texture id, with value equality: equals needs the exact same
 * class and both ids matching through LongValues.same, hashCode mixes both ids, and toString
 * prints "TexturePlayerIds(playerId=…, textureId=…)".
 */
package unnamed;

public final class TexturePlayerIds {
    public final long playerId;
    public final long textureId;

    public TexturePlayerIds(long playerId, long textureId) {
        this.playerId = playerId;
        this.textureId = textureId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj.getClass().equals(TexturePlayerIds.class)) {
            if (this != obj) {
                TexturePlayerIds texturePlayerIds = (TexturePlayerIds) obj;
                if (!LongValues.same(this.playerId, texturePlayerIds.playerId) || !LongValues.same(this.textureId, texturePlayerIds.textureId)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from the class's own hash times 31, then adds the player hash, multiplies by 31
        // again and adds the texture hash, so swapping the two ids usually changes the result.
        int seed = (TexturePlayerIds.class.hashCode() + 0) * 31;
        long player = this.playerId;
        long texture = this.textureId;
        return ((LongValues.hash(player) + seed) * 31) + LongValues.hash(texture);
    }

    @Override
    public final String toString() {
        return Builders.finish(Strings.builderOf(this.playerId, "TexturePlayerIds(playerId=", ", textureId="), this.textureId, ")");
    }
}
