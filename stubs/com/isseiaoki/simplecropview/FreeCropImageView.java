// Stand-in for FreeCropImageView of the SimpleCropView fork bundled with the image picker fork
// (com.isseiaoki.simplecropview): only its crop modes are used, to tell the picker the crop shape.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.widget.ImageView;

public class FreeCropImageView extends ImageView {
    public enum CropMode {
        FREE, SQUARE, CIRCLE
    }

    public FreeCropImageView(Context context) {
        super(context);
    }
}
