package com.calvivik.app.mrepository.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.view.RpChooseRpItem4Pro;

import java.util.List;

/**
 * 产品可关联资源的列表：点条目切换勾选，点缩略图交给监听
 */
public class RpChoose4ProAdapter extends BaseAdapter {

	private Context context;
	private List<VRepository> list;
	private SparseBooleanArray sba;
	private FileIconHelper iconHelper;
	private OnItemCheckedListener onItemCheckedListener;

	public RpChoose4ProAdapter(Context context, List<VRepository> list, SparseBooleanArray sba, FileIconHelper iconHelper) {
		this.context = context;
		this.list = list;
		this.sba = sba;
		this.iconHelper = iconHelper;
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
		RpChooseRpItem4Pro item;
		if (convertView instanceof RpChooseRpItem4Pro) {
			item = (RpChooseRpItem4Pro) convertView;
		} else {
			item = new RpChooseRpItem4Pro(context, 10, iconHelper);
		}
		item.setData(list.get(position), sba.get(position), 102);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemCheckedListener != null) {
					onItemCheckedListener.itemChecked(position, !sba.get(position));
				}
				notifyDataSetChanged();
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
		void itemChecked(int position, boolean isChecked);

		void clicked(int position);
	}
}
