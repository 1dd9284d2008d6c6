package alex.key;

import org.galsatia.model.ZeusKeyInfo;

/**
 * The built-in server public key of the analytics uploads: the same built-in key (version 1) that
 * XalRequest falls back to. A key stored under "alex_public_key" in the "zeus" prefs replaces it.
 */
public final class ZeusKey {

    public static final ZeusKeyInfo DEFAULT_KEY = new ZeusKeyInfo((byte) 1, org.galsatia.a.BuiltInKey.PUBLIC_KEY);

    private ZeusKey() {
    }
}
