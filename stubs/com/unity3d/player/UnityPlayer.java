package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the Unity engine's player view: no game runs here. It shows a plain
 * placeholder colour and logs the lifecycle calls that UnityPlayerActivity forwards.
 */
public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 90, 160));
        setFocusable(true);
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }

    public void pause() {
        Log.i("UnityPlayer", "pause");
    }

    public void quit() {
        Log.i("UnityPlayer", "quit");
    }
}
