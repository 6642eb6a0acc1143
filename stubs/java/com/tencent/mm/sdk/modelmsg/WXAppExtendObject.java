// Stand-in for the old WeChat SDK (not served by any registry): app-defined data in a message.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
