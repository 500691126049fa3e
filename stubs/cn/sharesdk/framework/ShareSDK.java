// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (share to WeChat/QQ/SMS): hands out one Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /** The platform with that name (Wechat.NAME, QQ.NAME, ShortMessage.NAME), or null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) p = new Wechat();
            else if (QQ.NAME.equals(name)) p = new QQ();
            else if (ShortMessage.NAME.equals(name)) p = new ShortMessage();
            else return null;
            platforms.put(name, p);
        }
        return p;
    }
}
