package shared.app.core.helpers;

import android.os.StrictMode;

/**
 * Relaxes the StrictMode VM policy, as GalleryAdapter does, so that the file Uris a share hands to
 * other apps don't throw.
 */
public class AppInitializer {
    public AppInitializer() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
