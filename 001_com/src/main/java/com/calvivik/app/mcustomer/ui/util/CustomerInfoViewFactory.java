/*
 * Builds the editable rows of a customer form (contact, email, IM, address, relation, attachment)
 * and places them in one shared container, each row wired to the wrapper view for its button
 * clicks. generateView2 adds empty rows and grows them from zero height. generateViewWithContent
 * and generateViewWithContentAtPosition add rows filled from stored content. The container's child
 * count before each insert decides which button a row keeps: the first row keeps only add, later
 * rows keep only remove. Attachment rows go before the last child, which is the add button that
 * generateAddButtonForAttachment appends, so that button should be added first.
 */
package com.calvivik.app.mcustomer.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mcustomer.listener.OnAttachmentAddedListener;
import com.calvivik.app.mcustomer.ui.AddAttachmentDialog;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemContactContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemEmailContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemIMContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemRelationContent;
import com.calvivik.app.mcustomer.ui.entity.EntityAddrCity;
import com.calvivik.app.mcustomer.ui.entity.EntityAddrProvince;
import com.calvivik.app.mcustomer.ui.entity.EntityAddrZone;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAddress;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoAddressView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoAttachmentView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoContactView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoEmailView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoIMView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoRelationView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoWrapperView;
import com.calvivik.app.mrepository.ui.RpImportActivity;

import org.apache.http.util.TextUtils;

public class CustomerInfoViewFactory {
	/**
	 * Used to construct every row view and the attachment dialog, and to start the import
	 * activity.
	 */
	private Context mContext;
	/**
	 * Shared container for all rows; its child count drives button visibility and attachment
	 * insert positions.
	 */
	private ViewGroup mContainerView;
	
	/**
	 * Cast to CustomerInfoWrapperView wherever a row is wired or tracked, so it must be that type.
	 */
	private View mWrapperView;
	
	public CustomerInfoViewFactory(Context context, View wrapperView, ViewGroup container) {
		mContext = context;
		mWrapperView = wrapperView;
		mContainerView = container;
	}

	/**
	 * Returns null and adds nothing if c is not one of the six row classes; popupType is applied
	 * only to non-attachment rows.
	 */
	public CustomerInfoView generateView2(String popupType, Class c) {
		CustomerInfoView optionView = null;

		if (c==CustomerInfoContactView.class) {
			optionView = new CustomerInfoContactView(mContext);
		} else if (c==CustomerInfoEmailView.class) {
			optionView = new CustomerInfoEmailView(mContext);
		} else if (c==CustomerInfoIMView.class) {
			optionView = new CustomerInfoIMView(mContext);
		} else if (c==CustomerInfoAddressView.class) {
			optionView = new CustomerInfoAddressView(mContext);
		} else if (c==CustomerInfoRelationView.class) {
			optionView = new CustomerInfoRelationView(mContext);
		} else if (c==CustomerInfoAttachmentView.class) {
			optionView = new CustomerInfoAttachmentView(mContext);
		}

		if (optionView != null) {
			optionView.setOnCustomerInfoButtonClickListener((CustomerInfoWrapperView)mWrapperView);
			// Attachment rows skip the add/remove button logic because the separate add button
			// handles adding.
			if (c != CustomerInfoAttachmentView.class) {
				// Example: empty container, so the new row is first and hides remove; with one row
				// already present, the new row hides add.
				if (mContainerView.getChildCount() == 0) {
					optionView.mButtonRemove.setVisibility(View.GONE);
				} else {
					optionView.mButtonAdd.setVisibility(View.GONE);
				}
				optionView.setPopupType(popupType);

				// Measured before addView, while the view has no parent, so the animation has a
				// target height before layout params are forced to zero.
				int theMeasuredHeight = getNewViewMeasuredHeight(optionView);

				mContainerView.addView(optionView);

				// After addView the count includes the new row, so a contact or email row that is
				// the only child (count 1) appears at once; IM, address and relation rows, and
				// every later contact or email row, grow in.
				if (!(c == CustomerInfoContactView.class || c == CustomerInfoEmailView.class) || mContainerView.getChildCount() > 1) {
					// Created only after addView, because the animator writes into the view's
					// layout params, which it gets once it has a parent.
					ValueAnimator                       animator = createHeightAnimator(optionView, 0, theMeasuredHeight);
					animator.start();
				}
			} else {
				// Inserted just before the last child so the attachment add button stays at the
				// bottom.
				mContainerView.addView(optionView, mContainerView.getChildCount() - 1);
			}
		}
		
		return optionView;
	}
	
