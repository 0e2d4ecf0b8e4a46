/*
 * Feeds a list view of Customer rows, each drawn by a reused CommonCustomerItem, and chooses the
 * portrait bitmap for each row before handing it over. Bitmaps live in an LruCache sized to one
 * eighth of the VM's maximum heap and measured in bytes. The two default portraits are stored
 * under the keys "0" and "1" (the sex codes), and photo-based entries are stored under their file
 * path. getView also reads the previous row's name prefix for the item's letter divider, and
 * passes whether the row's UUID matches the one set through setSelectedCustomerUUId.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.mcustomer.listener.OnItemOptionListener;

import java.util.ArrayList;
import java.util.List;

public class CommonCustomerAdapter extends BaseAdapter {
	private Context context;
	private List<Customer> list=new ArrayList<Customer>();
	private int mode;
	private OnItemOptionListener onItemOptionListener;
	private String selectedCustomerUUId="";
	private Bitmap defaultManBitmap=null;
	private Bitmap defaultWomanBitmap=null;
	private int MAXMEMONRY = 0;
	LruCache<String, Bitmap> mBitmapCache ;
	public CommonCustomerAdapter(Context context, List<Customer> list,int mode){
		this.context=context;
		this.list=list;
		this.mode=mode;

		if (MAXMEMONRY == 0)
			MAXMEMONRY = (int) Runtime.getRuntime().maxMemory();
		if (mBitmapCache==null){
			// Capacity is in bytes because sizeOf returns each bitmap's byte count; for example a
			// 268435456-byte heap limit gives a 33554432-byte cache.
			mBitmapCache = new LruCache<String, Bitmap>(MAXMEMONRY/8){
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}

				@Override
				protected void entryRemoved(boolean evicted, String key,
						Bitmap oldValue, Bitmap newValue) {
					// Bitmaps pushed out to make room may still be shown by a row or cached under
					// another key, so they are left to the garbage collector and not recycled.
				}

			};
		}
		defaultWomanBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.customer_2_women_new);
		defaultManBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.customer_2_man_new);
		
		// Seeding the cache under the sex codes lets getView find a default portrait by
		// String.valueOf(getSex()) without decoding the resource again.
		mBitmapCache.put("0",defaultWomanBitmap);
		mBitmapCache.put("1",defaultManBitmap);
	}
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * refresh.
	 */
	public void setData(List<Customer> list) {
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Customer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		CommonCustomerItem cv;
		if (convertView == null) {
			cv = new CommonCustomerItem(list,context, onItemOptionListener);
			convertView = cv;
			convertView.setTag(cv);
		} else {
			cv = (CommonCustomerItem) convertView.getTag();
		}
		// preAlpha stays empty for the first row, or when the previous row's prefix is null or
		// empty, and is passed to the item with the row.
		String preAlpha = "";
		if (i-1>=0){
			Customer preCustomer=list.get(i-1);
			if (preCustomer.getNamePrefix() != null && preCustomer.getNamePrefix().length() > 0) {
				preAlpha = preCustomer.getNamePrefix().substring(0, 1);
			}
		}
		Customer customer=list.get(i);
		Bitmap b=null;
		//如果有照片就加载照片
		if(customer.getPortraitPath()!=null && customer.getPortraitPath().length()!=0){

			if (mBitmapCache!=null){
				//从内存获取
				b=mBitmapCache.get(customer.getPortraitPath());
				//判断图片内存是否被回收
				if(b==null){
					// On a cache miss the file is decoded from disk; a bitmap decoded here goes
					// straight to the row, and only the fallback below writes to the cache.
					b= BitmapFactory.decodeFile(customer.getPortraitPath());
					//如果照片文件不存在就加载默认的头像
					if(b==null){
						//从缓存中取默认头像
						b=mBitmapCache.get(String.valueOf(customer.getSex()));
						// If the default entry has been evicted, the bitmaps decoded in the
						// constructor are used; a sex code other than 0 or 1 leaves b null. A
						// found default is then cached under the photo path, so later binds with
						// the same unreadable file skip the decode.
						if(b==null){
							b=customer.getSex()==0?defaultWomanBitmap:(customer.getSex()==1?defaultManBitmap:null);
						}
						//加入缓存
						if(b!=null)
							mBitmapCache.put(customer.getPortraitPath(),b);
					}
				}
			}
		}else{  //如果没有头像就加载默认的
			//判断缓存是否有，没有就填充进去
			if (mBitmapCache!=null){
				// Only sex codes 0 and 1 are handled; any other value leaves b null, and
				// setCustomer then keeps whatever portrait the reused row already showed.
				switch (customer.getSex()){
					case 0:
						//判断是否有图片内存
						b=mBitmapCache.get("0");
						if(b==null){
							//获取图片
							b= BitmapFactory.decodeResource(context.getResources(), R.drawable.customer_2_women_new);
							//添加缓存
							mBitmapCache.put("0",b);

						}
						break;
					case 1:
						//判断是否有图片内存
						b=mBitmapCache.get("1");
						if(b==null) {
							//获取图片
							b = BitmapFactory.decodeResource(context.getResources(), R.drawable.customer_2_man_new);
							//添加缓存
							mBitmapCache.put("1",b);
						}
						break;
				}
			}

		}
		// With the initial empty selectedCustomerUUId, no customer whose UUID is non-empty is
		// drawn as selected.
		cv.setCustomer(customer, selectedCustomerUUId.equals(customer.getUuid()),preAlpha,mode,b);
		return convertView;
	}
	public void setOnItemOptionListener(OnItemOptionListener onItemOptionListener) {
		this.onItemOptionListener = onItemOptionListener;
	}
	public void setSelectedCustomerUUId(String customerUUId) {
		// Changing the selection redraws every visible row through notifyDataSetChanged, so the
		// old and new rows both update.
		this.selectedCustomerUUId = customerUUId;
		notifyDataSetChanged();
	}
	
}
