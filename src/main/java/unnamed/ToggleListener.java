package unnamed;

/**
 * Told when the player screen enters or leaves picture-in-picture.
 */
public interface ToggleListener {
    void onPipModeChanged(boolean inPip);
}
