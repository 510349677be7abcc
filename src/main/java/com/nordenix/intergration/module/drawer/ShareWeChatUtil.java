/*
 * Sends content to WeChat through its Open SDK, with helpers for text, images, music, video, web
 * pages and a mini-program card. Each instance creates an IWXAPI and registers an app ID chosen by
 * edition, and shares end in sendReq, most with a scene taken from ShareType. The web-page share
 * downloads its thumbnail on an io thread and sends on the main thread. The album flow runs in
 * three asynchronous steps: get a cover bitmap, request a share signature from the server, then
 * build the mini-program page path and send it from an io thread.
 */
package com.nordenix.intergration.module.drawer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.manager.GetShareSignBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.util.log.AppLogger;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.BitmapUtil;
import com.nordenix.manager.common.SizeFormatter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ShareWeChatUtil {
    /**
     * Main edition is checked first, then custom edition; any other edition falls back to the main
     * edition's ID.
     */
    private static String getWechatAppID(){
        if(AppGlobals.isMainEdition()){
            return "YOUR_WECHAT_APP_ID";
        }
        if(AppGlobals.isCustomEdition()){
            return "YOUR_CUSTOM_WECHAT_APP_ID";
        }
        return "YOUR_WECHAT_APP_ID";//其他
    }
    /**
     * Maps each share target to the SDK scene constant that is copied into the request's scene
     * field.
     */
    public enum ShareType {
        TO_FRIEND(SendMessageToWX.Req.WXSceneSession),          //到 微信好友
        TO_FRIENDSHIP(SendMessageToWX.Req.WXSceneTimeline),     //到 朋友圈
        TO_COLLECTION(SendMessageToWX.Req.WXSceneFavorite);     //到 微信收藏

        public final int reqType;

        ShareType(int reqType) {
            this.reqType = reqType;
        }
    }

    private IWXAPI iwxapi;

    /**
     * Each new instance creates its own API object and registers the ID again.
     */
    public ShareWeChatUtil(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, getWechatAppID());
        iwxapi.registerApp(getWechatAppID());
    }

    /**
     * Shows a loading dialog that getWechatNecessaryData dismisses when the signature request
     * answers; the loaded thumbnail or the bundled default cover supplies the bitmap, so the flow
     * continues when no cover is set or loading fails.
     */
    public void shareWechatMini(final AlbumBean albumBean){
        LoadingDialog.show(AppContext.getCurrentActivity());
        if(TextUtils.isEmpty(albumBean.getCover_fid())){
            Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.v3_wx_share_album_default_cover);
            getWechatNecessaryData(bitmap,albumBean);
        }else {
            ImageLoader.loadThumbnail(AppContext.getContext(), albumBean.getCover_fid(), "", ThumbnailType.THUMBNAIL_ORI, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
                    getWechatNecessaryData(bitmap,albumBean);
                }

                @Override
                public void onFailure(Exception e) {
                    Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.v3_wx_share_album_default_cover);
                    getWechatNecessaryData(bitmap,albumBean);
                }
            },null);
        }
    }

    private void getWechatNecessaryData(final Bitmap bitmap, final AlbumBean albumBean){
        ModuleMgr.getVersionDownloader().getShareSign(AppGlobals.clusterId, String.valueOf(albumBean.getAid()), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // Dismissed before the result is checked, so success and failure both close the
                // loading dialog.
                LoadingDialog.dismiss();
                if(responseHttp.isOk()){
                    GetShareSignBean baseBean = (GetShareSignBean) responseHttp.getBaseBean();
                    final String sign = baseBean.getSign();
                    final long tm = baseBean.getTm();
                    Observable.create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            // The server's timestamp and signature go into the query with the app
                            // uid, cluster ID and album ID; only the title is URI-encoded, so
                            // spaces or reserved characters in the album name cannot break the
                            // query.
                            String pagePath = "pages/photoAlbum/photoAlbum?appid=manager.example&appuid="+ AppGlobals.appUid+
                                    "&cluster_id="+AppGlobals.clusterId+
                                    "&tag_id="+albumBean.getAid()+"&tm="+tm+"&sign="+sign+"&title="+Uri.encode(albumBean.getName());
                            // A fresh instance is created with the current activity; the
                            // description is a single space and the title is the album name
                            // formatted into a string resource.
                            new ShareWeChatUtil(AppContext.getCurrentActivity())
                                    .shareToMiniProgram(String.format(AppContext.getContext().getResources().getString(R.string.all_wechat_receive_title),albumBean.getName()),
                                            " ", bitmap, pagePath);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                // The OnSubscribe never calls onNext, so this action does not run;
                                // all work happens inside it.
                                @Override
                                public void call(Object o) {

                                }
                            }, new Action1<Throwable>() {
                                // An exception thrown inside the io-thread work is routed here on
                                // the main thread and shown with its message appended to the
                                // failure text.
                                @Override
                                public void call(final Throwable throwable) {
                                    ToastUtil.show(AppContext.getContext().getResources().getString(R.string.manager_invitePeople_share_failed)+"，"+throwable.getMessage());
                                }
                            });
                }else {
                    // On a failed response, the request's exception message is appended to the
                    // same failure text.
                    ToastUtil.show(AppContext.getContext().getResources().getString(R.string.manager_invitePeople_share_failed)+"，"+responseHttp.getException().getMsg());
                }
            }
        });
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans the installed packages for the WeChat package name; a null list, or one holding
        // only other apps, yields false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 分享到微信小程序
     * @param title 分享标题
     * @param desc 分享内容
     * @param thumbBitmap 缩略图
     * @param pagePath 页面路径
     */
    public void shareToMiniProgram(String title, String desc,
                                   Bitmap thumbBitmap, String pagePath) {
        // When called from a thread without a Looper, such as the io thread used by
        // getWechatNecessaryData, one is prepared first; a thread that already has one keeps it.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if(!isWeixinAvilible(AppContext.getContext())){
            ToastUtil.show(AppContext.getContext().getResources().getString(R.string.photo_wechatAuthorizationUser_send_error_noWechat));
        }else {
            // The scene is always a chat session here, whatever the ShareType, and the transaction
            // ID is a prefix plus the current time in milliseconds.
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = "https://www.share-host.example/user/miniprogram";
            miniProgram.userName = "YOUR_MINI_PROGRAM_USERNAME";     // 小程序原始id
            miniProgram.path = pagePath;            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = title;
            msg.mediaObject = miniProgram;  // 小程序消息对象
            msg.description = desc;       // 小程序消息desc
            // The size argument is 128 * 960 = 122880, larger than the 32 * 1024 = 32768 used for
            // web-page thumbnails.
            msg.thumbData = BitmapUtil.compressToBytes(thumbBitmap, 128 * 960);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.transaction = "webpage" + System.currentTimeMillis();
            req.scene = SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        }
    }


    /**
     * Each of these helpers wraps one media object and labels the message with a fixed description
     * naming its kind; none sets a title or thumbnail.
     */
    public void shareText(String text, ShareType shareType) {
        WXTextObject textObject = new WXTextObject(text);
        sendMessage(textObject, "分享文字", shareType.reqType);
    }

    public void shareImage(Bitmap bitmap, ShareType shareType) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        sendMessage(imageObject, "分享图片", shareType.reqType);
    }

    /**
     * Shares an image by file path instead of bitmap data.
     */
    public void shareImage(String filePath, ShareType shareType) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);
        sendMessage(imageObject, "分享图片", shareType.reqType);
    }

    public void shareMusic(String musicUrl, ShareType shareType) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;
        sendMessage(musicObject, "分享音乐", shareType.reqType);
    }

    public void shareVideo(String videoUrl, ShareType shareType) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoUrl;
        sendMessage(videoObject, "分享视频", shareType.reqType);
    }

    /**
     * Sends only the URL, without title, description or thumbnail; the overload below adds those.
     */
    public void shareWeb(String url, ShareType shareType) {
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = url;
        sendMessage(webObject, "分享网页", shareType.reqType);
    }

    /**
     * Title and description are set at once; the thumbnail is added asynchronously, and the
     * request is sent even when no image could be fetched.
     */
    public void shareWeb(final String webUrl, final String webTitle, final String webDesc,final String imageUrl, final ShareType shareType) {
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = webUrl;
        final WXMediaMessage message = new WXMediaMessage(webObject);
        message.description = webDesc;
        message.title = webTitle;

        LoadingDialog.show(AppContext.getCurrentActivity());
        Observable<Bitmap> observable = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {//网络图片下载并返回
                URL url;
                HttpURLConnection conn = null;
                try {
                    // A malformed URL, including an empty one, throws MalformedURLException, which
                    // is an IOException, so it is caught below and null is emitted.
                    url = new URL(imageUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only the connect wait is capped, at 5 * 1000 = 5000 ms; no read timeout is
                    // set.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    // Any status other than 200 emits null, and decodeStream also gives null for
                    // bytes that are not a decodable image, so every failure reaches the
                    // subscriber as null rather than as an error.
                    if (code == 200) {
                        InputStream inputStream = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        subscriber.onNext(bitmap);
                    } else {
                        subscriber.onNext(null);
                    }
                } catch (IOException e) {
                    AppLogger.logThrowable("微信分享获取图片失败：", e);
                    subscriber.onNext(null);
                } finally {
                    // Runs on success and failure, so the connection is released either way.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A fetched bitmap is compressed with a size argument of 32 * 1024 =
                        // 32768, the result size is logged, and the bitmap is recycled since only
                        // the bytes are needed afterwards.
                        if(bitmap != null){
                            message.thumbData = BitmapUtil.compressToBytes(bitmap, 32 * 1024);
                            AppLogger.log("微信分享缩略图大小：" + SizeFormatter.formatSize(message.thumbData.length));
                            bitmap.recycle();
                        }
                        // Sent with or without a thumbnail; the loading dialog shown at the start
                        // is then dismissed.
                        sendRequest(message, shareType.reqType);
                        LoadingDialog.dismiss();
                    }
                });

    }

    /**
     * Builds a new message around the given object, while sendRequest sends a message the caller
     * already built; both use the current time in milliseconds as the transaction ID.
     */
    private void sendMessage(WXMediaMessage.IMediaObject mediaObject, String desc, int reqType) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = reqType;
        iwxapi.sendReq(req);
    }

    private void sendRequest(WXMediaMessage msg, int reqType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = reqType;
        iwxapi.sendReq(req);
    }
}
