/*
 * Binds customer rows, reusing convertView when one is given. For each row it checks whether the
 * first letter of the name prefix differs from the row above; that result, combined with
 * showAlpha, is passed to Item1View.setData along with the row's selection state.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.data.bean.VProposalCustomer3;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

/**
 * 客户列表适配器
 */
public class ListItem1Adapter extends EbtSelectAdapter<VProposalCustomer3> {
    private boolean showAlpha; //是否显示名字首字母

    /**
     * 构造方法
     */
    public ListItem1Adapter(Context context, List<VProposalCustomer3> list, boolean showAlpha) {
        super(context, list);
        this.showAlpha = showAlpha;
    }

    /**
     * 获取单元格视图
     *
     * @param position 索引
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VProposalCustomer3 data = list.get(position);
        Item1View v;
        if (convertView != null) {
            v = (Item1View) convertView;
        } else {
            v = new Item1View(context);
        }
        String prefix, prePrefix;
        // Only the first character of each prefix is compared, so the prefixes "Li" and "Lu" count
        // as the same letter.
        prefix = (data.getNamePrefix() != null && data.getNamePrefix().length() > 0) ? data.getNamePrefix().substring(0, 1) : "";
        // A missing or empty previous prefix becomes "". Row 0 compares against "".
        prePrefix = ((position - 1) >= 0 && list.get(position - 1).getNamePrefix() != null && list.get(position - 1).getNamePrefix().length() > 0) ? list.get(position - 1).getNamePrefix().substring(0, 1) : "";
        // Example: a row with "B" under a row with "A" is first of its letter. Row 0 with "A" is
        // too, because its neighbour is "". Row 0 with an empty prefix is not.
        boolean isFirstOfChar = !prefix.equals(prePrefix);
        v.setData(data, isFirstOfChar && showAlpha);
        v.setSelected(position == selectedIndex);
        return v;
    }
}
