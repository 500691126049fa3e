// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: one share target. share() checks the parameters,
// records the share as a logcat line with tag "ShareSDK":
//     share to <platform>: type=<n> title=<..> text=<..> url=<..> titleUrl=<..> image=<w>x<h>|none
// and reports onComplete (or onError for unusable parameters) to the listener, posted to the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener platformActionListener;

    public abstract String getName();

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /** The link a share carries: url, else titleUrl (QQ reads its link from titleUrl). */
    protected String linkOf(ShareParams params) {
        return !TextUtils.isEmpty(params.getUrl()) ? params.getUrl() : params.getTitleUrl();
    }

    /**
     * In this stub, share only checks the parameters, writes a log line and posts a callback, and
     * it never calls onCancel. The content reaches no WeChat, QQ or SMS app, unlike ShareSDK,
     * which hands it to the chosen platform's client.
     */
    public void share(final ShareParams params) {
        final PlatformActionListener listener = platformActionListener;
        String problem = null;
        if (params == null) {
            problem = "no share parameters";
        } else if (params.getShareType() == SHARE_WEBPAGE && TextUtils.isEmpty(linkOf(params))) {
            problem = "a webpage share needs a link";
        } else if (TextUtils.isEmpty(params.getText()) && TextUtils.isEmpty(linkOf(params)) && params.getImageData() == null) {
            problem = "nothing to share";
        }
        final Throwable error = problem == null ? null : new IllegalArgumentException(problem);
        if (error == null) {
            Bitmap image = params.getImageData();
            Log.i("ShareSDK", "share to " + getName() + ": type=" + params.getShareType()
                    + " title=" + params.getTitle() + " text=" + params.getText()
                    + " url=" + params.getUrl() + " titleUrl=" + params.getTitleUrl()
                    + " image=" + (image == null ? "none" : image.getWidth() + "x" + image.getHeight()));
        } else {
            Log.w("ShareSDK", "share to " + getName() + " failed: " + problem);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (error == null) listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                else listener.onError(Platform.this, ACTION_SHARE, error);
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String titleUrl;
        private String url;
        private Bitmap imageData;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
