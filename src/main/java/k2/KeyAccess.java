package k2;

import context.Context;

public final class KeyAccess {
    // The key is shared by all elements, so the argument itself is not read.
    public static Context.Key getValue(KeyedElement holder) {
        // The holder is never dereferenced, so a null argument still returns the shared KEY.
        return KeyedElement.KEY;
    }
}
