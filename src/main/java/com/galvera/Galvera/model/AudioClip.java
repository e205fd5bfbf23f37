package com.galvera.Galvera.model;

/**
 * A recorded audio clip with the avatar image shown while it plays.
 */
public final class AudioClip {
    public static final class Avatar {
        public String url;
    }

    public String id;
    public String url;
    /**
     * Final and never null, so callers set avatar.url without creating an Avatar.
     */
    public final Avatar avatar = new Avatar();
}
