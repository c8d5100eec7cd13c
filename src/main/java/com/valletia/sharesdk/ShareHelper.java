/*
 * Sends content to single social platforms through ShareSDK, or through its one-key share screen.
 * Each send method looks up the platform by name, asks the caller's ShareResult for the ShareParam
 * to use, builds that platform's params when its client is valid, registers the shared listener
 * and starts the share. The listener passes success, error or cancel back to ShareResult and shows
 * a toast for success and error. The shareParam field is overwritten on every send, so it holds
 * whatever the latest call loaded.
 */
package com.valletia.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valletia.client.R;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ResourceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.sharesdk.onekeyshare.OnekeyShare;
import com.valletia.sharesdk.onekeyshare.OnekeyShareTheme;

import java.util.HashMap;

public class ShareHelper {

    /**
     * ShareView routes a tapped cell by this value; its switch handles weixin, weixin_circle, qq,
     * qzone, sina_weibo and more, and does nothing for the others.
     */
    public enum SHARE_METHOD {
        weixin, weixin_circle, sina_weibo, tecent_weibo, sms, qq, qzone, more
    }

    /**
     * Platform names passed to ShareSDK.getPlatform here and in ShareView when cells are built.
     */
    public static String Wechat = "Wechat";
    public static String WechatMoments = "WechatMoments";
    public static String QQ = "QQ";
    public static String QQZone = "QZone";
    public static String SinaWeibo = "SinaWeibo";
    private Context      mContext;
    private ShareParam   shareParam;
    private ShareResult  shareResult;

    public ShareHelper( Context context,ShareResult shareResult) {
        this.mContext =context;
        this.shareResult = shareResult;
    }

    /**
     * One listener is shared by every send method and by showShare, so all results reach the same
     * ShareResult; a null ShareResult only skips the callback, and logging and toasts still
     * happen.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {

        public void onError( Platform platform,int action,Throwable throwable ) {
            if( shareResult != null )
                shareResult.onShareError( platform );
            LogUtil.e( throwable.getMessage()+"--"+action );
            ToastUtil.show( "分享失败" );
        }

        public void onComplete( Platform platform,int action,HashMap<String,Object> stringObjectHashMap ) {
            if( shareResult != null )
                shareResult.onShareSuccess( platform );
            LogUtil.d( platform.getName()+"--"+action );
            ToastUtil.show( "分享成功" );
        }

        public void onCancel( Platform platform,int action ) {
            if( shareResult != null )
                shareResult.onShareCancel( platform );
            LogUtil.e( platform.getName()+"--"+action );
        }
    };

    /**
     * Needs shareResult to be set. Asks for a ShareParam specific to this platform first, and
     * falls back to the generic one when that returns null.
     */
    private void initShareParam( Platform platform ) {
        shareParam = shareResult.getShareParam( platform );
        if(shareParam==null) {
            shareParam = shareResult.getShareParam();
        }
    }

