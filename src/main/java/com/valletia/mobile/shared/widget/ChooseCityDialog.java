/*
 * Bottom dialog with two linked pickers, one for a province and one for a city within it, which
 * reports both to a ResultCityCallback on submit. The constructor asks CityManager for the city
 * tree and keeps it in cities. setUiBeforShow later builds a name-to-entry map of provinces. Each
 * province change rebuilds the city map from that province's children through initCity. The
 * province and city fields track the current selection and are what submit passes back.
 */
package com.valletia.mobile.shared.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.dialog.widget.base.BottomBaseDialog;
import com.valletia.common.widget.numberpicker.NumberPicker;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.cache.CityManager;

import java.util.HashMap;
import java.util.List;

public class ChooseCityDialog extends BottomBaseDialog<ChooseCityDialog> {
    private Context mContext;
    private NumberPicker provinces;
    private NumberPicker citys;
    private TextView cancel;
    private TextView submit;
    private String[] provinceStrs;
    private String[] cityStrs;
    private ResultCityCallback cityCallback;
    private ChooseCity province;
    private ChooseCity city;
    private List<ChooseCity> cities;
    private HashMap<String, ChooseCity> provinceMap;
    private HashMap<String, ChooseCity> cityMap;

    public ChooseCityDialog(Context context, ResultCityCallback resultCityCallback) {
        super(context);
        cityCallback = resultCityCallback;
        // The list is stored only when this callback runs; until then cities stays null and
        // getProvinces yields an empty map.
        CityManager.getCityList(new ResultCallback<List<ChooseCity>>() {
            @Override
            public void onResult(List<ChooseCity> result) {
                super.onResult(result);
                cities = result;
            }
        });
    }

    /**
     * Keys are display names, so two provinces with the same name collapse into the last one in
     * the list.
     */
    private HashMap<String, ChooseCity> getProvinces() {
        HashMap<String, ChooseCity> provinceMap = new HashMap<>();

        if (cities != null) {

            for (int i = 0; i < cities.size(); i++) {
                provinceMap.put(cities.get(i).getName(), cities.get(i));
            }
        }

        return provinceMap;
    }


    /**
     * Scans all provinces for the matching id string and keeps the last match, then maps each
     * child city by name; an id that matches nothing gives an empty map.
     */
    public HashMap<String, ChooseCity> getCitys(String provinceId) {
        HashMap<String, ChooseCity> cityMap = new HashMap<>();
        ChooseCity province = null;

        for (int i = 0; i < cities.size(); i++) {
            if (provinceId.equals(cities.get(i).getIdString())) {
                province = cities.get(i);
            }

        }

        if (province != null) {
            for (int i = 0; i < province.getChild().size(); i++) {
                cityMap.put(province.getChild().get(i).getName(), province.getChild().get(i));
            }
        }

        return cityMap;
    }

    @Override
    public View onCreateView() {

        View contentView = getLayoutInflater().inflate(R.layout.dialog_shared_choose_city, null);
        provinces = (NumberPicker) contentView.findViewById(R.id.dialog_shared_choose_province);
        citys = (NumberPicker) contentView.findViewById(R.id.dialog_shared_choose_city);
        cancel = (TextView) contentView.findViewById(R.id.dialog_address_citys_cancel);
        submit = (TextView) contentView.findViewById(R.id.dialog_address_citys_submit);

        return contentView;
    }

    @Override
    public void setUiBeforShow() {
        provinceMap = getProvinces();
        // The array is sized to the key count, so toArray fills this same array and
        // provinceStrs[i] is the name shown at picker index i, in HashMap iteration order rather
        // than list order.
        provinceStrs = new String[provinceMap.keySet().size()];

        provinces.setMinValue(0);
        provinces.setMaxValue(provinceMap.keySet().size() - 1);
        provinces.setDisplayedValues(provinceMap.keySet().toArray(provinceStrs));
        provinces.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                // Turns the picker index into a name through provinceStrs, then into the province
                // entry through provinceMap, and rebuilds the city column for it.
                int provinceIndex = spinner.getValue();
                String selectProvice = provinceStrs[provinceIndex];
                province = provinceMap.get(selectProvice);
                initCity(province);

            }
        });


        citys.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                int cityIndex = numberPicker.getValue();
                String cityName = cityStrs[cityIndex];

                city = cityMap.get(cityName);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cityCallback != null) {
                    cityCallback.onResult(province, city);
                }

                dismiss();
            }
        });

        // Setting 1 then 0 makes the last step a move to index 0 rather than a repeat of the
        // current value; the province listener above is what selects a province and loads its
        // cities.
        provinces.setValue(1,true);
        provinces.setValue(0,true);
    }

    private void initCity(ChooseCity province) {
        cityMap = getCitys(province.getIdString());
        cityStrs = new String[cityMap.keySet().size()];

        citys.setMinValue(0);
        citys.setMaxValue(cityMap.keySet().size() - 1);
        citys.setDisplayedValues(cityMap.keySet().toArray(cityStrs));
        citys.setValue(1,true);
        citys.setValue(0,true);
        // city is set explicitly to the top row's entry, or to null when the province has no
        // children, so submit returns a city that matches the first visible row.
        city = cityMap.isEmpty() ? null : cityMap.get(cityStrs[0]);
    }


    /**
     * Receives the selection on submit; city is null when the chosen province has no cities.
     */
    public interface ResultCityCallback {
        void onResult(ChooseCity province, ChooseCity city);
    }
}
