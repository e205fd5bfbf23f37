package com.galvera.Galvera.communication;

import android.content.Context;

/**
 * Holds the context that the library's dialogs open on. The player view hands it its own.
 */
public final class ContextProvider {
    /**
     * Null until a player view is built; each new player view replaces it.
     */
    private static Context context;

    private ContextProvider() {
    }

    public static void setContext(final Context newContext) {
        context = newContext;
    }

    public static Context getContext() {
        return context;
    }
}
