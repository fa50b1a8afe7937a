package com.tapsdk.tapad;

import android.os.VibrationEffect;

/* Stand-in for the ad SDK's vibration helper: the pattern, repeated from its start. */
public class VibrationUtils {
    public static VibrationEffect createWaveformEffect(long[] pattern) {
        return VibrationEffect.createWaveform(pattern, 0);
    }
}
