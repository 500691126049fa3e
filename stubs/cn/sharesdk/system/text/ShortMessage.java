// Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage: the SMS share target.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    @Override
    public String getName() {
        return NAME;
    }
}