	/**
	 * Both specs are UNSPECIFIED with size 0, so the view reports its preferred height with no
	 * limit from the container.
	 */
	public int getNewViewMeasuredHeight(View v) {
		int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(widthMeasuredSpec, heightMeasuredSpec);
		return v.getMeasuredHeight();
	}
	
	/**
	 * Returned unstarted so callers can attach listeners first. Each frame writes the value as a
	 * fixed pixel height, so the view keeps that explicit height after the animation ends.
	 */
	public ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        
        return animator;
    }
	/**
	 * c must be one of the six row classes and content must be the matching entity type; the casts
	 * throw otherwise. Rows are added without animation.
	 */
	public CustomerInfoView generateViewWithContent(ACustomerInfoItemContent content, Class c) {
		CustomerInfoView optionView = null;

		if (c==CustomerInfoContactView.class) {
			CustomerInfoItemContactContent contactContent = (CustomerInfoItemContactContent)content;
			optionView = new CustomerInfoContactView(mContext);
			optionView.setPopupType(contactContent.description);
			// A stored isDefault of 1 marks the default entry; any other value leaves it
			// unselected.
			optionView.setSelectDefault(contactContent.isDefault == 1);
			((CustomerInfoContactView)optionView).setEditTextNumber(contactContent.cvalue);
			((CustomerInfoContactView)optionView).setUUID(contactContent.uuid);
			((CustomerInfoContactView)optionView).setInitContent(contactContent);
		}
		
		if (c==CustomerInfoEmailView.class) {
			CustomerInfoItemEmailContent emailContent = (CustomerInfoItemEmailContent)content;
			optionView = new CustomerInfoEmailView(mContext);
			optionView.setPopupType(emailContent.description);
			optionView.setSelectDefault(emailContent.isDefault == 1);
			((CustomerInfoEmailView)optionView).setEditTextEmail(emailContent.cvalue);
			((CustomerInfoEmailView)optionView).setUUID(emailContent.uuid);
			((CustomerInfoEmailView)optionView).setInitContent(emailContent);
		} 
		
		if (c==CustomerInfoIMView.class) {
			CustomerInfoItemIMContent imContent = (CustomerInfoItemIMContent)content;
			optionView = new CustomerInfoIMView(mContext);
			optionView.setPopupType(imContent.description);
			((CustomerInfoIMView)optionView).setEditTextIM(imContent.cvalue);
			((CustomerInfoIMView)optionView).setUUID(imContent.uuid);
			((CustomerInfoIMView)optionView).setInitContent(imContent);
		}
		
		if (c==CustomerInfoAddressView.class) {
			EntityCustomerAddress addressContent = (EntityCustomerAddress)content;
			optionView = new CustomerInfoAddressView(mContext);
			optionView.setPopupType(addressContent.typeRemark);
			
			// Each address part is set only when non-empty, so missing parts keep the view's own
			// defaults.
			if (!TextUtils.isEmpty(addressContent.province)) {
				((CustomerInfoAddressView)optionView).setProvince(new EntityAddrProvince(addressContent.province));
			}
			if (!TextUtils.isEmpty(addressContent.city)) {
				((CustomerInfoAddressView)optionView).setCity(new EntityAddrCity(addressContent.city));
			}
			if (!TextUtils.isEmpty(addressContent.district)) {
				((CustomerInfoAddressView)optionView).setZone(new EntityAddrZone(addressContent.district));
			}
			if (!TextUtils.isEmpty(addressContent.details)) {
				((CustomerInfoAddressView)optionView).setDetailAddress(addressContent.details);
			}
			if (!TextUtils.isEmpty(addressContent.zipCode)) {
				((CustomerInfoAddressView)optionView).setCode(addressContent.zipCode);
			}
			((CustomerInfoAddressView)optionView).setUUID(addressContent.uuid);
			((CustomerInfoAddressView)optionView).setInitContent(addressContent);
		}
		
		// The relation row takes its UUID from the first side of the relation, via
		// getCustomerRelationA.
		if (c==CustomerInfoRelationView.class) {
			CustomerInfoItemRelationContent relationContent = (CustomerInfoItemRelationContent)content;
			optionView = new CustomerInfoRelationView(mContext);
			((CustomerInfoRelationView)optionView).initData(relationContent);
			((CustomerInfoRelationView)optionView).setUUID(relationContent.getCustomerRelationA().getUuid());
			((CustomerInfoRelationView)optionView).setInitContent(relationContent);
		}
		if (c==CustomerInfoAttachmentView.class) {
			EntityCustomerAttachment relationContent = (EntityCustomerAttachment)content;
			optionView = new CustomerInfoAttachmentView(mContext);
			((CustomerInfoAttachmentView)optionView).initData(relationContent);
			((CustomerInfoAttachmentView)optionView).setUUID(relationContent.getUuid());
			((CustomerInfoAttachmentView)optionView).setInitContent(relationContent);
		}
		
		optionView.setOnCustomerInfoButtonClickListener((CustomerInfoWrapperView)mWrapperView);
		
		// Same button rule as generateView2: first row hides remove, later rows hide add.
		if (c != CustomerInfoAttachmentView.class) {
			if (mContainerView.getChildCount() == 0) {
				optionView.mButtonRemove.setVisibility(View.GONE);
			} else if (c != CustomerInfoAttachmentView.class) {
				optionView.mButtonAdd.setVisibility(View.GONE);
			}
			
			mContainerView.addView(optionView);
		}else {
			// Before the last child, as in generateView2, keeping the add button last.
			mContainerView.addView(optionView, mContainerView.getChildCount()-1);
		}
		return optionView;
	}
	
	/**
	 * Wraps one image button in a full-width vertical layout and appends it to the container;
	 * attachment rows are later inserted above it. Padding and margin are raw pixels, not
	 * density-scaled.
	 */
	public void generateAddButtonForAttachment() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageButton imageButton =new ImageButton(mContext);
		imageButton.setPadding(80, 30, 80, 30);
		imageButton.setBackgroundResource(R.drawable.button_gray_hollow);
		imageButton.setImageResource(R.drawable.widget_add_gray_icon1);
		imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.topMargin = 15;
		layout.addView(imageButton, layoutParams1);
		layout.setGravity(Gravity.LEFT);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Four parent levels up from the wrapper is taken as the scrolling container; its
				// scroll offset is saved now so it can be restored once the new row is added.
				final ViewGroup scrollView = (ViewGroup)mWrapperView.getParent().getParent().getParent().getParent();
				final int beforeScrollY = scrollView.getScrollY();

				Intent intent = new Intent(mContext, RpImportActivity.class);
				intent.putExtra("from", CustomerInfoViewFactory.class.getName());
				mContext.startActivity(intent);
				// The listener is set on RpImportActivity through a static method right after
				// starting it; fetch delivers the chosen file to a new AddAttachmentDialog.
				RpImportActivity.setOnOperationListener(new RpImportActivity.OnOperationListener() {
					
					@Override
					public void fetch(EbtFile file) {
						AddAttachmentDialog dialog = new AddAttachmentDialog(mContext);
						dialog.setEbtFile(file);
						dialog.setOnAttachmentAddedListener(
								new OnAttachmentAddedListener() {
									
									@Override
									public void onAttachmentAdded(EntityCustomerAttachment content) {
										((CustomerInfoWrapperView)mWrapperView).getmListViews().add(generateViewWithContent(content, CustomerInfoAttachmentView.class));


										//find focus after scrollView scrolled and focus to avoid auto scroll
										ViewGroup theParentView = (ViewGroup)mWrapperView;
										// Walks up from the wrapper until it reaches the view
										// whose id is common_customer_scroll_view, which is then
										// cast to ScrollView.
										while (theParentView != null) {
											theParentView = (ViewGroup)theParentView.getParent();
											if (theParentView.getId() == R.id.common_customer_scroll_view) {
												break;
											}
										}

										//获取当前焦点所在的子视图
										if (theParentView != null) {
											// The focused child is found so it can be made
											// unfocusable; otherwise the ScrollView may jump to it
											// when the layout changes.
											final View theChildView = theParentView.findFocus();

											if (theChildView != null) {
												theChildView.setFocusable(false);
												theChildView.setFocusableInTouchMode(false);
												// Focusability comes back after 1000 ms, long enough
												// for the added row's layout to settle.
												theChildView.postDelayed(new Runnable() {
													public void run() {
														theChildView.setFocusable(true);
														theChildView.setFocusableInTouchMode(true);
													}
												}, 1000);
												final ScrollView theScrollView = (ScrollView)theParentView;
												final int afterScrollY = theScrollView.getScrollY();
												// Scrolls back only if the offset has moved since
												// the click, restoring the position saved before the
												// import screen opened.
												if (beforeScrollY != afterScrollY) {
													theScrollView.scrollTo(0, beforeScrollY);
												}
											}
										}
									}
								}
								);
						dialog.show();
					}
					
					@Override
					public void back(boolean needReload) {

					}
				});
			}
		});

		// Appended at the end, so it is the last child when attachment rows are inserted.
		mContainerView.addView(layout);
	}
	
	/**
	 * Only contact and email classes build a view here. The row is inserted at childViewPosition
	 * without animation. Button visibility still follows the child count before insertion.
	 */
	public CustomerInfoView generateViewWithContentAtPosition(ACustomerInfoItemContent content, Class c, int childViewPosition) {
		// Unlike generateViewWithContent, no setInitContent call is made, and any class other than
		// contact or email leaves optionView null.
		CustomerInfoView optionView = null;

		if (c==CustomerInfoContactView.class) {
			CustomerInfoItemContactContent contactContent = (CustomerInfoItemContactContent)content;
			optionView = new CustomerInfoContactView(mContext);
			optionView.setPopupType(contactContent.description);
			optionView.setSelectDefault(contactContent.isDefault == 1);
			((CustomerInfoContactView)optionView).setEditTextNumber(contactContent.cvalue);
			((CustomerInfoContactView)optionView).setUUID(contactContent.uuid);
		}
		
		if (c==CustomerInfoEmailView.class) {
			CustomerInfoItemEmailContent emailContent = (CustomerInfoItemEmailContent)content;
			optionView = new CustomerInfoEmailView(mContext);
			optionView.setPopupType(emailContent.description);
			optionView.setSelectDefault(emailContent.isDefault == 1);
			((CustomerInfoEmailView)optionView).setEditTextEmail(emailContent.cvalue);
			((CustomerInfoEmailView)optionView).setUUID(emailContent.uuid);
		} 

		optionView.setOnCustomerInfoButtonClickListener((CustomerInfoWrapperView)mWrapperView);

		if (mContainerView.getChildCount() == 0) {
			optionView.mButtonRemove.setVisibility(View.GONE);
		} else {
			optionView.mButtonAdd.setVisibility(View.GONE);
		}

		// childViewPosition must be between 0 and the current child count for ViewGroup.addView to
		// accept it.
		mContainerView.addView(optionView, childViewPosition);

		return optionView;
	}
	
	/**
	 * Removes at once with no animation; index must be a valid child position.
	 */
	public void removeView(int index) {
		mContainerView.removeViewAt(index);
	}
	
	/**
	 * Shrinks the row from its current height to 0, then hides and detaches it. The row stays in
	 * the container, and in its child count, until the animation ends.
	 */
	public void removeView(final CustomerInfoView view) {
		ValueAnimator                       animator = createHeightAnimator(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter(){
        	@Override
        	public void onAnimationEnd(Animator a) {
        		view.setVisibility(View.GONE);
        		
        		mContainerView.removeView(view);
        	}
        });
        
        animator.start();
	}
}
