/*
 * Binds a list of ShareItemEntity values to rows built from the share item layout, recycling rows
 * through a ViewHolder stored as each row's tag. getView inflates and tags a row only when no view
 * is handed in, then fills the icon and label from the item at that position.
 */
package com.valletia.sharesdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.sharesdk.widget.ShareItemEntity;

import java.util.List;

public class ShareAdapter extends ABaseAdapter<ShareItemEntity> {

    public ShareAdapter( List<ShareItemEntity> data,Context context ) {
        super( data, context );
    }

    @Override public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder = null;
        if( convertView==null ) {
            // With a null parent the inflater returns the layout root unattached and ignores the
            // root's layout params against the list.
            convertView = getInflater().inflate( R.layout.share_item_view, null );
            holder = new ViewHolder( convertView );
            convertView.setTag(holder);
        }else {
            // The cast relies on every recycled row having come from this method, which always
            // sets a ViewHolder as the tag.
            holder = (ViewHolder)convertView.getTag();
        }
        holder.initializeViews( getItem( position ) );
        return convertView;
    }

    protected class ViewHolder {

        private RelativeLayout shareItemViewRl;
        private ImageView      shareItemViewIv;
        private TextView       shareItemViewTv;

        public ViewHolder( View view ) {
            shareItemViewRl = (RelativeLayout)view.findViewById( R.id.share_item_view_rl );
            shareItemViewIv = (ImageView)view.findViewById( R.id.share_item_view_iv );
            shareItemViewTv = (TextView)view.findViewById( R.id.share_item_view_tv );

        }
        private void initializeViews( ShareItemEntity item ) {
            shareItemViewIv.setImageResource( item.getImgRes());
            shareItemViewTv.setText( item.getName());
            // A transparent background replaces whatever the layout or an earlier bind left behind
            // the icon.
            shareItemViewIv.setBackgroundResource( android.R.color.transparent );
        }
    }
}
