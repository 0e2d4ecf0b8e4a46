/*
 * A sort bar with four buttons: name, type, size and modification time. The constructor inflates
 * the layout, caches the buttons and their labels, loads the ascending and descending icons,
 * resets the icons, then attaches one shared click listener. A click restores every button to its
 * default look, stores the matching order code in sortType, and passes that code to the registered
 * OnOrderChangeListener if one is set. The ascending flags and descIcon are read only by
 * updateSortIcons.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.widget.EbtTextView;

import java.util.ArrayList;
import java.util.List;

public class RepositoryOrder extends LinearLayout {
	/**
	 * 按照名称排序
	 */
	public static final int orderByName = 100;
	/**
	 * 按照类型排序
	 */
    public static final int orderByType = 101;
    
	/**
	 * 按照大小排序
	 */
	public static final int orderBySize = 102;
	/**
	 * 按照修改时间排序
	 */
	public static final int orderByModify = 103;
	/**
	 * 数据源
	 */
	List<PopDataItem> items = new ArrayList<PopDataItem>();
	/**
	 * 设置排序是否可用
	 */
	private boolean enabled = true;
	/**
	 * 设置排序的类型
	 */
	private int sortType;
	/**
	 * 上下文引用
	 */
	private Context context;
	/**
	 * 类型排序
	 */
	private View typeButton;
	/**
	 * 大小排序
	 */
	private View sizeButton;
	/**
	 * 修改时间排序
	 */
	private View modifyButton;
	/**
	 * 名称排序
	 */
	private View nameButton;
	/**
	 * 当前顺序--类别
	 */
	private boolean typeAscending = true;
	/**
	 * 当前顺序--名称
	 */
	private boolean nameAscending = true;
	/**
	 * 当前顺序--大小
	 */
	private boolean sizeAscending = true;
	/**
	 * 当前顺序--时间
	 */
	private boolean modifyAscending = true;
	/**
	 * 类别排序
	 */
	private EbtTextView typeText;
	/**
	 * 名称排序
	 */
	private EbtTextView nameText;
	/**
	 * 大小排序
	 */
	private EbtTextView sizeText;
	/**
	 * 时间排序
	 */
	private EbtTextView modifyText;
	/**
	 * 升序icon
	 */
	private Drawable ascIcon;
	/**
	 * 降序icon
	 */
	private Drawable descIcon;

	/**
	 * Every constructor ends in the three-argument one, with a null AttributeSet and defStyle 0
	 * where none is given.
	 */
	public RepositoryOrder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RepositoryOrder(Context context) {
		this(context, null);
	}

	public RepositoryOrder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Must come before the findViewById calls, which return children of the inflated layout.
		inflate(context, R.layout.repository_order, this);
		nameButton = findViewById(R.id.repository_add_right_btn_name_p);
		typeButton = findViewById(R.id.repository_add_right_btn_type_p);
		sizeButton = findViewById(R.id.repository_add_right_btn_size_p);
		modifyButton = findViewById(R.id.repository_add_right_btn_lastmodify_p);
		nameText = (EbtTextView) findViewById(R.id.repository_add_right_btn_name);
		typeText = (EbtTextView) findViewById(R.id.repository_add_right_btn_type);
		sizeText = (EbtTextView) findViewById(R.id.repository_add_right_btn_size);
		modifyText = (EbtTextView) findViewById(R.id.repository_add_right_btn_modify_date);
		// 初始化排序指示器图标
		ascIcon = context.getResources().getDrawable(
				R.drawable.widget_bg_order_asc);
		descIcon = context.getResources().getDrawable(
				R.drawable.widget_bg_order_desc);
		// Runs after both icons are loaded so each label starts with ascIcon; earlier, the labels
		// would get a null drawable.
		resetOrderIcons();
		// Bound last, once every view the listener touches has been resolved.
		bindClickListeners();
	}

	
	public void setSelected(int type){
		
	}
	
	/**
	 * 绑定事件
	 */
	private void bindClickListeners() {
		nameButton.setOnClickListener(clickListener);
		typeButton.setOnClickListener(clickListener);
		sizeButton.setOnClickListener(clickListener);
		modifyButton.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves all four buttons and tells them apart by view id.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clears the previous choice first, so every button returns to its corner background
			// and ascending icon before the new order is recorded.
			resetOrderIcons();
			switch (view.getId()) {
			case R.id.repository_add_right_btn_name_p:
				sortType = orderByName;
				break;
			case R.id.repository_add_right_btn_type_p:
				sortType = orderByType;
				break;
			case R.id.repository_add_right_btn_size_p:
				sortType = orderBySize;
				break;
			case R.id.repository_add_right_btn_lastmodify_p:
				sortType = orderByModify;
				break;
			// An unknown id leaves sortType unchanged, and that value is still reported. Before
			// any known click it is 0, which is none of the order codes.
			default:
				break;
			}
			// With no listener registered, a click still resets the icons but nothing else
			// happens.
			if (RepositoryOrder.this.listener != null) {
				listener.onOrderChanged(sortType);
			}
		}
	};

	/**
	 * 重置图标
	 */
	private void resetOrderIcons() {
		// The name button gets the left-corner shape, modify the centre shape, and type and size
		// the right-corner shape.
		nameButton.setBackgroundResource(R.drawable.shape_corner_left_orange);
		typeButton.setBackgroundResource(R.drawable.shape_corner_right_orange);
		sizeButton.setBackgroundResource(R.drawable.shape_corner_right_orange);
		modifyButton
				.setBackgroundResource(R.drawable.shape_corner_center_orange);
		// Clears all compound drawables, then the calls below put ascIcon back on the right of
		// every label.
		nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		typeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		sizeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		modifyText
				.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ascIcon,
				null);
		typeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ascIcon,
				null);
		sizeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ascIcon,
				null);
		modifyText.setCompoundDrawablesWithIntrinsicBounds(null, null, ascIcon,
				null);
	}

	/**
	 * 更新图标
	 */
	private void updateSortIcons() {
		// Each label shows descIcon only when its flag is false. All four flags start true.
		if (nameAscending) {
			nameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ascIcon, null);
		} else {
			nameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					descIcon, null);
		}
		if (typeAscending) {
			typeText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ascIcon, null);
		} else {
			typeText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					descIcon, null);
		}
		if (sizeAscending) {
			sizeText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ascIcon, null);
		} else {
			sizeText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					descIcon, null);
		}
		if (modifyAscending) {
			modifyText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ascIcon, null);
		} else {
			modifyText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					descIcon, null);
		}
	}
	
	/**
	 * 排序变化回调
	 */
	public void setOnItemClickListener(OnOrderChangeListener listener) {
		// Replaces any earlier listener. Passing null stops the callbacks.
		this.listener = listener;
	}

	private OnOrderChangeListener listener;

	/**
	 * 设置排序的回调
	 * 
	 */
	public interface OnOrderChangeListener {
		/**
		 *  回调
		 */
		void onOrderChanged(int sort);
	}

}
