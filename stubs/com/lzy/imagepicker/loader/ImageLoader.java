// Stand-in for the image picker fork's com.lzy.imagepicker.loader.ImageLoader: the app supplies how images are
// shown; this fork shows them in a Sketch SketchImageView.
package com.lzy.imagepicker.loader;

import android.app.Activity;

import java.io.Serializable;

import me.panpf.sketch.SketchImageView;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, SketchImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, SketchImageView imageView, int width, int height);

    void clearMemoryCache();
}
