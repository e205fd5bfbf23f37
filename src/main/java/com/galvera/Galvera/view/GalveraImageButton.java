package com.galvera.Galvera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An image button whose normal state shows an image loaded, off the UI thread, from a URL: http(s),
 * or anything the content resolver opens (file, content, android.resource).
 */
public class GalveraImageButton extends ImageButton {
    public GalveraImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null url leaves the current image. Each call starts its own thread, so when calls overlap,
     * the last load to finish wins.
     */
    public void setNormalStateUrl(final String url) {
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = url.startsWith("http") ? new URL(url).openStream()
                            : getContext().getContentResolver().openInputStream(Uri.parse(url));
                    // decodeStream gives null for data it cannot decode, and a null bitmap clears
                    // the image.
                    final Bitmap image = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the UI thread, so the bitmap is posted back.
                    post(new Runnable() {
                        public void run() {
                            setImageBitmap(image);
                        }
                    });
                } catch (IOException e) {
                    // A failed load is only logged, and the button keeps its previous image.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
