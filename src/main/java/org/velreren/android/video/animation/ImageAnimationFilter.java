package org.velreren.android.video.animation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * A panel whose items sit parked above its top edge and slide into a five-column grid when
 * expanded. They slide back and are hidden when closed. isExpand holds the current direction.
 */
public class ImageAnimationFilter extends RelativeLayout {

	private ImageAnimationItemLinster imgAnimationLinster;// 回调接口
	private ArrayList<ImageAnimationItem> otherimgAnimationItemList = new ArrayList<ImageAnimationItem>();
	private boolean isExpand = false;// Show whether the Expression
	private int width = 0, iconHight = 0, iconWidth = 0;
	private int resourcebg = 0,resourcebg_gone=0;// Open the table set the background icon
	
	/**
	 * These layout values are static, so all instances share them and the last initAllParams call
	 * wins.
	 */
	private static ImageCoord PACK_UP;// Receipts
	private static ImageCoord STARTPOINT;// Open
	private static int NEAR_LENGTH = 0, FAR_LENGTH = 0, END_LENGTH = 0;// Expression sequence first layer away from receipt
	private long clickTimer = 0;
	private static int OTHER_ITEM_WIDTH, OTHER_ITEM_HEIGHT;
	private int imageWidth = 0;
	private int imageHeight = 0; 
	private static RelativeLayout.LayoutParams STRARTLP;
	private static final int DELAYED_TIME = 26;

