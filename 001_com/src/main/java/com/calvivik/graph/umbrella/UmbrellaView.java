/*
 * A FrameLayout that animates an umbrella picture by stepping through frame bitmaps in response to
 * swipes. On finger-up, a horizontal swipe of more than 200 px rotates the umbrella. Otherwise a
 * vertical swipe of more than 200 px opens or closes it. Each animation runs on its own thread
 * that posts frame indices to MyHandler, which draws the bitmap from the array that actionMode
 * selects. The volatile actioning flag makes each entry point return early while a frame loop is
 * running. setWikiTab2View must run before any gesture or stop(), because it creates the Control
 * those methods use.
 */
package com.calvivik.graph.umbrella;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.graph.component.Sound;
import com.calvivik.graph.indemnify.ResourceUtil;
import com.example.umbrellalib.R;

/**
 * 
 *初始化: 实例化该类后调用 setWikiTab2View(wikiTab2View, config, sound)，
 *	该方法创建 Control 并设置初始状态
 */
public class UmbrellaView extends FrameLayout {
	
	/**
	 * ROTATE mode allows rotating and closing and draws from rotateBitmaps; OC mode allows only
	 * opening and draws from ocBitmaps.
	 */
	public static final int ROTATE=0;
	public static final int OC=1;
	
	private Context context;
	private Control control;
	private Bitmap[] rotateBitmaps;
	private Bitmap[] ocBitmaps;
	private MyHandler handler=new MyHandler();
	/**
	 * Names are resolved to drawables in initImages, and the array order is the frame order; the
	 * length (9) sets the wrap-around for every rotation index.
	 */
	private String[] rotateImages={"umbrella_turn0","umbrella_turn1","umbrella_turn2",
								"umbrella_turn3","umbrella_turn4","umbrella_turn5",
								"umbrella_turn6","umbrella_turn7","umbrella_turn8"};
	private String[] ocImages={"umbrella_open0","umbrella_open1","umbrella_open2",
								"umbrella_open3","umbrella_open4"};
	/**
	 * Volatile because the UI thread sets it to block new gestures and the worker threads poll it
	 * to end their loops.
	 */
	private volatile boolean actioning=false;
	private int actionMode=ROTATE;
	/**
	 * Milliseconds slept between frames, so one full 9-frame rotation pass takes about 9 × 80 =
	 * 720 ms.
	 */
	private long rotateSpeed=80;//旋转速度
	private long ocSpeed=80;//开合速度
	private UmbrellaConfig config;
	LinearLayout wikiTab2View;
	private View rootView;
	
	
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	private float xVelBorder=1000;
	private float yVelBorder=1000;
	private final int MOVE_DISTANCE=200;
	private float currentX;
	private float currentY;
	
	public UmbrellaView(Context context) {
		this(context, null);
	}
	
	public UmbrellaView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	/**
	 * Every bitmap is decoded here, up front; config and control stay null until setWikiTab2View
	 * supplies them.
	 */
	public UmbrellaView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		this.context=context;
		inflate(context, R.layout.umbrella_layout, this);
		rootView=this;
		
