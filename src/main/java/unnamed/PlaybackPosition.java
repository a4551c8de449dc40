/*
 * Holds a volume, a position and a duration. The no-argument constructor sets them to extreme
 * negative values, while the int constructor leaves them at zero.
 */
package unnamed;

public final class PlaybackPosition {
  public float volume;
  public long positionUs;
  public long durationUs;

  public PlaybackPosition() {
    positionUs = -9223372036854775807L;
    volume = -3.4028235E38f;
    durationUs = -9223372036854775807L;
  }

  // Leaves every field at zero.
  public PlaybackPosition(int i) {}
}