    /**
     * qq
     */
    public void sendQQ() {
        Platform platform = ShareSDK.getPlatform( QQ );
        initShareParam( platform );
        // When the client is not valid on the device, only a toast is shown and no share starts.
        if(platform.isClientValid()) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle( shareParam.getTitle() );
            sp.setTitleUrl( shareParam.getTitleUrl() );
            sp.setText( shareParam.getText() );
            // isImageLocal decides how getImageUrl is read: as a file path for setImagePath, or as
            // a remote address for setImageUrl.
            if(shareParam.isImageLocal())
                sp.setImagePath( shareParam.getImageUrl() );
            else
                sp.setImageUrl( shareParam.getImageUrl() );
            platform.setPlatformActionListener( platformActionListener );
            platform.share( sp );
        } else {
            ToastUtil.show( ResourceUtil.getString( R.string.ssdk_qq_client_inavailable ) );
        }
    }

    public void sendQQZone() {
        Platform platform = ShareSDK.getPlatform( QQZone );
        initShareParam( platform );
        if(platform.isClientValid()) {
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setTitle( shareParam.getTitle() );
            sp.setTitleUrl( shareParam.getTitleUrl() ); // 标题的链接
            sp.setText( shareParam.getText() );
            if(shareParam.isImageLocal())
                sp.setImagePath( shareParam.getImageUrl() );
            else
                sp.setImageUrl( shareParam.getImageUrl() );
            // QZone is the only direct send that also passes site name and site URL.
            sp.setSite( shareParam.getSite() );
            sp.setSiteUrl( shareParam.getSiteUrl() );
            platform.setPlatformActionListener( platformActionListener ); // 设置分享事件回调
            platform.share( sp );
        } else {
            ToastUtil.show( ResourceUtil.getString( R.string.ssdk_qq_client_inavailable ) );
        }
    }

    public void sendToWx() {
        final Platform platform = ShareSDK.getPlatform( Wechat );
        initShareParam( platform );
        if(platform.isClientValid()) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            // Wechat shares are sent as web pages pointing at getToUrl rather than titleUrl, and
            // isImageLocal is not consulted; Glide loads whatever getImageUrl returns.
            sp.setShareType( Platform.SHARE_WEBPAGE );
            sp.setTitle( shareParam.getTitle() );
            sp.setText( shareParam.getText() );

            // The image is loaded as a bitmap; the share is sent once Glide delivers it, or
            // without it if the load fails.
            sp.setUrl( shareParam.getToUrl() );
            platform.setPlatformActionListener( platformActionListener ); // 设置分享事件回调
            // The method returns before the share starts, because platform.share runs from a Glide
            // callback; the listener is set first so that delayed share still reports back.
            Glide.with( mContext ).load( shareParam.getImageUrl() ).asBitmap().into( new SimpleTarget<Bitmap>() {
                @Override public void onResourceReady( Bitmap resource,GlideAnimation<? super Bitmap> glideAnimation ) {
                    sp.setImageData( resource );
                    // 执行图文分享
                    platform.share( sp );
                }

                @Override public void onLoadFailed( Exception e,Drawable errorDrawable ) {
                    platform.share( sp );
                }
            } );
        } else {
            ToastUtil.show( ResourceUtil.getString( R.string.ssdk_wechat_client_inavailable ) );
        }
    }

    public void sendWxCircle() {
        final Platform platform = ShareSDK.getPlatform( WechatMoments );

        initShareParam( platform );
        if(platform.isClientValid()) {
            // Same flow as sendToWx, aimed at Moments: web page type, getToUrl as the link, and
            // the image sent as bitmap data once Glide finishes or without it if the load fails.
            final WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType( Platform.SHARE_WEBPAGE );
            sp.setTitle( shareParam.getTitle() );
            sp.setText( shareParam.getText() );
            sp.setUrl(  shareParam.getToUrl() );
            platform.setPlatformActionListener( platformActionListener ); // 设置分享事件回调
            Glide.with( mContext ).load( shareParam.getImageUrl() ).asBitmap().into( new SimpleTarget<Bitmap>() {
                @Override public void onResourceReady( Bitmap resource,GlideAnimation<? super Bitmap> glideAnimation ) {
                    sp.setImageData( resource );
                    // 执行图文分享
                    platform.share( sp );
                }

                @Override public void onLoadFailed( Exception e,Drawable errorDrawable ) {
                    platform.share( sp );
                }
            } );
        } else {
            ToastUtil.show( ResourceUtil.getString( R.string.ssdk_wechat_client_inavailable ) );
        }
    }

    public void sendSina() {
        Platform platform = ShareSDK.getPlatform( SinaWeibo ); // 新浪微博
        initShareParam( platform );
        if(platform.isClientValid()) {
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setTitle( shareParam.getTitle() );
            sp.setText( shareParam.getText() );
            if(shareParam.isImageLocal())
                sp.setImagePath( shareParam.getImageUrl() );
            else
                sp.setImageUrl( shareParam.getImageUrl() );
            // Before each Weibo share the stored account is removed and cookies are set to be
            // cleared on authorization, so authorization starts again instead of reusing an
            // earlier login.
            platform.removeAccount( true );
            ShareSDK.removeCookieOnAuthorize( true );
            platform.SSOSetting( true );
            platform.setPlatformActionListener( platformActionListener ); // 设置分享事件回调
            platform.share( sp );
        } else {
            ToastUtil.show( ResourceUtil.getString( R.string.ssdk_sina_client_inavailable ) );
        }
    }

    /**
     * 通过一键分享界面分享
     *
     * @param platformName 平台名，为空时显示平台选择界面
     */
    public void showShare( String platformName,String title,String titleUrl,String text,String imageUrl,
                           boolean isImageLocal,String site,String siteUrl ) {
        // Builds the share from the arguments alone and does not read shareParam or call
        // initShareParam; an empty platformName leaves the platform unset so a chooser is shown.
        OnekeyShare oks = new OnekeyShare();
        // Not silent, so the edit screen is shown before sending.
        oks.setSilent( false );
        if(!TextUtils.isEmpty( platformName )) {
            oks.setPlatform( platformName );
        }
        oks.setTheme( OnekeyShareTheme.CLASSIC );
        // 编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 自动授权时禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.setTitle( title );
        oks.setTitleUrl( titleUrl );
        oks.setText( text );
        if(isImageLocal)
            oks.setImagePath( imageUrl );
        else
            oks.setImageUrl( imageUrl );
        // The link URL reuses titleUrl; there is no separate argument for it.
        oks.setUrl( titleUrl );
        oks.setSite( site );
        oks.setSiteUrl( siteUrl );
        oks.setVenueName( "ShareSDK" );
        oks.setCallback( platformActionListener );
        // 启动分享GUI
        oks.show( mContext );
    }
}
