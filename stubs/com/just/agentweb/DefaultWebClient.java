// Stand-in for AgentWeb's com.just.agentweb.DefaultWebClient: the web view client AgentWeb installs. http(s)
// pages load in the web view; a link to another scheme (tel:, an app's scheme, intent:) opens the app that
// handles it — directly, after asking (ASK), or never (DISALLOW); with interceptUnkownUrl a link no app handles
// is swallowed instead of showing an error page.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    private final Activity activity;
    private final OpenOtherPageWays ways;
    private final boolean interceptUnknownUrl;

    DefaultWebClient(Activity activity, OpenOtherPageWays ways, boolean interceptUnknownUrl) {
        this.activity = activity;
        this.ways = ways == null ? OpenOtherPageWays.ASK : ways;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    /**
     * This stub overrides only the WebResourceRequest form. Below Android 7.0 the framework calls
     * the String form instead, so every link loads in the web view. AgentWeb's client overrides
     * both forms.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handle(request.getUrl().toString());
    }

    private boolean handle(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:")
                || url.startsWith("file:") || url.startsWith("data:") || url.startsWith("javascript:")) {
            return false;
        }
        final Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return interceptUnknownUrl;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return interceptUnknownUrl;
        }
        switch (ways) {
            case DISALLOW:
                return true;
            case DERECT:
                open(intent);
                return true;
            default:
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("是否离开当前页面，打开其他应用？")
                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                open(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                return true;
        }
    }

    private void open(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