		initImages();
		setEvents();
		velocityDetectionInit();
	}

	/**
	 * Needs config and control to be set; it picks the mode and shows frame 0 of the matching
	 * array.
	 */
	private void setInitState() {
		ImageView imageView=(ImageView) rootView.findViewById(ResourceUtil.getId(context,"a_umbrella_san"));
		if (config.getUmbrellaInitState()==UmbrellaConfig.CLOSE) {//闭合 
			actionMode=OC;
			control.setEnable(false);
			imageView.setImageBitmap(ocBitmaps[0]);
		} else {//开伞状态
			actionMode=ROTATE;
			control.setEnable(true);
			imageView.setImageBitmap(rotateBitmaps[0]);
		}
	}

	
	private void setEvents() {
		
		// Returning true for every event keeps this view receiving the whole gesture through
		// ACTION_UP.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mVelocityTracker == null) {//手指滑动速度检测
				    mVelocityTracker = VelocityTracker.obtain();	            
				}
	            mVelocityTracker.addMovement(event);

				
	            switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					currentX=event.getX();
					currentY=event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					Log.i("my", "ACTION_MOVE");	
					break;
				case MotionEvent.ACTION_UP:
					// Example: down at x=100 and up at x=350 gives 250 > 200, so the view rotates
					// right; an up at x=250 gives only 150, so the vertical distance decides
					// instead.
					float moveDis=event.getX()-currentX;
					if (Math.abs(moveDis)>MOVE_DISTANCE) {//x轴方向
						distanceDetection(moveDis);
					}else {//y轴方向
						moveDis=event.getY()-currentY;
						distanceYDetection(moveDis);
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * The maximum fling velocity caps the values that computeCurrentVelocity reports.
	 */
	public void velocityDetectionInit() {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mMaximumVelocity = configuration .getScaledMaximumFlingVelocity();	
		if (mVelocityTracker == null) {//手指滑动速度检测
		    mVelocityTracker = VelocityTracker.obtain();	            
		}
	}
	/**
	 * 手指滑动速度检测
	 */
	public void velocityDetection() {	
        // Units of 1000 give pixels per second; horizontal speed is checked first, so a fast
        // diagonal fling rotates rather than opening or closing.
        mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
		if (mVelocityTracker.getXVelocity()>xVelBorder) {
			rotateRight();
		}else if (mVelocityTracker.getXVelocity()<-xVelBorder) {
			rotateLeft();
		}else if (mVelocityTracker.getYVelocity()>yVelBorder) {
			close();
		}else if(mVelocityTracker.getYVelocity()<-yVelBorder){
			open();
		}
	}
	
	public void distanceDetection(float distance) {	
		if (distance>MOVE_DISTANCE) {//右旋
			rotateRight();
		}else if (distance<-MOVE_DISTANCE) {//左旋
			rotateLeft();
		}
	}
	/**
	 * View Y grows downward, so a downward swipe closes and an upward swipe opens.
	 */
	public void distanceYDetection(float distance) {	
		if (distance>MOVE_DISTANCE) {//关闭
			close();
		}else if (distance<-MOVE_DISTANCE) {//打开
			open();
		}
	}
	
	
	/**
	 * rotate from fromI to toI, one full image loop per step
	 * @param fromI
	 * @param toI
	 */
	public void rotate(final int fromI,final int toI) {
		if (actioning) {
			return;
		}
		if (actionMode!=ROTATE) {
			return;
		}
		
		// Example: fromI=2 and toI=5 give loopCount=3, so three backward passes of 9 frames play
		// at 80/3 = 26 ms each; if loopCount is 0, no thread starts and actioning stays false.
		// This method never moves the Control's index.
		final int loopCount=toI-fromI;
		actioning=loopCount!=0;
		if (loopCount<0) {
			new Thread(new Runnable() {
				private int index=0;
				private int loopTime=0;
				@Override
				public void run() {
					actioning=true;
					while (actioning) {
						Message msg=new Message();
						// When index reaches 9, the modulo here resets it to 0 at the start of the
						// next pass.
						index=index%(rotateImages.length);
						msg.arg1=index;
						handler.sendMessage(msg);
						
						try {
							// Integer division, so more loops mean shorter frames and the total
							// time stays near one pass.
							Thread.sleep(rotateSpeed/Math.abs(loopCount));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						index++;
						if (index>=rotateImages.length) {
							loopTime--;
							// loopTime counts down one per finished pass and stops when it equals
							// the negative loopCount.
							if (loopTime==loopCount) {
								actioning=false;
							}
						}
					}
				}
			}).start();
		}else if (loopCount>0) {
			new Thread(new Runnable() {
				private int index=rotateImages.length-1;
				private int loopTime=0;
				@Override
				public void run() {
					actioning=true;
					while (actioning) {
						Message msg=new Message();
						index=index%(rotateImages.length);
						msg.arg1=index;
						handler.sendMessage(msg);
						
						try {
							Thread.sleep(rotateSpeed/Math.abs(loopCount));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						index--;
						if (index<0) {
							index+=rotateImages.length;
							loopTime++;
							// loopTime counts up one per pass here, mirroring the negative branch.
							if (loopTime==loopCount) {
								actioning=false;
							}
						}
					}
				}
			}).start();
		}
		
	}
	
	/**
	 * rotate left:0->8
	 */
	private void rotateLeft() {
		if (actioning) {
			return;
		}
		if (actionMode!=ROTATE) {
			return;
		}
		// Set on the UI thread before the worker starts, so a second swipe arriving before the
		// thread runs is also rejected.
		actioning=true;
		
		// At the first node there is nothing to step to, so this plays a bounce: frames
		// 0,1,2,3,4,3,2,1, with the direction flipping at index 4. The Control index stays
		// unchanged.
		if (control.getNowIndex()==0) {
			new Thread(new Runnable() {
				private int index=0;
				private boolean invert=false;
				@Override
				public void run() {
					actioning=true;
					while (actioning) {
						Message msg=new Message();
						index=index%(rotateImages.length);
						msg.arg1=index;
						handler.sendMessage(msg);
						
						try {
							Thread.sleep(rotateSpeed);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (invert) {
							index--;
						}else {
							index++;
						}
						if (index==rotateImages.length/2) {//反转
							invert=!invert;
						}
						
						if (index==0) {
							actioning=false;
						}
					}
				}
			}).start();
		}else {
			
			new Thread(new Runnable() {
				private int index=0;
				@Override
				public void run() {
					actioning=true;
					while (actioning) {
						Message msg=new Message();
						index=index%(rotateImages.length);
						msg.arg1=index;
						handler.sendMessage(msg);
						
						try {
							Thread.sleep(rotateSpeed);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						index++;
						if (index>=rotateImages.length) {
							actioning=false;
						}
					}
				}
			}).start();
			
			// The step happens right away on the UI thread, while the frames are still playing.
			control.turnDirectionStep(-1);
		}
		
	}

	/**
	 * rotate right:8-0
	 */
	private void rotateRight() {
		if (actioning) {
			return;
		}
		if (actionMode!=ROTATE) {
			return;
		}
		actioning=true;
		// At the last node this plays the mirror bounce: 8,7,6,5,4,5,6,7, ending when index
		// returns to 8.
		if (control.getNowIndex()==control.getNodes().size()-1) {
			new Thread(new Runnable() {
				private int index=rotateImages.length-1;
				private boolean invert=false;
				@Override
				public void run() {
					actioning=true;
					while (actioning) {
						Message msg=new Message();
						index=index%(rotateImages.length);
						msg.arg1=index;
						handler.sendMessage(msg);
						
						try {
							Thread.sleep(rotateSpeed);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (invert) {
							index++;
						}else {
							index--;
						}
						if (index==rotateImages.length/2) {//反转
							invert=!invert;
						}
						
						if (index==rotateImages.length-1) {
							actioning=false;
						}
					}
				}
			}).start();
		}else {
			
			new Thread(new Runnable() {
				private int index=rotateImages.length-1;
				@Override
				public void run() {
					actioning=true;
					while (actioning) {
						Message msg=new Message();
						index=index%(rotateImages.length);
						msg.arg1=index;
						handler.sendMessage(msg);
						
						try {
							Thread.sleep(rotateSpeed);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						index--;
						if (index<0) {
							index+=rotateImages.length;
							actioning=false;
						}
					}
				}
			}).start();
			
			// Moves the Control one node forward at once, as rotateLeft moves it back.
			control.turnDirectionStep(1);
		}
		
	}


	public void open() {
		if (actioning) {
			return;
		}
		if (actionMode!=OC) {
			return;
		}
		actioning=true;
		
		// Plays open frames 0 to 4; actionMode stays OC until the end, so the handler keeps
		// drawing from ocBitmaps.
		new Thread(new Runnable() {
			private int index=0;
			@Override
			public void run() {
				actioning=true;
				while (actioning) {
					Message msg=new Message();
					index=index%(ocImages.length);
					msg.arg1=index;
					handler.sendMessage(msg);
					
					try {
						Thread.sleep(ocSpeed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					index++;
					if (index>=ocImages.length) {
						actioning=false;
						// Switched only after the last frame has been posted and its delay has
						// passed, which then allows rotate and close again.
						actionMode=ROTATE;
					}
				}
			}
		}).start();
		
		// The Control is enabled and the label background changes at once, without waiting for the
		// animation.
		control.setEnable(true);
		TextView tv_umbrella=(TextView)rootView.findViewById(R.id.tv_umbrella);
		tv_umbrella.setBackgroundResource(R.drawable.umbrella_person_open);
	}
	
	private void close() {
		if (actioning) {
			return;
		}
		if (actionMode!=ROTATE) {
			return;
		}
		
		// The mode switches before the thread starts, so each posted index 4 down to 0 is drawn
		// from ocBitmaps.
		actionMode=OC;
		actioning=true;
		new Thread(new Runnable() {
			private int index=ocImages.length-1;
			@Override
			public void run() {
				actioning=true;
				while (actioning) {
					Message msg=new Message();
					index=index%(ocImages.length);
					msg.arg1=index;
					handler.sendMessage(msg);
					
					try {
						Thread.sleep(ocSpeed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					index--;
					if (index<0) {
						index+=ocImages.length;
						actioning=false;
					}
				}
			}
		}).start();
		
		control.setEnable(false);
		TextView tv_umbrella=(TextView)rootView.findViewById(R.id.tv_umbrella);
		tv_umbrella.setBackgroundResource(R.drawable.umbrella_person);
	}
	
	
	private void initImages() {
		rotateBitmaps=new Bitmap[rotateImages.length];
		for (int i = 0; i < rotateBitmaps.length; i++) {
			rotateBitmaps[i]=getResBitmap(rotateImages[i]);
		}
		ocBitmaps=new Bitmap[ocImages.length];
		for (int i = 0; i < ocBitmaps.length; i++) {
			ocBitmaps[i]=getResBitmap(ocImages[i]);
		}
	}
	
	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that constructs the
	 * view. The posted index must be in range for whichever array the current mode selects: 0–8
	 * for rotation, 0–4 for open/close.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index=msg.arg1;
			ImageView imageView=(ImageView) rootView.findViewById(ResourceUtil.getId(context,"a_umbrella_san"));
			if (actionMode==ROTATE) {
				imageView.setImageBitmap(rotateBitmaps[index]);
			}else if (actionMode==OC) {
				imageView.setImageBitmap(ocBitmaps[index]);
			}
		}
	}
	/**
	 * Looks the name up as a drawable id through ResourceUtil and decodes it at full resource
	 * size.
	 */
	public Bitmap getResBitmap(String name) {
		int resID = ResourceUtil.getDrawableId(context,name);
		return BitmapFactory.decodeResource(context.getResources(), resID);
	}
	
	//停止讲解及行为
	public void stop() {
		// The Control is disabled before close(), and close() only animates if the view is in
		// ROTATE mode and idle.
		stopSounds();
		control.setEnable(false);
		close();
	}
	public void stopSounds() {
		control.getVoiceover().stopHandler();
	}
	
	/**
	 * Releases the velocity tracker, which the touch listener will obtain again on its next event;
	 * control stays null until setWikiTab2View is called again.
	 */
	public void delete() {
		stopSounds();
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		control=null;
	}
	
	public Control getControl() {
		return control;
	}
	public void setControl(Control control) {
		this.control = control;
	}
	public boolean isActioning() {
		return actioning;
	}
	public void setActioning(boolean actioning) {
		this.actioning = actioning;
	}

	public int getActionMode() {
		return actionMode;
	}

	public UmbrellaConfig getConfig() {
		return config;
	}
	
	public LinearLayout getWikiTab2View() {
		return wikiTab2View;
	}
	
	/**
	 * Order matters: config and control must be assigned before setInitState reads them.
	 */
	public void setWikiTab2View(LinearLayout wikiTab2View,UmbrellaConfig config,Sound sound) {
		this.wikiTab2View = wikiTab2View;
		this.config=config;
		control=new Control(context, this, wikiTab2View,config);
		control.setVoiceover(sound);
		setInitState();
	}
	
	public void showUmbrellaTable() {
		
	}

}
