package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.view.RpChooseRpItem;

import java.util.List;

/**
 * 资源选择列表：点条目勾选（单选 101 或复选 102），点缩略图打开
 */
public class RpChooseAdapter extends BaseAdapter {

	private Context context;
	private List<VRepository> list;
	private SparseBooleanArray sba;
	private FileIconHelper iconHelper;
	private int mode;
	private OnItemCheckedListener onItemCheckedListener;

	public RpChooseAdapter(Context context, List<VRepository> list, SparseBooleanArray sba, FileIconHelper iconHelper) {
		this.context = context;
		this.list = list;
		this.sba = sba;
		this.iconHelper = iconHelper;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
		this.onItemCheckedListener = onItemCheckedListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VRepository getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RpChooseRpItem item;
		if (convertView instanceof RpChooseRpItem) {
			item = (RpChooseRpItem) convertView;
		} else {
			item = new RpChooseRpItem(context, 10, iconHelper);
		}
		item.setData(list.get(position), sba.get(position), mode);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemCheckedListener != null) {
					onItemCheckedListener.itemChecked(position);
				}
			}
		});
		item.findViewById(R.id.rp_4_wiki_add_detail_img_thumbnails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemCheckedListener != null) {
					onItemCheckedListener.clicked(position);
				}
			}
		});
		return item;
	}

	public interface OnItemCheckedListener {
		void itemChecked(int position);

		void clicked(int position);
	}
}
