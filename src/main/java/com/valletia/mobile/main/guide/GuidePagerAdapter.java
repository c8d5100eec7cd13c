/*
 * Builds one guide page view per position from a BeanGuide list, using the item's top image as the
 * background and its title as the description. Titles and the next button's visibility are fixed
 * per position from 0 to 2, and only position 2 shows the button. Pages are added to and removed
 * from the ViewPager container directly.
 */
package com.valletia.mobile.main.guide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABasePagerAdapter;

import java.util.List;

public class GuidePagerAdapter extends ABasePagerAdapter<BeanGuide> {

	private View.OnClickListener nextOnclickListener;

	public GuidePagerAdapter(List<BeanGuide> data, Context context,
			View.OnClickListener onClickListener) {
		super(data, context);
		this.nextOnclickListener = onClickListener;
	}

	@Override
	public View initView(ViewGroup container, int position) {
		// Inflated with no parent and attached later by instantiateItem, so each call makes a
		// fresh view and none are reused.
		View view = getInflater().inflate(R.layout.main_item_guide, null);
		ImageView backgroundImage = (ImageView) view.findViewById(R.id.background_img);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView desc = (TextView) view.findViewById(R.id.desc);
		TextView next = (TextView) view.findViewById(R.id.next);

		BeanGuide beanGuide = getItem(position);
		backgroundImage.setImageResource(beanGuide.getTopImgRes());
		// Positions past 2 match no case and keep the layout's own title and button state.
		switch (position) {
		case 0:
			title.setText("名医资源");
			next.setVisibility(View.GONE);
			break;
		case 1:
			title.setText("专家视频");
			next.setVisibility(View.GONE);
			break;
		case 2:
			next.setVisibility(View.VISIBLE);
			next.setText("立即体验");
			title.setText("专属私人医生");
			break;
		}
		desc.setText(beanGuide.getTitle());
		if (nextOnclickListener != null) {
			next.setOnClickListener(nextOnclickListener);
		}
		return view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = initView(container, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds
		// all of them.
		return POSITION_NONE;
	}
}
