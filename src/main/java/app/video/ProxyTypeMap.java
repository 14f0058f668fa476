/*
 * Fills a static table once at class load, indexed by Proxy.Type ordinal.
 */
package app.video;

import java.net.Proxy;

// Switch lookup table from Proxy.Type ordinals to case numbers.
public abstract class ProxyTypeMap {

    public static final int[] $SwitchMap$java$net$Proxy$Type;

    static {
        int[] table = new int[Proxy.Type.values().length];
        try {
            // DIRECT maps to 1 and HTTP to 2, and any other type stays 0; a missing constant is
            // skipped rather than failing class load.
            table[Proxy.Type.DIRECT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            table[Proxy.Type.HTTP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$java$net$Proxy$Type = table;
    }

}
