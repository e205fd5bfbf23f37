/*
 * Static relay from player views to a single listener set by the library's caller. send drops
 * events while no listener is set, and each setListener call replaces the previous listener.
 */
package com.galvera.Galvera.communication;

import com.galvera.Galvera.view.videoplayer.ControllablePlayerView;

/**
 * Delivers a controllable player's events to the listener that the library's caller registers.
 */
public final class EventBridge {
    public interface Listener {
        void onPlayerEvent(ControllablePlayerView player, String event, Object payload);
    }

    private static Listener listener;

    private EventBridge() {
    }

    public static void setListener(final Listener newListener) {
        listener = newListener;
    }

    public static void send(final ControllablePlayerView player, final String event, final Object payload) {
        if (listener != null) {
            listener.onPlayerEvent(player, event, payload);
        }
    }
}
