// Stand-in for the image picker's com.lzy.imagepicker.bean.ImageItem: one picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    /** Absolute path of the image file. */
    public String path;
    public long size;
    public long addTime;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) return false;
        ImageItem other = (ImageItem) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
