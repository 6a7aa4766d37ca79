/*
 * Builds and drives a TV settings menu whose root item is shown either as a centered list or as a
 * horizontal strip of items at the bottom of the screen. For a strip root, the focused strip
 * item's child list is placed above the strip at one of five visible slots; other children open
 * dialogs or send intents. Key, touch and list callbacks change shared state: mFocusIndex (strip
 * item), mListviewLocationIndex (slot), mPosition (list row), the itemLayer stack and mIndex
 * (count of added views). They then call refreshView, which rebuilds the child list through
 * addChildrenItem. init must run first, with a SettingActivity as context, since most paths cast
 * to it or use the root it loads.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.android.tvapi.vo.TvProgram;
import com.selnelor.tvsetting.MyApplication;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.SettingActivity;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class RootMenuLayout extends RelativeLayout implements View.OnTouchListener {
	private static final String TAG = "RootMenuLayout";
	private static final String FacMenuPkg = "com.selnelor.tv.menu";
	private static final String FacMenuClass = "com.selnelor.tv.menu.app.TvMenuWindowManagerService";
	private static final String ExtraKey = "com.selnelor.tv.menu.commmand";
	private static final String ExtraValue = "com.selnelor.tv.menu.commmand.factory_menu";
	// scrollView横向布局的左边距
	private static final int LAYOUT_LEFTMARGIN = 55;
	private LinearLayout upArrowLayout;
	private LinearLayout downArrowLayout;

	private HorizontalScrollView horizontalScrollView;
	// 菜单项的父布局
	private LinearLayout menuItemLay;
	// 记录移动位置控制变量，默认为0
	private int mFocusIndex = 0;

	/**
	 * The most recently bound list; initListView replaces it, so key and selection handling always
	 * act on the list built last.
	 */
	private ListView menuOptionsListView;

	private enum Scroller {
		ScrollToLeft, ScrollToRight, ScrollNone
	};

	/**
	 * Direction of the last strip move, read by refreshScroolViewLocation to decide whether and
	 * which way to scroll the strip.
	 */
	private Scroller scrollFlag = Scroller.ScrollNone;

	// 根菜单的视图
	private View mParentView;
	/**
	 * Visible slot (0 to 4) under which the child list is drawn; the scroll events keep it in that
	 * range.
	 */
	private int mListviewLocationIndex = 0;

	/**
	 * Number of views this layout has inserted, and the index of the next one. The root view sits
	 * at 0, so after init it is 1, and a child list added above a strip makes it 2;
	 * removeViewAt(--mIndex) drops the topmost.
	 */
	private int mIndex = 0;

	/**
	 * Stack of menu items with the root first; the last entry is the item whose children the
	 * visible list shows, which the click, selection and back-key handlers read.
	 */
	private ArrayList<MenuItem> itemLayer = new ArrayList<MenuItem>();
	private int mPosition;

	/**
	 * X of the child list (slot times mDistance plus the left margin), compared exactly against
	 * slot positions to trigger scrolling.
	 */
	private float mListViewLocation = 0;

	/**
	 * X of the second strip item, used as the width of one slot for placing lists and mapping
	 * touches to items.
	 */
	private float mDistance = 0;

	private ImageView focusImg;

	/**
	 * Direction of the last up/down key on the list, used to step past disabled rows the same way.
	 */
	private boolean isKeyActionDown = true;

	private MenuItem mParentItem;

	private DataManager mDataManager;

	private ImageView mLeftArrow;
	private ImageView mRightArrow;

	private Context mContext;

	/**
	 * Set when the password check reports status 0; the next showDialog call for a lock item
	 * consumes it instead of asking again.
	 */
	private boolean hasInsertPassword = false;

	/**
	 * Lock item waiting for its password, reopened by onWindowFocusChanged once the check has
	 * passed.
	 */
	private MenuItem mCurrentItem;

	private int mScreenWidth;

	private Dialog mSettingDialog;
	/**
	 * Static, so the factory-key count is shared by every instance and carries over from one
	 * dialog to the next.
	 */
	private static int mCallFactoryCount = 0;
	public RootMenuLayout(Context context) {
		super(context);
		mContext = context;
	}

	public RootMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must be called before any key or touch event. The root item becomes view 0 and the bottom of
	 * itemLayer; with a null root nothing is added.
	 */
	public void init(Context context, DataManager manager) {
		mContext = context;
		mDataManager = manager;
		mParentItem = mDataManager.getRootItem();

		DisplayMetrics dm = new DisplayMetrics();
		((SettingActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		if (mParentItem != null) {
			addParentItem(mParentItem);
			itemLayer.add(mParentItem);
			LogHelper.d(TAG, "itemLayer add Item  :" + mParentItem.getName());
		}
	}

	/*
	 * 初始化视图
	 */
	public void addParentItem(MenuItem menuItem) {
		// Inserted at index 0 so child views always stay above it: list roots are centered, strip
		// roots are pinned to the bottom. mIndex is counted even for other group types.
		mParentView = menuItem.getView();
		switch (menuItem.getGroupType()) {
		case LISTVIEW: {
			initListView(mParentView);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(mParentView, 0, params);
			break;
		}
		case SCROLLVIEW: {
			initScroolViews(mParentView);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(mParentView, 0, lp1);
			break;

		}
		default:
			break;
		}
		mIndex++;
	}

	/**
	 * Only strip roots are refreshed; list roots are left as they are.
	 */
	public void refreshView(MenuItem menuitem) {
		switch (menuitem.getGroupType()) {
		case SCROLLVIEW:
			refreshScroolView(menuitem);
			break;
		case LISTVIEW:
			break;
		default:
			break;
		}
	}

	/**
	 * With isOnBackPress the given item itself is shown (the back key passes the entry it
	 * restored); otherwise its child at index is used. Dialog and list children first remove the
	 * list above the strip (mIndex > 1 keeps the root). A list under a strip is placed at the
	 * current slot and is pushed on itemLayer only if it is enabled and not reached through back,
	 * because on back it is already there.
	 */
	public void addChildrenItem(MenuItem item, int index, boolean isOnBackPress) {
		MenuItem child;
		if(isOnBackPress)
			child = item;
		else
			child = item.getChildrenItem().get(index);
		LogHelper.d(TAG, "item name :" + child.getName() + " getGroupType :" + child.getGroupType());
		switch (child.getGroupType()) {
		case INTENT_ACTIVITY:
		case INTENT_BROADCAST:
			openIntent(child);
			break;
		case DIALOG:
			if (mIndex > 1) {
				removeViewAt(--mIndex);
			}
			showDialog(child);
			break;
		case LISTVIEW:
			if (mParentItem.getGroupType().equals(MenuItem.ViewType.SCROLLVIEW)) {
				// Enable flags are updated before the view is built, so the list shows current
				// fine-tune and HDMI TX availability.
				child = filterSubView(child);
				View view = child.getView();
				initListView(view);
				refreshListViewLocation(view);
				if (mIndex > 1) {
					removeViewAt(--mIndex);
				}
                // Fixed 270 by 460 pixel box, placed above the strip by the strip view's id.
                RelativeLayout.LayoutParams listparams = new LayoutParams(270, 460);
                listparams.bottomMargin = 8;// 底部边距
				listparams.addRule(RelativeLayout.ABOVE, mParentView.getId());
				// A disabled child is not added, but the previous list is already gone, so no list
				// shows and mIndex stays at 1.
				if(child.getEnable() == MenuItem.ViewType.SUPPORT) {
					addView(view, mIndex++, listparams);
				    LogHelper.d(TAG, "itemLayer add Item 2 :" + child.getName());
				    if(!isOnBackPress) {
					    itemLayer.add(child);
				    }
				}
			} else {
				View view = child.getView();
				initListView(view);
				// Here mIndex > 0 lets the root list itself be removed: each new list takes the
				// place of the one shown.
				if (mIndex > 0) {
					removeViewAt(--mIndex);
				}
				RelativeLayout.LayoutParams listparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				listparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				addView(view, mIndex++, listparams);
				LogHelper.d(TAG, "itemLayer add Item 3:" + child.getName());
				itemLayer.add(child);
			}
			// Rebinds the last bound list even when the disabled child view was not added.
			refreshListView();
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the action by current source: ID 0 uses the item's ATV action, IDs 1, 2, 18, 19 and 21
	 * use its DTV action, and an empty or null result falls back to the common action. A broadcast
	 * also closes the activity; starting an activity leaves the menu open.
	 */
	private void openIntent(MenuItem item) {
		String action = "";

		// 数据源为ATV时使用ATV的action
		int curId = SourceManagerInterface.getCurSourceId();
		if (curId == 0) {
			action = item.getAtvAction();
		} else if (curId == 2 || curId == 1 || curId == 18
				|| curId == 19 || curId == 21) {
			action = item.getDtvAction();
		}

		// action为空时使用公共的action
		if (action == null || action.equals("")) {
			action = item.getAction();
		}

		LogHelper.d(TAG, "item :" + item.getName() + " openIntent : " + action);

		Intent it = new Intent();
		it.setAction(action);

		switch (item.getGroupType()) {
		case INTENT_ACTIVITY:
			LogHelper.d(TAG, "start activity by action : " + action);
			mContext.startActivity(it);
			break;
		case INTENT_BROADCAST:
			LogHelper.d(TAG, "send Broadcast : " + action);
			mContext.sendBroadcast(it);
			((SettingActivity)mContext).finishActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Change Password opens its own dialog. The lock items first show the password dialog and
	 * return; after a successful check, the window-focus callback calls this again with
	 * hasInsertPassword set, which lets it through. Other items pop the top of itemLayer (keeping
	 * the root) before the item's dialog is shown.
	 */
	public void showDialog(final MenuItem menuItem) {
		LogHelper.d(TAG, "showDialog : " + menuItem.getName());
	if (menuItem.getName().equals("Change Password")) {
			showChangePasswordDialog();
			return;
		} else if (menuItem.getName().equals("Menu Lock") || menuItem.getName().equals("Channel Lock")
				|| menuItem.getName().equals("Parent Lock") || menuItem.getName().equals("Source Lock")
				|| menuItem.getName().equals("Key Lock")) {
			if (hasInsertPassword) {
				hasInsertPassword = false;
			} else {
				showPasswordDialog(menuItem);
				return;
			}
		}
		hasInsertPassword = false;
		if (itemLayer.size() > 1) {
			itemLayer.remove(itemLayer.size() - 1);
		}

		mSettingDialog = menuItem.getDialog(mContext);
		if (mSettingDialog != null) {
			// 按键序列 上、上、下、下 打开工厂菜单
			mSettingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					LogHelper.d(TAG, "onKey FactoryCount:" + mCallFactoryCount);
					// Counts key releases only while the first strip item and list row 1 are
					// focused. Up, up, down, down (counter 0 to 3) starts the factory menu
					// service, but only from the "Display Mode" dialog. An up out of turn counts as
					// the latest of the ups; any other key resets the counter.
					if(0 == mFocusIndex && 1 == mPosition) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_UP:
								if(0 == mCallFactoryCount || 1 == mCallFactoryCount){
									mCallFactoryCount++;				
								}else if(3 == mCallFactoryCount){
									mCallFactoryCount = 1;
								}
								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
								if(2 == mCallFactoryCount){
									mCallFactoryCount++;
								}else if(3 == mCallFactoryCount){
									 if(menuItem.getName().equals("Display Mode")){
									     mCallFactoryCount = 0;
										Intent intent = new Intent();
						             	intent.setClassName(FacMenuPkg,
						             			FacMenuClass);
						             	intent.putExtra(ExtraKey, ExtraValue);
						             	mContext.startService(intent);
									 }
								}else{
									mCallFactoryCount = 0;
						        }
						        break;
							default:
							 	mCallFactoryCount = 0;
							    break;
							}
						}
					}else{
						mCallFactoryCount = 0;

					}
					return false;
				}
			});
			
			// A single child that is not an update list, or the TELETXT item, puts the dialog 390
			// pixels down with no gravity; the three rating items get width 300 at the same
			// height.
			android.view.Window win = mSettingDialog.getWindow();
			WindowManager.LayoutParams params = win.getAttributes();
			if ((menuItem.getChildrenItem().size() == 1 && 
					(!menuItem.getChildrenItem().get(0).getType().equals(MenuItem.ViewType.LISTVIEW_UPDATE) &&
					 !menuItem.getChildrenItem().get(0).getType().equals(MenuItem.ViewType.LISTVIEW_UPDATE_ONLINE))) ||
					 menuItem.getName().equals("TELETXT")) {
				params.y = 390; /* top padding */
				win.setGravity(Gravity.NO_GRAVITY);
			}else if (menuItem.getName().equals("US Movie Ratings")||
					  menuItem.getName().equals("CA English Ratings")||
					  menuItem.getName().equals("CA French Ratings")) {
			    params.width = 300; 
			    params.y = 390; 
			}
	
			mSettingDialog.show();
		}
	}

	private void showChangePasswordDialog() {
		PasswordModifyDialog passwordChanegDialog = new PasswordModifyDialog(mContext, R.style.DIM_STYLE);
		passwordChanegDialog.setCanceledOnTouchOutside(false);
		passwordChanegDialog.show();
	}

	/**
	 * Changes the children of menu in place and returns the same item. Fine-tune scan is enabled
	 * only when ATV is running and the ATV program list is not empty; HDMI TX is always enabled.
	 * Items are matched by their displayed text.
	 */
	private MenuItem filterSubView(MenuItem menu) {
		boolean isATVRunning = DataManager.isATVRunning();
		boolean ishasChannel = hasChannel();
		List<MenuItem> subItems = menu.getChildrenItem();
		for (int i = 0; i < subItems.size(); i++) {
			if (subItems.get(i).getNameToShow(mContext).equals(mContext.getString(R.string.str_finetune_scan))) {
				if(isATVRunning && ishasChannel){
					subItems.get(i).setEnable(MenuItem.ViewType.SUPPORT);
				}else{
					subItems.get(i).setEnable(MenuItem.ViewType.DISABLE);
				}
			}
			if (subItems.get(i).getNameToShow(mContext).equals(mContext.getString(R.string.str_hdmi_tx))) {
				subItems.get(i).setEnable(MenuItem.ViewType.SUPPORT);
			}
		}
		menu.setChildrenItem(subItems);
		return menu;
	}

	private boolean hasChannel() {
		ArrayList<TvProgram> list = ATVChannelInterface.getProgList();
		return list.size() > 0 ? true : false;
	}

	// 加载完成之后调用刷新视图
	public void refreshScroolView(MenuItem menu) {
		// The left arrow gets its fixed style at the first item, and the right arrow at the last
		// root child.
		mLeftArrow.setBackgroundResource(getLeftArrowLayoutResource(mFocusIndex));
		mRightArrow.setBackgroundResource(getRightArrowLayoutResource(mFocusIndex));
		if (menuItemLay != null) {
			// Needs mFocusIndex below the strip's child count.
			focusImg.setX(menuItemLay.getChildAt(mFocusIndex).getX());
			int items = menuItemLay.getChildCount();
			// Index 0 of the color array marks enabled items and index 1 marks disabled ones; any
			// other state keeps its color. Each strip child i is read against menu child i.
			for (int i = 0; i < items; i++) {
				TextView txt = (TextView) menuItemLay.getChildAt(i).findViewById(R.id.menu_item_txt);
				if (txt != null) {
					txt.setText(menu.getChildrenItem().get(i).getNameToShow(mContext));
					if (menu.getChildrenItem().get(i).getEnable() == MenuItem.ViewType.SUPPORT) {
						txt.setTextColor(Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[0]));
					} else if (menu.getChildrenItem().get(i).getEnable() == MenuItem.ViewType.DISABLE) {
						txt.setTextColor(Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[1]));
					}
				}
			}
			// Needs at least two strip items.
			mDistance = menuItemLay.getChildAt(1).getX();
		}

		MenuItem item = menu.getChildrenItem().get(mFocusIndex);
		// For example, slot 2 with mDistance 200 gives 2 * 200 + 55 = 455.
		mListViewLocation = mListviewLocationIndex * mDistance + LAYOUT_LEFTMARGIN;

		// A non-list child only clears the list above the strip; a dialog child opens later
		// through the center key.
		if (item.getGroupType().equals(MenuItem.ViewType.LISTVIEW)) {
			addChildrenItem(menu, mFocusIndex, false);
		}else {
			if (mIndex > 1) {
				removeViewAt(--mIndex);
			}
		}

		// Runs after the list is placed, because it compares mListViewLocation with slot
		// positions.
		refreshScroolViewLocation();
	}

	private void refreshScroolViewLocation() {
		if (menuItemLay == null) {
			return;
		}
		float lastSlotX;
		// lastSlotX is the x of the fifth item, the rightmost visible slot. It is -1 when there are
		// fewer than five items.
		if(menuItemLay.getChildAt(4) == null) {
			lastSlotX = -1;
		} else {
			lastSlotX = menuItemLay.getChildAt(4).getX();
		}

		switch (scrollFlag) {
		case ScrollToLeft:
			// 左移
			if (mListViewLocation == LAYOUT_LEFTMARGIN + menuItemLay.getChildAt(0).getX()) {
			    int b = menuItemLay.getChildAt(mFocusIndex).getLeft() - menuItemLay.getChildAt(0).getLeft();
				LogHelper.d(TAG, "smoothScrollTo left b =  " + b);
				horizontalScrollView.smoothScrollTo(b, 0);
			}
			break;
		case ScrollToRight:
			// 右移
			if (mListViewLocation == LAYOUT_LEFTMARGIN + lastSlotX) {
				// Scrolls only when the list sits over the fifth slot. From focus 5 onward the
				// strip moves so the focused item lines up with that slot. Otherwise a is -lastSlotX,
				// which takes it back to the start.
				float a = (mFocusIndex > 4) ? menuItemLay.getChildAt(mFocusIndex).getX() : 0;
				// For example, lastSlotX 800 and focus 7 at x 1400 give a = 600, so item 7 appears
				// where the fifth slot is.
				a = a - lastSlotX;
				LogHelper.d(TAG, "smoothScrollTo right a =  " + a);
				horizontalScrollView.smoothScrollTo((int) a, 0);
			}
			break;
		case ScrollNone:
			break;
		default:
			break;
		}
	}

	/**
	 * Setting the same adapter again rebuilds the rows; focus is then taken and the selection
	 * restored to mPosition.
	 */
	public void refreshListView() {
		if (menuOptionsListView != null) {
			ListAdapter a = menuOptionsListView.getAdapter();
			if (a != null) {
				menuOptionsListView.setAdapter(a);
				menuOptionsListView.setFocusable(true);
				menuOptionsListView.setFocusableInTouchMode(true);
				menuOptionsListView.requestFocus();
				menuOptionsListView.requestFocusFromTouch();
				menuOptionsListView.setSelection(mPosition);
			}
		}
	}

	/**
	 * Uses the same formula as mListViewLocation so the drawn position matches the scroll checks.
	 */
	private void refreshListViewLocation(View view) {
		float x = mDistance * mListviewLocationIndex;
		view.setX(LAYOUT_LEFTMARGIN + x);
	}

	/**
	 * Binds the strip's parts and makes this layout the touch listener of both the scroll view and
	 * the item row.
	 */
	private void initScroolViews(View view) {
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.setting_menu_hsv);
		horizontalScrollView.smoothScrollTo(0, 0);
		menuItemLay = (LinearLayout) view.findViewById(R.id.menu_item_lay);
		horizontalScrollView.setOnTouchListener(this);
		menuItemLay.setOnTouchListener(this);
		focusImg = (ImageView) view.findViewById(R.id.focus_img);
		mLeftArrow = (ImageView) view.findViewById(R.id.selector_left_arrow);
		mRightArrow = (ImageView) view.findViewById(R.id.selector_right_arrow);
	}

	/*
	 * init listvie UI
	 */
	public void initListView(View view) {
		menuOptionsListView = (ListView) view.findViewById(R.id.menuoptions_list);
		upArrowLayout = (LinearLayout) view.findViewById(R.id.up_arrow_lay);
		downArrowLayout = (LinearLayout) view.findViewById(R.id.down_arrow_lay);
		menuOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only enabled rows open their child.
				mPosition = position;
				MenuItem menu = itemLayer.get(itemLayer.size() - 1);

				if (menu.getChildrenItem().get(mPosition).getEnable() == MenuItem.ViewType.SUPPORT) {
					addChildrenItem(menu, position, false);
				}
			}
		});

		menuOptionsListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				((SettingActivity)mContext).delay();
				mPosition = position;
				MenuItem menu = itemLayer.get(itemLayer.size() - 1).getChildrenItem().get(
						mPosition);
				// Disabled rows are skipped in the direction of the last key: down selects the
				// next row, up the previous one, wrapping from row 0 to the last.
				if (menu.getEnable() == MenuItem.ViewType.DISABLE) {
					// 跳过禁用的项
					if (isKeyActionDown)
						menuOptionsListView.setSelection(mPosition + 1);
					else {
						if (mPosition > 0)
							menuOptionsListView.setSelection(mPosition - 1);
						else
							menuOptionsListView.setSelection(menuOptionsListView.getCount() - 1);
					}
				} else {
					int childSize = itemLayer.get(itemLayer.size() - 1).getChildrenItem().size();
					menuOptionsListView.requestFocus();
					// The up bar is disabled when there are exactly five children; the down bar on
					// the last row or when there are five or fewer.
					if (childSize == 5) {
						upArrowLayout.setBackgroundResource(R.drawable.listview_up_disable);
					} else {
						upArrowLayout.setBackgroundResource(R.drawable.listview_up);
					}
					if (position + 1 == childSize || childSize <= 5) {
						downArrowLayout.setBackgroundResource(R.drawable.listview_down_disable);
					} else {
						downArrowLayout.setBackgroundResource(R.drawable.listview_down);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		menuOptionsListView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					isKeyActionDown = false;
					// With at most one visible row, up and down are consumed so focus does not
					// leave the list; the direction is recorded either way.
					if (menuOptionsListView.getChildCount() <= 1) {
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					isKeyActionDown = true;
					if (menuOptionsListView.getChildCount() <= 1) {
						return true;
					}
					break;
				}
				return false;
			}
		});
	}

	public int getLeftArrowLayoutResource(int position) {
		if (position == 0) {
			return R.drawable.selector_arrow_left_forever;
		} else {
			return R.drawable.selector_arrow_left_blue;
		}
	}

	public int getRightArrowLayoutResource(int position) {
		// With a null root the right arrow always gets the blue style.
		if ((null != mDataManager.getRootItem()) && (position == mDataManager.getRootItem().getChildrenItem().size() - 1)) {
			return R.drawable.selector_arrow_right_forever;
		} else {
			return R.drawable.selector_arrow_right_blue;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing window focus, as when a dialog opens, hides the menu. Regaining it either reopens
		// a lock item whose password passed or, once parsing has finished, shows the menu again.
		if (!hasWindowFocus) {
			this.setVisibility(View.GONE);
		} else if (hasInsertPassword && mCurrentItem != null) {
			showDialog(mCurrentItem);
			hasInsertPassword = false;
		}
		else if (MyApplication.isParseFinished()) {
			showView();
		}

	}

	public void showView() {
		// Clears itemLayer and resets the scroll direction before rebuilding from the root.
		scrollFlag = Scroller.ScrollNone;
		this.setVisibility(View.VISIBLE);
		itemLayer.clear();
		// After a locale change the screen reopens on the last root item, in slot 4, with the
		// first child dialog of that item shown. This needs at least five strip items. The flag
		// is consumed here, by the menu shown after the restart.
		if (checkLocaleChanged()) {
			SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("setlocale", 0).edit();
			editor.putBoolean("resetlocale", false);
			editor.commit();
			mListviewLocationIndex = 4;
			mPosition = 0;
			mFocusIndex = mParentItem.getChildrenItem().size() - 1;
			scrollFlag = Scroller.ScrollToRight;
			// Reads the fifth strip item, so this needs at least five.
			mListViewLocation = menuItemLay.getChildAt(4).getX() + LAYOUT_LEFTMARGIN;
			showDialog(mParentItem.getChildrenItem().get(mFocusIndex).getChildrenItem().get(0));
		}
		refreshView(mParentItem);
		
	}

	public void onStop() {
		// While a locale change waits for its restart the activity stays and all positions reset;
		// showView consumes the flag. Without the flag, stopping closes the activity.
		if (checkLocaleChanged()) {
			LogHelper.d(TAG, "onStop checkLocaleChanged true");
			mListViewLocation = 0;
			mListviewLocationIndex = 0;
			mPosition = 0;
			mFocusIndex = 0;
		} else {
			((SettingActivity)mContext).finishActivity();
		}
	}

	// 如果需要选中最后一个item
	private boolean checkLocaleChanged() {
		// Reads "resetlocale" from the "setlocale" preferences, defaulting to false.
		boolean isChanged = mContext.getApplicationContext().getSharedPreferences("setlocale", 0)
				.getBoolean("resetlocale", false);
		LogHelper.d(TAG, "checkLocaleChanged = " + isChanged);
		return isChanged;
	}

	public void scrollViewLeftEvent() {
		// size is the last root index. Moving left drops the slot by one, not below 0; from the
		// first item focus wraps to the last, at slot min(size, 4). For example, eight items give
		// focus 7 at slot 4. Each move resets the row and the stack to the root.
		int size = mParentItem.getChildrenItem().size() - 1;
		mPosition = 0;
		if (mFocusIndex > 0) {
			mListviewLocationIndex--;
			if (mListviewLocationIndex < 0) { // 左导航提前校正
				mListviewLocationIndex = 0;
			}
			mFocusIndex--;
			scrollFlag = Scroller.ScrollToLeft;
			itemLayer.clear();
			itemLayer.add(mParentItem);
			refreshView(mParentItem);
		} else {
			if (size < 4) {
				mListviewLocationIndex = size;
			} else {
				mListviewLocationIndex = 4;
			}
			
			mFocusIndex = size;
			scrollFlag = Scroller.ScrollToRight;
			itemLayer.clear();
			itemLayer.add(mParentItem);
			refreshView(mParentItem);
		}
	}

	public void scrollViewRightEvent() {
		// Moving right raises the slot by one, up to 4; from the last item focus wraps to item 0
		// at slot 0.
		int size = mParentItem.getChildrenItem().size() - 1;
		mPosition = 0;
		if (mFocusIndex < size) {
			mListviewLocationIndex++;
			if (mListviewLocationIndex > 4) { // 右导航滞后校正
				mListviewLocationIndex = 4;
			}
			mFocusIndex++;
			scrollFlag = Scroller.ScrollToRight;
			itemLayer.clear();
			itemLayer.add(mParentItem);
			refreshView(mParentItem);
		} else {
			mListviewLocationIndex = 0;
			mFocusIndex = 0;
			scrollFlag = Scroller.ScrollToLeft;
			itemLayer.clear();
			itemLayer.add(mParentItem);
			refreshView(mParentItem);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler runs first, and each key restarts the activity's delay. Only key-down
		// events on a strip root are handled here.
		super.onKeyDown(keyCode, event);
		if (mContext == null) {
			return false;
		}
		((SettingActivity)mContext).delay();
		LogHelper.d(TAG, "keycode=" + keyCode);
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (mParentItem != null && MenuItem.ViewType.SCROLLVIEW.equals(mParentItem.getGroupType())) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				LogHelper.d(TAG, "KEYCODE_BACK itemLayer size :" + itemLayer.size());
				// With more than root and one list on the stack, the top is popped and the entry
				// below is rebuilt as the shown list; otherwise the activity closes.
				if (itemLayer.size() > 2) {
					itemLayer.remove(itemLayer.size() - 1);
					MenuItem item = itemLayer.get(itemLayer.size() - 1);
					addChildrenItem(item, mPosition, true);
					return true;
				}else {
	  				((SettingActivity)mContext).finishActivity();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (menuOptionsListView != null) {
					// Rows wrap: with six rows, up from row 0 selects row 5, and down from row 5
					// selects row 0.
					mPosition--;
					if (mPosition < 0) {
						mPosition = menuOptionsListView.getCount() - 1;
					}
					menuOptionsListView.setFocusable(true);
					menuOptionsListView.requestFocus();
					menuOptionsListView.setSelection(mPosition);
					return true;
				}
				
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (menuOptionsListView != null) {
					mPosition++;
					if (mPosition > menuOptionsListView.getCount() - 1) {
						mPosition = 0;
					}
					menuOptionsListView.setFocusable(true);
					menuOptionsListView.requestFocus();
					menuOptionsListView.setSelection(mPosition);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// A focused strip item that is an enabled dialog opens it; the key is also passed
				// to the list so a selected row can act.
				MenuItem item = mParentItem.getChildrenItem().get(mFocusIndex);
				if (item.getEnable() == MenuItem.ViewType.SUPPORT && item.getGroupType().equals(MenuItem.ViewType.DIALOG)) {
					showDialog(mParentItem.getChildrenItem().get(mFocusIndex));
				}

				if (menuOptionsListView != null) {
					menuOptionsListView.requestFocus();
					menuOptionsListView.onKeyDown(keyCode, event);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				scrollViewLeftEvent();
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				scrollViewRightEvent();
				return true;
			}
			
			// Keys not handled above are passed to the list.
			if(menuOptionsListView != null) {
				menuOptionsListView.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		((SettingActivity)mContext).delay();
		// focus is the strip item under x, and a tap counts only within 75 pixels of that slot's
		// center. For example, mDistance 200 and x 430 give focus 2, center 500 and a range of 425
		// to 575, so it hits. Taps within the arrow width plus 20 pixels of either screen edge act
		// as the arrow keys. Every event is consumed.
		mDistance = menuItemLay.getChildAt(1).getX();
		int focus = (int) (event.getX() / mDistance);
		LogHelper.d(TAG, "focus : " + focus);
		float left = (focus + 1) * mDistance - mDistance / 2 - 75;
		float right = (focus + 1) * mDistance - mDistance / 2 + 75;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getRawX() <= mLeftArrow.getWidth() + 20) {
				if (mParentItem.getGroupType().equals(MenuItem.ViewType.SCROLLVIEW)) {
					LogHelper.d(TAG, "onTouch scrollviewleft");
					scrollViewLeftEvent();
					return true;
				}
			} else if (event.getRawX() >= mScreenWidth - mRightArrow.getWidth() - 20) {
				if (mParentItem.getGroupType().equals(MenuItem.ViewType.SCROLLVIEW)) {
					LogHelper.d(TAG, "onTouch scrollviewright");
					scrollViewRightEvent();
					return true;
				}
			} else if (event.getX() > left && event.getX() < right) {
				if (mParentItem.getGroupType().equals(MenuItem.ViewType.SCROLLVIEW)) {
					LogHelper.d(TAG, "onTouch scrollNone");
					scrollFlag = Scroller.ScrollNone;
					mPosition = 0;
					// The slot comes from the raw screen x, while the focused item comes from the
					// view-relative x.
					mListviewLocationIndex = (int) (event.getRawX() / mDistance);
					mFocusIndex = focus;
					itemLayer.clear();
					itemLayer.add(mParentItem);
					refreshView(mParentItem);
					return true;
				}
			}
		}
		return true;
	}

	public void onDestroy() {
		// Closes a dialog still showing so it does not outlive the activity.
		if (mSettingDialog != null && mSettingDialog.isShowing()) {
			mSettingDialog.dismiss();
		}
	}

	private void showPasswordDialog(MenuItem item) {
		// Remembers the item so onWindowFocusChanged can reopen it after a check with status 0
		// sets hasInsertPassword.
		mCurrentItem = item;
		CheckPassWordDialog.Builder passWordBuilder = new CheckPassWordDialog.Builder(mContext, R.style.DIM_STYLE);
		CheckPassWordDialog dailog = passWordBuilder.setCheckPassWordsListener(new CheckPassWordDialog.CheckPassWordDialogInterface() {

			@Override
			public void onCheck(int status, String passWord) {
				if (status == 0) {
					hasInsertPassword = true;
				}
			}
		}).create();

		dailog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		passWordBuilder.setPasswordTitle(mContext.getString(R.string.play_password_lock_setting));
		dailog.setCanceledOnTouchOutside(false);
		dailog.show();

	}
}
