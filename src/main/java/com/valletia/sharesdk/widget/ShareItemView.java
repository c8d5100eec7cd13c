/*
 * A square share tile showing an icon above a label, inflated from the same share item layout that
 * ShareAdapter uses. Callers set the icon and text with setData, and size the tile with
 * setViewWidth, which makes the whole view square and gives the icon half that width with margins
 * taken from it.
 */
package com.valletia.sharesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;

public class ShareItemView extends LinearLayout {
    private ImageView       item_iv;
    private TextView        item_tv;
    private RelativeLayout  item_rl;
    private Context context;

    public ShareItemView( Context context ) {
        this( context, null );
    }

    public ShareItemView( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public ShareItemView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        this.context = context;
        bindViews( context );
    }

    private void bindViews( Context context ) {
        // Inflating with this as the parent attaches the layout's views directly, so findViewById
        // below finds them in this view.
        LayoutInflater.from( context ).inflate( R.layout.share_item_view, this );
        item_rl = (RelativeLayout)findViewById( R.id.share_item_view_rl );
        item_iv = (ImageView)findViewById( R.id.share_item_view_iv );
        item_tv = (TextView)findViewById( R.id.share_item_view_tv );

        // A selector background on the inner layout gives the tile its pressed feedback.
        item_rl.setBackgroundResource( R.drawable.selector_default_click);
    }

    public ImageView getItem_plate__iv() {
        return item_iv;
    }

    public void setData( int imgRes, String name ) {
        item_iv.setImageResource( imgRes );
        item_tv.setText( name );
        item_iv.setBackgroundResource( android.R.color.transparent );
    }

    public void setText(String text) {
        item_tv.setText( text );
    }

    /**
     * The icon is width by width and centered, with a top margin of width/4; the label sits below
     * it with a top margin of width/8. For width 80: icon 80x80, margin 20, label margin 10.
     */
    public void setImageWidth( int width ) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( width, width );
        layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
        layoutParams.topMargin = width/4;
        item_iv.setLayoutParams( layoutParams );
        RelativeLayout.LayoutParams layoutParamsTv = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        layoutParamsTv.addRule( RelativeLayout.CENTER_HORIZONTAL );
        layoutParamsTv.addRule( RelativeLayout.BELOW,R.id.share_item_view_iv );
        layoutParamsTv.topMargin = width/8;
        item_tv.setLayoutParams( layoutParamsTv );
    }

    /**
     * Overwrites the given params to make the view square, then passes half the width on. For
     * width 160: view 160x160, icon 80x80, icon margin 20, label margin 10.
     */
    public void setViewWidth( ViewGroup.LayoutParams layoutParams, int width ) {
        layoutParams.width = width;
        layoutParams.height = width;
        setLayoutParams( layoutParams );
        setImageWidth( width/2 );
    }

    /**
     * Takes the label from the platform's name rather than the entity's name, so the entity must
     * have a platform set; the copy-link entity in ShareView has none.
     */
    public void setData( ShareItemEntity itemEntity ) {
        item_iv.setImageResource( itemEntity.getImgRes() );
        item_iv.setBackgroundResource( android.R.color.transparent );
        item_tv.setText(itemEntity.getPlatform().getName());
    }
}
