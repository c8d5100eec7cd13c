/*
 * A ListView of conversations whose adapter is created in init. getItem dereferences that adapter
 * and needs init first; refresh does nothing before it.
 */
package com.valletia.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.valletia.easeui.adapter.EaseConversationAdapter;

import java.util.List;

/**
 * 会话列表
 */
public class EaseConversationList extends ListView {

    public EaseConversationAdapter adapter;

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示这个列表对象；之后修改列表再调用 refresh
     */
    public void init(List<EMConversation> conversationList) {
        adapter = new EaseConversationAdapter(getContext(), conversationList);
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        if (adapter != null) {
            // Redraws from the adapter's current data without building a new adapter.
            adapter.notifyDataSetChanged();
        }
    }
}
