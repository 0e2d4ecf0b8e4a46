/*
 * Shows a product's page images as a two-page book, with a ListView of thumbnail pairs on the left
 * and a FlipViewController of spreads. The two are kept in step through the shared selected
 * position mPosition. setInsurance builds the page list and pads it with a cover, and sometimes a
 * back page, so it splits evenly into pairs. Both adapters then draw from that list through
 * setImageBitmap, which uses one bitmap cache keyed by padded page index. Picking a thumbnail
 * flips the book, flipping moves the thumbnail highlight, and double-tapping a page opens it full
 * screen.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvafen.view.flip.FlipViewController;
import com.calvivik.app.ImageViewActivity;
import com.calvivik.app.R;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class WikiTab1View extends LinearLayout {

	private static final String TAG = "WikiTab1View";
	private FlipViewController mFlipView;
	private LinearLayout mFlipContainer;
	private ListView mListView;
	/**
	 * Index of the current spread: the flip view's starting page, the highlighted thumbnail row,
	 * and the row whose highlight setThumbnailBackground clears next.
	 */
	private int mPosition;
	private String[] mImages;
	private boolean mCoverCreated = false;
	/**
	 * Decoded bitmaps keyed by index in the padded page list. Both adapters share it, so a page is
	 * decoded once for its thumbnail and its spread.
	 */
	private SparseArray<Bitmap> dataCache = new SparseArray<Bitmap>();

	public WikiTab1View(Context context) {
		this(context, null);
	}

	public WikiTab1View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WikiTab1View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout and child lookups run only outside the layout editor; in edit mode mListView
		// and mFlipContainer stay null.
		if (!isInEditMode()) {
			inflate(context, R.layout.wiki_view_tab1, this);
			mListView = (ListView) findViewById(R.id.wiki_listview);
			mFlipContainer = (LinearLayout) findViewById(R.id.wiki_flipviewcontainer);
		}
	}

	public void setLeftPanelWidth(int width) {
		// Needs the non-edit-mode construction path, since mListView is null otherwise.
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.width = width;
	}



	public void setInsurance(ProductBridgeObj productObj, int initialPosition) {
		mImages = productObj.getColorPagesPath();
		mPosition = initialPosition;

		// Falls back to the single default page when the product has no page paths, so the book
		// has at least one real page.
		if (getImagesCount() > 0) {
			init(mImages);
		}else {
			init(new String[]{productObj.getDefaultColorPagePath()});
		}

	}

	public void releaseBitmap() {
		try {

			// Walks by position and reads each key back, because the keys are sparse page indices
			// rather than 0..size-1.
			for (int i = 0; i < dataCache.size(); i++) {
				int index = dataCache.keyAt(i);
				Bitmap bitmap = dataCache.get(index);
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						Log.v(TAG, "remove image cache when exit,index:" + index);
					}
				}
			}
			dataCache.clear();
			// After this init adds no views, because it checks mFlipContainer for null.
			mFlipView = null;
			mFlipContainer = null;
			System.gc();
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	private int getImagesCount() {
		return mImages == null ? 0 : mImages.length;
	}

	private void init(String[] params) {
		List<String> result = new ArrayList<String>();
		for (String path : params) {
			result.add(path);
		}
		// Pads so index 0 is the cover and the length is always even: 3 pages become [cover, p1,
		// p2, p3] (two spreads), and 4 pages become [cover, p1..p4, back] (three spreads).
		if (result.size() % 2 == 0) {
			result.add(0, ProductBridgeObj.getFirstPage());
			result.add(ProductBridgeObj.getLastPage());
		} else {
			result.add(0, ProductBridgeObj.getFirstPage());
		}
		try {

			// Each call adds a new FlipViewController to the container.
			if (mFlipContainer != null) {
				mListView.setAdapter(new ThumbnailAdapter(getContext(), result));
				mFlipView = new FlipViewController(getContext(), FlipViewController.HORIZONTAL);
				mFlipContainer.addView(mFlipView);
				// setupListener dereferences mFlipView, so it must run after the controller is
				// created.
				setupListener();
				FlipViewAdapter adapter = new FlipViewAdapter(getContext(),
						result);
				mFlipView.setAdapter(adapter, mPosition);
			}
		} catch (Exception e) {
		}
	}

	private void setupListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mFlipView != null) {
					// Acts only when the tapped row differs from the shown spread, so re-tapping
					// the current row does nothing.
					if (mFlipView.getSelectedItemPosition() != position) {
						setThumbnailBackground(position);
						mFlipView.setSelection(position);
					}
				}
			}
		});

		mFlipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {

			@Override
			public void onViewFlipped(View view, int position) {
				setThumbnailBackground(position);
				mListView.setSelection(position);
			}

			@Override
			public void onDoubleClicked(boolean isLeft, int selectedPage) {
				// Converts the spread number to the padded-list index of its left page. The right
				// page is one more, and subtracting one for the cover gives the index into
				// mImages; for example, spread 1's right side gives 2, then 3, so mImages[2]
				// opens.
				int dcIndex = selectedPage * 2;
				// the left side of the first page is the inserted cover page
				if (isLeft && dcIndex == 0) {
					return;
				}

				// with an even image count the last right side is the inserted back page
				if (getImagesCount() % 2 != 0 || isLeft
						|| dcIndex < getImagesCount()) {
					if (!isLeft) {
						dcIndex++;
					}
					EventLogUtils.saveUserLog("WIKI_DETAIL_TAB1_ZOOM");

					Intent it = new Intent();
					it.setClass(getContext(), ImageViewActivity.class);
					it.putExtra("path", mImages);
					it.putExtra("current", dcIndex - 1);
					getContext().startActivity(it);
				}
			}
		});
	}

	private void setThumbnailBackground(int position) {

		// ListView children are only the visible rows, so the adapter position is offset by the
		// first visible position. Off-screen rows give null and are skipped; the adapter sets
		// their highlight from mPosition when it redraws them.
		View selectedView = mListView.getChildAt(mPosition
				- mListView.getFirstVisiblePosition());
		if (selectedView != null) {
			selectedView.findViewById(R.id.wiki_select).setVisibility(
					View.GONE);
		}

		selectedView = mListView.getChildAt(position
				- mListView.getFirstVisiblePosition());
		if (selectedView != null) {
			selectedView.findViewById(R.id.wiki_select).setVisibility(
					View.VISIBLE);
		}

		mPosition = position;
	}

	private class FlipViewAdapter extends EbtBaseAdapter<String> {

		public FlipViewAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			// Each item is one spread of two consecutive list entries; init keeps the list length
			// even, so position*2+1 is always in range.
			return super.getCount() / 2;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = createListItemView(R.layout.wiki_view_tab1_imageview,
						parent);
			}
			ImageView imageview1 = (ImageView) view
					.findViewById(R.id.wiki_image1);
			ImageView imageview2 = (ImageView) view
					.findViewById(R.id.wiki_image2);

			setImageBitmap(imageview1, position * 2, list.get(position * 2));
			setImageBitmap(imageview2, position * 2 + 1,
					list.get(position * 2 + 1));

			return view;
		}
	}

	/**
	 * Index 0 is the inserted cover, so index 1 is the first real page; its thumbnail is saved
	 * once per view as cover.png, from the first non-null decode result.
	 */
	private void setImageBitmap(ImageView iv, int index, String path) {

		// A cache miss decodes from the path. A null decode is still stored, and because get then
		// returns null, the next call decodes again.
		Bitmap dc = dataCache.get(index);

		if (dc == null) {

			dc = ImageFetcher.decodeBitmapFromFile(path);

			if (dc == null) {
				// On a failed decode, copies two bundled assets into ConfigData.PATH_RESOURCES and
				// retries the same path once.
				ImageUtils.copyAssetsToSD(getContext(), "wiki_left.jpg",
						ConfigData.PATH_RESOURCES + "wiki_left.jpg");
				ImageUtils.copyAssetsToSD(getContext(), "wiki_right.jpg",
						ConfigData.PATH_RESOURCES + "wiki_right.jpg");
				dc = ImageFetcher.decodeBitmapFromFile(path);
			}

			if (index == 1 && mCoverCreated == false && dc != null) {

				Bitmap cover = ImageUtils.extractThumbnail(dc, 150, 220);
				ImageUtils.saveBitmap(cover, ConfigData.RES_PATH, "cover.png");

				mCoverCreated = true;
			}

			dataCache.put(index, dc);
			Log.v(TAG, "put dataCache:" + index);

		}

		iv.setImageBitmap(dc);
	}

	private class ThumbnailAdapter extends EbtBaseAdapter<String> {

		public ThumbnailAdapter(Context context, List<String> list) {
			super(context, list);
		}

		public int getCount() {
			// Same pairing as the flip adapter: row n holds the two pages of spread n.
			return super.getCount() / 2;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			if (view == null) {
				view = createListItemView(R.layout.wiki_view_tab1_thumbnail,
						parent);
			}

			ImageView imageview1;
			ImageView imageview2;
			imageview1 = (ImageView) view.findViewById(R.id.wiki_thumbnail1);
			imageview2 = (ImageView) view.findViewById(R.id.wiki_thumbnail2);

			setImageBitmap(imageview1, position * 2, list.get(position * 2));
			setImageBitmap(imageview2, position * 2 + 1,
					list.get(position * 2 + 1));

			// The highlight is set on every bind, because a recycled row view keeps the visibility
			// of the row it last showed.
			if (position == mPosition) {
				view.findViewById(R.id.wiki_select).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.wiki_select).setVisibility(View.GONE);
			}

			return view;
		}
	}
}
