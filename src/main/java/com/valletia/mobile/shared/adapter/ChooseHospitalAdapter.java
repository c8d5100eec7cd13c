/*
 * Lists CityHopsital entries, each showing its name and a heading letter taken from the name's
 * pinyin initial, and reuses row views through a ViewHolder stored as the view tag.
 */
package com.valletia.mobile.shared.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.widget.LineView;
import com.valletia.mobile.shared.bean.CityHopsital;
import com.valletia.mobile.shared.citypicker.PinyinUtils;
import com.valletia.mobile.shared.citypicker.pinyinUtils.CharacterParser;

import java.util.List;

public class ChooseHospitalAdapter extends ABaseAdapter<CityHopsital> {

    private boolean isSearsh = false;


    public ChooseHospitalAdapter(List<CityHopsital> data, Context context) {
        super(data, context);
    }

    public ChooseHospitalAdapter(List<CityHopsital> data, Context context, boolean isSearsh) {
        super(data, context);
        this.isSearsh = isSearsh;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; the holder caches the child
        // lookups for later binds.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.adapter_choose_hospital, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ((ViewHolder) convertView.getTag()).initializeViews(getItem(position), position);
        return convertView;
    }

    protected class ViewHolder {
        private TextView adapterChooseHospitalContentTv;
        private TextView adapterChooseHospitalHeadTv;
        private LineView adapterChooseHospitalHeadTvLine;

        public ViewHolder(View view) {
            adapterChooseHospitalHeadTv = (TextView) view.findViewById(R.id.adapter_choose_hospital_headTv);
            adapterChooseHospitalHeadTvLine = (LineView) view.findViewById(R.id.adapter_choose_hospital_headTvLine);
            adapterChooseHospitalContentTv = (TextView) view.findViewById(R.id.adapter_choose_hospital_contentTv);
        }

        private void initializeViews(CityHopsital object, int position) {
            // The name is made visible on every bind, so a recycled row always shows it.
            adapterChooseHospitalContentTv.setVisibility(View.VISIBLE);
            adapterChooseHospitalContentTv.setText(object.getName());
            // The heading is the first character of the converted pinyin initial, or the string
            // itself when that is empty; when conversion returns null, the heading keeps whatever
            // a recycled view last showed.
            String str = CharacterParser.convert(PinyinUtils.getFirstLetter(object.getName()));
            if (str != null) {
                adapterChooseHospitalHeadTv.setText(str.length() > 0 ? str.charAt(0) + "" : str);
                if (position > 0) {
                    CharacterParser.convert(PinyinUtils.getFirstLetter(getItem(position - 1).getName()));
                }
            }
        }
    }
}