	// Runs the expand or close animation of each expression item
	private Handler handler = new Handler() {
		// msg.what is used as an item index, and out-of-range values are dropped. The direction is
		// read from isExpand when the message is handled, not when it is posted.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (otherimgAnimationItemList.size() <= what) {
				return;
			}
			ImageAnimationItem eachAnimItem = otherimgAnimationItemList.get(what);
			if (isExpand) {
				// The expanded background is set as soon as any item starts expanding. The
				// collapsed one is restored at the end of each item's close chain.
				setResourceBackground(resourcebg);// If the table set the background image is open
				Animation animation = getAnimationByOtherItemExpend(
						(Integer) eachAnimItem.getTag());
				eachAnimItem.startAnimation(animation);
			} else {
				Animation animation = getAnimationByOtherItemClosed(
						(Integer) eachAnimItem.getTag());
				AnimationSet animationSet = new AnimationSet(getContext(), null);
				animationSet.addAnimation(animation);
				// setDuration on the set is passed on to its child, so the first closing leg lasts
				// 260 ms instead of 1 ms.
				animationSet.setDuration(260);
				eachAnimItem.startAnimation(animationSet);
			}
		};
	};

	// Click on each emoticon event processing functions
	private OnClickListener otherItemsAddClickListener = new OnClickListener() {

		// Clicks less than 2 ms after the last accepted one are ignored. Only the flag is reset
		// here; the items stay where they are until closedAnimation runs.
		@Override
		public void onClick(View imgItemView) {
			// Click on the emotion
			if (System.currentTimeMillis() - clickTimer > 2L) {
				// Click time interval
				clickTimer = System.currentTimeMillis();
				ImageAnimationItem imgAnimItem = (ImageAnimationItem) imgItemView;
				if (imgAnimationLinster != null) {
					// The tag holds the item's list index, set in setImgCoord.
					imgAnimationLinster.didSelectedItem(imgAnimItem, (Integer) imgAnimItem.getTag());
				}
				isExpand = false;
			}
		}
	};

	// The constructor resources
	public ImageAnimationFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Set the message interface
	public void setimgAnimationLinster(ImageAnimationItemLinster imgAnimationLinster) {
		this.imgAnimationLinster = imgAnimationLinster;
	}

	/**
	 * Add each expression item (including myself)
	 * 
	 * @param imgAnimItemList
	 *            Expression collection
	 * @param hight
	 *            Showing highly
	 * @param width
	 *            Showing width
	 * @param row_Number
	 *            Each row shows a few 
	 */
	public void addAllItemAnimation(ArrayList<ImageAnimationItem> imgAnimItemList,
			int hight, int width, int row_Number, Activity activity, int resourcebg,int resourcebg_gone) {
		this.resourcebg = resourcebg;
		this.resourcebg_gone = resourcebg_gone;
		this.otherimgAnimationItemList = imgAnimItemList;
		// The list must not be empty, because the first item's size is used for every item.
		// row_Number must not be zero.
		initAllParams(imgAnimItemList.get(0), hight, width, row_Number, activity);
		setImgCoord();
		isExpand = false;
		invalidate();
	}

	/**
	 * Each expression of interest point to set the coordinates
	 */
	public void setImgCoord() {
		// Item i goes to column i % 5 at x = STARTPOINT.x + OTHER_ITEM_WIDTH*(2c+1) + iconHight*c.
		// For example, with OTHER_ITEM_WIDTH 11, iconHight 120 and column 2, x is 55 + 240 = 295.
		// Row r gets y = END_LENGTH*(2r+1) + iconHight*r.
		int size = otherimgAnimationItemList.size();
		int itemX;
		for (int i = 0; i < size; i++) {
			ImageAnimationItem eachAnimItem = otherimgAnimationItemList.get(i);
			
			if (i < 5) {
				eachAnimItem.setStartPoint(new ImageCoord(STARTPOINT.x
						+ OTHER_ITEM_WIDTH * (i * 2 + 1)+iconHight*i, END_LENGTH));
				itemX=STARTPOINT.x+ OTHER_ITEM_WIDTH * (i * 2 + 1);
				// Near, far and end all get the same point, so only the first leg of each
				// animation chain actually moves the item.
				setImgCoord(eachAnimItem, iconHight*i+itemX, END_LENGTH,
						END_LENGTH , END_LENGTH );
				DebugLog.log("kkk", (STARTPOINT.x+(iconHight*(i+1)))+"|"+(STARTPOINT.y+NEAR_LENGTH));
				
			} else if (i < 10) {
				eachAnimItem.setStartPoint(new ImageCoord(STARTPOINT.x + OTHER_ITEM_WIDTH * ((i - 5) * 2 + 1)+iconHight*(i-5),
			END_LENGTH * 3+iconHight));
				itemX=STARTPOINT.x+ OTHER_ITEM_WIDTH * ((i - 5) * 2 + 1);
				setImgCoord(eachAnimItem, iconHight*(i-5)+itemX, END_LENGTH * 3+iconHight, END_LENGTH * 3+iconHight,
						END_LENGTH * 3+iconHight);
			} else if (i < 15) {
				eachAnimItem.setStartPoint(new ImageCoord(STARTPOINT.x + OTHER_ITEM_WIDTH * ((i - 10) * 2 + 1)+iconHight*(i-10),
				END_LENGTH * 5+iconHight*2));
				itemX=STARTPOINT.x+ OTHER_ITEM_WIDTH * ((i - 10) * 2 + 1);
				setImgCoord(eachAnimItem, iconHight*(i-10)+itemX, END_LENGTH * 5+iconHight*2, END_LENGTH * 5+iconHight*2,
						END_LENGTH * 5+iconHight*2);
			} else {
				eachAnimItem.setStartPoint(new ImageCoord(STARTPOINT.x + OTHER_ITEM_WIDTH * ((i - 15) * 2 + 1)+iconHight*(i-15),
			END_LENGTH * 7+iconHight*3));
				itemX=STARTPOINT.x+ OTHER_ITEM_WIDTH * ((i - 15) * 2 + 1);
				setImgCoord(eachAnimItem, iconHight*(i-15)+itemX, END_LENGTH * 7+iconHight*3, END_LENGTH * 7+iconHight*3,
						END_LENGTH * 7+iconHight*3);
			}

			eachAnimItem.setOnClickListener(otherItemsAddClickListener);
			// Items must not already have a parent, since addView throws otherwise. This runs once
			// per list.
			addView(eachAnimItem);
			// Set the initial layout
			eachAnimItem.setLayoutParams(getlpByMyPoint_1(eachAnimItem.getStartPoint()));
			eachAnimItem.setTag(i);
		}
	}

	private void initAllParams(ImageAnimationItem imgAnimItem, int hight, int width,
			int row_Number, Activity activity) {
		this.width = width;
		iconWidth = imgAnimItem.getViewWidth();
		iconHight = imgAnimItem.getViewHeight();
		// Number of rows the items are divided into
		int i = otherimgAnimationItemList.size() % row_Number == 0 ? otherimgAnimationItemList
				.size()
				/ row_Number
				: otherimgAnimationItemList.size() / row_Number + 1;

		// Every point between two expression width
		OTHER_ITEM_WIDTH = (int) ((width / row_Number - iconWidth) / 2.1);
		// The expression layer on the surface of the high difference
		OTHER_ITEM_HEIGHT = (hight / i - iconHight) / 2;
		// Each expression sequence into the distance away from the start of the first layer
		FAR_LENGTH = OTHER_ITEM_HEIGHT * 2;
		// Each expression sequence enters the second layer away from the start
		END_LENGTH = OTHER_ITEM_HEIGHT;
		// Each expression sequence away from the receipt
		NEAR_LENGTH = 0;
		// Items start 45 px above the panel's top edge.
		STARTPOINT = new ImageCoord(0, -45);
		PACK_UP = new ImageCoord(0, -45);
	}

	private void setImgCoord(ImageAnimationItem eachItemAnimation, int x,
			int yNearCoord, int yFarCoord, int yEndCoord) {
		eachItemAnimation.setEndPoint(new ImageCoord(x, yEndCoord));
		eachItemAnimation.setNearPoint(new ImageCoord(x, yNearCoord));
		eachItemAnimation.setFarPoint(new ImageCoord(x, yFarCoord));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while collapsed lets touches reach the views underneath.
		if (!isExpand) {
			// Disguise can make no penetration under the background receipt
			// table is opened after the click events
			return false;
		}
		// Lifting a finger anywhere on the expanded panel collapses it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Click back to close each expression
			setImgItemStyle();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Take the movie expression column hide
	 */
	public void setImgItemStyle() {
		isExpand = false;
		closedAnimation();
	}

	public boolean isExpanded() {
		return isExpand;
	}
	
	// Click on the expression of the table the event to open or close
	public void animationClick() {
		isExpand = !isExpand;
		if (isExpand) {
			expendAnimation();
		} else {
			closedAnimation();
		}
	}

	// Opening of all expression
	private void expendAnimation() {
		int size = otherimgAnimationItemList.size();
		for (int i = 0; i < size; i++) {
			// The delay always evaluates to 0, so every item is posted at once.
			handler.postDelayed(new ImageRunnable(i, handler),
					0 * DELAYED_TIME);
		}
	}

	// Closed all expression
	private void closedAnimation() {
		int size = otherimgAnimationItemList.size();
		for (int i = 0; i < size; i++) {
			handler.postDelayed(new ImageRunnable(i, handler), 0 * DELAYED_TIME);
		}
	}

	// Click on each emotion to enlarge Animation
	private Animation getAnimationByOtherItemExpend(final int itemIndex) {
		final ImageAnimationItem eachAnimItem = otherimgAnimationItemList.get(itemIndex);
		// Each leg lasts 1 ms. Each end clears the animation and commits the reached point as
		// margins before the next leg starts, so the view does not snap back.
		Animation animation = animTranslate(eachAnimItem.getStartPoint(), eachAnimItem.getFarPoint(), 1);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final ImageAnimationItem eachAnimItem = otherimgAnimationItemList
						.get(itemIndex);
				eachAnimItem.clearAnimation();
				eachAnimItem.setLayoutParams(getlpByMyPoint(eachAnimItem
						.getFarPoint()));
				Animation animation_1 = animTranslate(eachAnimItem.getFarPoint(),
						eachAnimItem.getNearPoint(), 1);
				animation_1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						final ImageAnimationItem eachAnimItem = otherimgAnimationItemList.get(itemIndex);
						eachAnimItem.clearAnimation();
						eachAnimItem.setLayoutParams(getlpByMyPoint(eachAnimItem.getNearPoint()));
						Animation animation_2=animTranslate(eachAnimItem.getNearPoint(), eachAnimItem.getEndPoint(), 1);
						animation_2.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
								// Items become visible only when the last expand leg starts.
								eachAnimItem.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								final ImageAnimationItem eachAnimItem = otherimgAnimationItemList
										.get(itemIndex);
								eachAnimItem.setLayoutParams(getlpByMyPoint(eachAnimItem.getEndPoint()));
								eachAnimItem.clearAnimation();
							}
						});
						eachAnimItem.startAnimation(animation_2);
					}
				});
				eachAnimItem.startAnimation(animation_1);
			}
		});
		return animation;
	}

	// Click on each emotion to contract Animation
	private Animation getAnimationByOtherItemClosed(final int itemIndex) {
		final ImageAnimationItem eachAnimItem = otherimgAnimationItemList.get(itemIndex);
		Animation animation = animTranslate(eachAnimItem.getEndPoint(),
				eachAnimItem.getFarPoint(), 1);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final ImageAnimationItem eachAnimItem = otherimgAnimationItemList
						.get(itemIndex);
				// 清一下, 消除动画停留
				eachAnimItem.clearAnimation();
				eachAnimItem.setLayoutParams(getlpByMyPoint(eachAnimItem
						.getFarPoint()));
				Animation animation_1 = animTranslate(eachAnimItem.getFarPoint(),
						eachAnimItem.getStartPoint(), 1);
				animation_1.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						final ImageAnimationItem eachAnimItem = otherimgAnimationItemList
								.get(itemIndex);
						// A closed item returns to its parked layout and is hidden. The background
						// reset therefore runs once per item.
						eachAnimItem
								.setLayoutParams(getlpByMyPoint_1(eachAnimItem.getStartPoint()));
						eachAnimItem.clearAnimation();
						eachAnimItem.setVisibility(View.GONE);
						// The closing of the animation to restore the background image state
						setResourceBackground(resourcebg_gone);
					}
				});
				eachAnimItem.startAnimation(animation_1);
			}
		});
		return animation;
	}

	/**
	 * Set up an operation flow each emotion (for resetting the layout)
	 * 
	 * @param myPoint
	 *            Clicking point
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private LayoutParams getlpByMyPoint(ImageCoord myPoint) {
		// The size falls back to 84 px while setImageSize has not been given a non-zero size.
		LayoutParams result = new LayoutParams(
				imageWidth == 0 ? 84 : imageWidth, imageHeight == 0 ? 84
						: imageHeight);
		result.topMargin = myPoint.y;
		result.leftMargin = myPoint.x;
		return result;
	}

	/**
	 * Set up an operation flow each emotion (reservation for the layout space)
	 * 
	 * @param imageCoord
	 *            Clicking point
	 * @return
	 */
	private LayoutParams getlpByMyPoint_1(ImageCoord imageCoord) {
		LayoutParams result = new LayoutParams(
				imageWidth == 0 ? 84 : imageWidth, imageHeight == 0 ? 84
						: imageHeight);
		// The argument is ignored; every item is parked at the same spot above the panel.
		result.topMargin = -150;
		result.leftMargin = 0;
		return result;
	}

	protected Animation animTranslate(ImageCoord fromPoint, ImageCoord toPoint,
			long durationMillis) {
		// The translation is relative to the current layout, which already sits at fromPoint.
		// Going from (0,-45) to (295,4) moves the view by (295,49).
		TranslateAnimation anTransformation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, toPoint.x - fromPoint.x,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, toPoint.y - fromPoint.y);
		anTransformation.setDuration(durationMillis);
		return anTransformation;
	}

	/**
	 * Click on the expression when the set table background resources
	 * 
	 * @param backgroundID
	 */
	@SuppressWarnings("deprecation")
	private void setResourceBackground(int backgroundID) {
		setBackgroundResource(backgroundID);
	}

	/**
	 * Set up an expression of collections
	 * 
	 * @param imgAnimItemList
	 */
	public void setImgAnimationListView(ArrayList<ImageAnimationItem> imgAnimItemList) {
		// This only swaps the list; views and coordinates are set up by addAllItemAnimation.
		this.otherimgAnimationItemList = imgAnimItemList;
	}

	/**
	 * Set each emoticon size
	 * 
	 * @param width
	 *            Expression of width
	 * @param height
	 *            Expression of high
	 */
	public void setImageSize(int width, int height) {
		this.imageWidth = width;
		this.imageHeight = height;
	}

}
