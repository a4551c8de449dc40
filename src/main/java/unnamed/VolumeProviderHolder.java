/*
 * Holds the settings for remote volume control and builds the matching platform VolumeProvider on
 * first request, caching it in provider for later calls. The provider it creates receives this
 * holder along with the control type, maximum volume and current volume.
 */
package unnamed;

import android.media.VolumeProvider;
import android.os.Build;
import android.os.Handler;

public final class VolumeProviderHolder {
    public final VolumeCallback callback;
    public int currentVolume;
    public final Handler handler;
    public final String id;
    public final int controlType;
    public final int maxVolume;
    public VolumeProvider provider;

    public VolumeProviderHolder(int controlType, int maxVolume, int currentVolume, String id, Handler handler, VolumeCallback callback) {
        this.handler = handler;
        this.callback = callback;
        this.controlType = controlType;
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
        this.id = id;
    }

    public final VolumeProvider getVolumeProvider() {
        if (this.provider == null) {
            VolumeProvider volumeProvider;

            // Only the API 30 and later variant receives id; below that the legacy provider is
            // built without it.
            if (Build.VERSION.SDK_INT >= 30) {
                String str = this.id;
                VolumeProviderApi30 apiProvider = new VolumeProviderApi30(this, this.controlType, this.maxVolume, this.currentVolume, str);
                volumeProvider = apiProvider;
            } else {
                VolumeProviderLegacy legacyProvider = new VolumeProviderLegacy(this, this.controlType, this.maxVolume, this.currentVolume);
                volumeProvider = legacyProvider;
            }

            this.provider = volumeProvider;
        }
        return this.provider;
    }
}
