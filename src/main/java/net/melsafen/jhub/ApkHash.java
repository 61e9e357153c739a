package net.melsafen.jhub;

import java.util.Arrays;
import java.util.List;

/**
 * Bit masks that describe a device to the payment server: one bit per known ABI and per known
 * density bucket, and the device's features hashed into 64 bits.
 */
public class ApkHash {

    private static final List<String> ABIS = Arrays.asList("armeabi", "armeabi-v7a", "arm64-v8a", "x86", "x86_64", "mips", "mips64");
    private static final List<String> DENSITIES = Arrays.asList("120", "160", "213", "240", "320", "480", "640");

    public static long feature(List<String> features) {
        long mask = 0;
        for (String feature : features)
            mask |= 1L << (feature.hashCode() & 63);
        return mask;
    }

    public static long nativee(List<String> abis) {
        return known(ABIS, abis);
    }

    public static long density(List<String> dpis) {
        return known(DENSITIES, dpis);
    }

    private static long known(List<String> known, List<String> values) {
        long mask = 0;
        for (String value : values)
            if (known.contains(value))
                mask |= 1L << known.indexOf(value);
        return mask;
    }
}
