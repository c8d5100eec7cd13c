/*
 * A vertical panel built from the share dialog layout, holding a grid of share targets and a
 * cancel label. The add methods each build a ShareItemEntity, wrap it in a sized ShareItemView
 * tagged with that entity, and add the view to the grid. setShareResult creates the ShareHelper
 * and the grid listener; a tap reads the entity from the tapped view's tag and dispatches on its
 * method. What the cancel label does is left to the caller through setCancleBtnOnClick.
 */
package com.valletia.sharesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.valletia.client.R;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.gridlayout.GridLayout;
import com.valletia.sharesdk.ShareHelper;
import com.valletia.sharesdk.ShareResult;

import java.util.ArrayList;

public class ShareView extends LinearLayout {
    private GridLayout   mGridLayout;
    private TextView     cancle;
    private Context      mContext;
    private ArrayList<ShareItemEntity> entitys = new ArrayList<>(  );
    private ShareHelper                shareHelper;
    private float                      paddingValue;

    public ShareView( Context context ) {
        this( context, null );
    }

    public ShareView( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public ShareView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts paddingValue from dp to pixels and truncates it to an int; getShareItem
        // subtracts it from the screen width.
        paddingValue = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,paddingValue ,dm);
        mContext = context;
        init();
    }


    private void init() {
        LayoutInflater.from( mContext ).inflate( R.layout.share_dialog, this );
        mGridLayout = (GridLayout)findViewById( R.id.share_dialog_grid );
        cancle = (TextView)findViewById( R.id.share_dialog_cancle );
        setOrientation( VERTICAL );
    }

    /**
     * Taps do nothing until this is called; calling it again replaces both the ShareHelper and the
     * grid listener. ShareHelper needs a non-null ShareResult for the send paths.
     */
    public void setShareResult( ShareResult shareResult) {
        this.shareHelper = new ShareHelper( mContext,shareResult );
        mGridLayout.setGridLayoutItemListener( new GridLayout.GridLayoutItemListener() {
            @Override public boolean onItemLongClick( View view,int position ) {
                return false;
            }

            @Override public void onItemClick( View view,int position ) {
                ShareItemEntity entity = (ShareItemEntity)view.getTag();
                // Only cells built by getShareItem carry an entity tag; any other child of the
                // grid is ignored.
                if( entity != null ) {
                    switch( entity.getMethod() ){
                        case weixin:
                            // 微信
                            shareHelper.sendToWx();
                            break;

                        case weixin_circle:
                            // 微信朋友圈
                            shareHelper.sendWxCircle();
                            break;
                        case qq:
                            // QQ好友
                            shareHelper.sendQQ();
                            break;

                        case qzone:
                            // QQ空间
                            shareHelper.sendQQZone();
                            break;
                        case sina_weibo:
                            // 新浪微博
                            shareHelper.sendSina();
                            break;

                        // The copy-link case is handled entirely by the caller's onShareMore; this
                        // view only shows the toast afterward.
                        case more:
                            shareResult.onShareMore();
                            ToastUtil.show( "链接已复制" );
                            break;
                    }
                }
            }
        } );

    }

    public void setCancleBtnOnClick(OnClickListener clickListener) {
        cancle.setOnClickListener( clickListener );
    }

    public TextView getCancle() {
        return cancle;
    }


    public void addShareWx() {
        ShareItemEntity entity = new ShareItemEntity();
        entity.setName( "微信" );
        entity.setImgRes( R.drawable.icon_share_wx );
        entity.setPlatform( ShareSDK.getPlatform( ShareHelper.Wechat ) );
        entity.setMethod( ShareHelper.SHARE_METHOD.weixin );
        mGridLayout.addView( getShareItem( entity ) );
    }

    public void addShareSina() {
        ShareItemEntity entity = new ShareItemEntity();
        entity.setName( "新浪微博" );
        entity.setImgRes( R.drawable.icon_share_sina );
        entity.setPlatform( ShareSDK.getPlatform( ShareHelper.SinaWeibo ) );
        entity.setMethod( ShareHelper.SHARE_METHOD.sina_weibo );
        mGridLayout.addView( getShareItem( entity ) );
    }

    public void addShareWxCircle() {
        ShareItemEntity entity = new ShareItemEntity();
        entity.setName( "朋友圈" );
        entity.setImgRes( R.drawable.icon_share_wechatmoents );
        entity.setPlatform( ShareSDK.getPlatform( ShareHelper.WechatMoments ) );
        entity.setMethod( ShareHelper.SHARE_METHOD.weixin_circle );
        mGridLayout.addView( getShareItem( entity ) );
    }

    public void addShareQQ() {
        ShareItemEntity entity = new ShareItemEntity();
        entity.setName( "QQ" );
        entity.setImgRes( R.drawable.icon_share_qq );
        entity.setPlatform( ShareSDK.getPlatform( ShareHelper.QQ ) );
        entity.setMethod( ShareHelper.SHARE_METHOD.qq );
        mGridLayout.addView( getShareItem( entity ) );
    }

    public void addShareQQZone() {
        ShareItemEntity entity = new ShareItemEntity();
        entity.setName( "QQ空间" );
        entity.setImgRes( R.drawable.icon_share_qzone );
        entity.setPlatform( ShareSDK.getPlatform( ShareHelper.QQZone ) );
        entity.setMethod( ShareHelper.SHARE_METHOD.qzone );
        mGridLayout.addView( getShareItem( entity ) );
    }

    /**
     * No platform is set on this entity, which is why getShareItem labels tiles from the entity's
     * name instead of ShareItemView's entity overload.
     */
    public void addShareCopy() {
        ShareItemEntity entity = new ShareItemEntity();
        entity.setName( "复制链接" );
        entity.setImgRes( R.drawable.icon_share_copy );
        entity.setMethod( ShareHelper.SHARE_METHOD.more );
        mGridLayout.addView( getShareItem( entity ) );
    }

    private ShareItemView getShareItem(ShareItemEntity shareItemEntity) {
        ShareItemView itemView = new ShareItemView( mContext );
        // Four tiles fit across the screen width minus paddingValue. For a 1080 px screen and 0
        // padding, each tile is 270x270 with a 135 px icon.
        int width = (int) ((DeviceUtil.getScreenWidth()-paddingValue) / 4.f);

        itemView.setData( shareItemEntity.getImgRes(),shareItemEntity.getName() );
        itemView.setViewWidth( new GridLayout.LayoutParams(),width );
        // The tag is what the grid listener reads back to choose the share method.
        itemView.setTag(shareItemEntity );
        return itemView;
    }
}
