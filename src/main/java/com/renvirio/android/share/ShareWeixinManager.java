/*
 * Holds one IWXAPI for the whole process, registered with APP_ID and reached through getInstance.
 * loginWeixin and shareWebpage both call checkInstalled first. When WeChat is missing, that method
 * shows an error toast and nothing is sent. Otherwise each builds an SDK request and passes it to
 * sendReq. The activity that receives WeChat's reply intents gives them to handleIntent along with
 * its own event handler.
 */
package com.renvirio.android.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.renvirio.android.R;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login and web page sharing. WeChat answers both through wxapi.WXEntryActivity.
 */
public class ShareWeixinManager {

    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    private static final int THUMB_SIZE = 120;

    /**
     * Created lazily under the class lock and never cleared, so every later getInstance call gets
     * the first instance, whatever context it passes.
     */
    private static ShareWeixinManager sInstance;

    private IWXAPI mApi;

    private ShareWeixinManager(Context context) {
        // The application context is taken so the singleton keeps no reference to the activity
        // that first asked for it.
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        mApi.registerApp(APP_ID);
    }

    public static synchronized ShareWeixinManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareWeixinManager(context);
        }
        return sInstance;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return mApi.handleIntent(intent, handler);
    }

    /**
     * Returns nothing and ignores the sendReq result, unlike shareWebpage; a missing WeChat only
     * produces the toast from checkInstalled.
     */
    public void loginWeixin() {
        if (checkInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "renvirio_login";
            mApi.sendReq(req);
        }
    }

    /**
     * Hands a web page to WeChat, to a friend or to the moments; false when WeChat could not take it.
     */
    public boolean shareWebpage(String title, String description, Bitmap icon, String url, boolean moments) {
        if (!checkInstalled()) {
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (icon != null) {
            // The icon is scaled to a THUMB_SIZE square, so a 400x300 bitmap becomes 120x120 and
            // its aspect ratio is not kept; a null icon means the message has no thumbnail.
            message.setThumbImage(Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives a different transaction string to each share made in a
        // different millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean sent = mApi.sendReq(req);
        // A refused send is logged with its url and shown as share_failed; the not-installed case
        // has already returned false with its own toast.
        if (!sent) {
            LogUtils.loge("weixin share refused: " + url);
            ErrorToast.getInstance().showErrorMessage(R.string.share_failed);
        }
        return sent;
    }

    private boolean checkInstalled() {
        if (mApi.isWXAppInstalled()) {
            return true;
        }
        ErrorToast.getInstance().showErrorMessage(R.string.share_weixin_not_installed);
        return false;
    }
}
