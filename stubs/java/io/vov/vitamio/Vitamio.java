// Stand-in for the Vitamio video library's Vitamio: playback runs on Android's own MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /** Android's player is part of the system, so there are no native libraries to unpack first. */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
