/*
 * Wraps the platform NumberPicker in a centred LinearLayout, blocks focus on its children and
 * turns off wrap-around. The value is an index between the min and the max. setMinValue and
 * setMaxValue clear the displayed strings before changing the range, and setDisplayedValues then
 * shrinks the range to fit its array. Changes by the user, and by setValue when asked, reach this
 * class's listener with this wrapper as the source.
 */
package com.valletia.common.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 滚轮选择器（内含系统 NumberPicker，不弹输入法）。值是 displayedValues 的下标。
 */
public class NumberPicker extends LinearLayout {

    private final android.widget.NumberPicker picker;
    private OnValueChangeListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        picker = new android.widget.NumberPicker(context);
        // Blocking descendant focus keeps the inner text field from taking focus, so the soft
        // keyboard does not appear.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker p, int oldVal, int newVal) {
                if (listener != null) {
                    // Only user changes arrive here; setValue reports its own changes separately.
                    listener.onValueChange(NumberPicker.this, oldVal, newVal);
                }
            }
        });
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMinValue(int minValue) {
        // Clearing first means a new range is never paired with the old array of strings.
        picker.setDisplayedValues(null);
        // Negative minimums become 0.
        picker.setMinValue(Math.max(0, minValue));
    }

    /** 范围变化时先清掉旧的显示文字，随后应再调用 setDisplayedValues */
    public void setMaxValue(int maxValue) {
        picker.setDisplayedValues(null);
        // Clamped so the max is never below the min.
        picker.setMaxValue(Math.max(picker.getMinValue(), maxValue));
    }

    public void setDisplayedValues(String[] values) {
        // A shorter array shrinks the range to fit: min 0, max 9 and 4 strings set max to 3. A
        // longer array is passed through unchanged.
        if (values != null && values.length < picker.getMaxValue() - picker.getMinValue() + 1) {
            picker.setMaxValue(picker.getMinValue() + Math.max(0, values.length - 1));
        }
        // An empty array is treated as null, so plain numbers are shown.
        picker.setDisplayedValues(values != null && values.length == 0 ? null : values);
    }

    public int getValue() {
        return picker.getValue();
    }

    /**
     * @param notifyChange 为 true 且值确有变化时回调 OnValueChangeListener
     */
    public void setValue(int value, boolean notifyChange) {
        int old = picker.getValue();
        // With wrap-around off, the platform picker clamps out-of-range values, so the value is
        // read back. setValue(12) with max 9 yields 9.
        picker.setValue(value);
        int now = picker.getValue();
        if (notifyChange && now != old && listener != null) {
            listener.onValueChange(this, old, now);
        }
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }
}
