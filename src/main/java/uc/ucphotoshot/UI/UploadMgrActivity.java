/*
 * Upload manager screen with two tabs, one for queued uploads and one for finished uploads, each
 * with a count badge. It registers with UploadQueue as a TaskListener, so progress, speed and
 * error callbacks update matching visible rows in place, and change callbacks rebuild taskList
 * from the queue's active ids. The finished list pages through history, adding a loading footer
 * above 20 entries. A custom option menu is toggled by the Menu key and hidden by Back or by
 * outside touches, and a broadcast closes the screen.
 */
package uc.ucphotoshot.UI;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import uc.base.ui.RotateLinearLayout;
import uc.base.ui.UCOptionMenuView;
import uc.base.ui.UCProgressBar;
import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.SessionManager;
import uc.ucphotoshot.Core.TaskListener;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.MainActivity;
import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.AboutInfo;
import uc.ucphotoshot.camera.ServerConfig;
import uc.ucphotoshot.camera.FileUtils;

/**
 * Acts as content factory for both tabs and as scroll listener for the finished list; the queue
 * listener and receiver registered in onCreate are released in onDestroy.
 */
public class UploadMgrActivity extends TabActivity implements AbsListView.OnScrollListener, TabHost.TabContentFactory, TaskListener
{
	//override original back key
	//return key only do two things: 1. hide option menu; 2. return main activity
 	public boolean onKeyDown(int keyCode, KeyEvent event)
	{    	
		// Back first closes an open option menu; otherwise it goes to MainActivity only when the
		// screen was opened with commentopen, and any other case falls through to default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{		
			if (optionMenu != null && optionMenu.isMenuShown())
			{
				optionMenu.hideMenu();
		        return true;
			}
			
			//show upload mgr tab, return to main activity
	    	if (commentOpen)
	    	{
	    		finish();
	    		
	    		Intent intent = new Intent(UploadMgrActivity.this, MainActivity.class);
	    		startActivity(intent);

	    		return true;
	    	}
	    }
		
		//toggle option menu
		if (KeyEvent.KEYCODE_MENU == keyCode)
		{
			//option menu singleton
			if (optionMenu == null)
			{
				// The menu is built on the first Menu key press, added hidden to the
				// oper_option_menu holder so the toggle below opens it; optionMenu is assigned
				// nowhere else.
				LinearLayout optionMenuHolder = (LinearLayout)findViewById(R.id.oper_option_menu);
		    	optionMenu = new UCOptionMenuView(getApplicationContext());
		    			        	
		        optionMenuHolder.addView(optionMenu);
		        optionMenu.hideMenu();
		        
		        MenuClickListener listener = new MenuClickListener(this);
		        optionMenu.setOnClickListener(listener);
			}
			
			//toggle
			if(optionMenu.isMenuShown())
	        {
				optionMenu.hideMenu();
	        }
			else
			{
				//decide whether to show login or logout menu
				View loginMenuItem = optionMenu.findViewById(R.id.oper_option_item_login);
				View logoutMenuItem = optionMenu.findViewById(R.id.oper_option_item_logout);
				
				// Login and logout items are chosen afresh on each opening, so the menu follows
				// the current session state.
				if (SessionManager.getInstance(this).isLoggedIn())
				{
					loginMenuItem.setVisibility(View.GONE);
					logoutMenuItem.setVisibility(View.VISIBLE);
				}
				else
				{
					logoutMenuItem.setVisibility(View.GONE);
					loginMenuItem.setVisibility(View.VISIBLE);
				}				
				
	        	optionMenu.showMenu();
			}
			
			// Menu presses are consumed whether they open or close the menu.
			return true;
		}
	    
		return super.onKeyDown(keyCode, event);
	}
	
	//hide option menu when touch outside of the menu area
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// While the menu is visible, a touch outside its on-screen rectangle only hides it and is
		// consumed, because returnVal stays true; touches inside, or when no menu shows, take
		// normal dispatch.
		boolean  returnVal = true;
		if( optionMenu != null && optionMenu.getVisibility() == View.VISIBLE)
		{
		    float x = ev.getX();
		    float y = ev.getY();
		    int[] menuPos = new int[2];
		    optionMenu.getLocationOnScreen(menuPos);
		    int mx = menuPos[0];
		    int my = menuPos[1];
		    int mw = optionMenu.getWidth();
		    int mh = optionMenu.getHeight();
		    
		    Rect menuRect = new Rect(mx,my,mx + mw,my + mh);
		    
		    if (!menuRect.contains((int)x,(int)y))
		    {
		    	optionMenu.hideMenu();
		    }
		    else
		    {
		    	returnVal = super.dispatchTouchEvent(ev);
		    }
		}		
		else
		{
			returnVal = super.dispatchTouchEvent(ev);
		}

		return returnVal;
	}	
	
	/**
	 * Rebuilds taskList from the queue's active ids.
	 */
	private void loadTasks()
	{
		// The list is emptied first, so repeated calls from onTasksChanged never duplicate
		// entries.
		taskList.clear();
		List ids = UploadQueue.getInstance(this).getActiveIds();
		Integer cnt = ids.size();
		
		for (int i = 0; i < cnt; i++)
		{
			UploadTaskEntry entry = new UploadTaskEntry(this);
			
			entry.filePath = UploadQueue.getInstance(this).getFilename((Integer)ids.get(i));
			entry.selected = false;
			entry.taskId = (Integer)ids.get(i);
			entry.speed = UploadQueue.getInstance(this).getSpeed((Integer)ids.get(i));
			
			if (entry.filePath == null)
			{
				entry.sizeText = "0k";	
			}
			else
			{
				// Size is shown in whole kilobytes by integer division: 3000 bytes gives 2k, and
				// anything under 1024 bytes gives 0k, as a missing path does.
				entry.sizeText = FileUtils.getFileSize(entry.filePath) / 1024 + "k";
			}
			
			//set source file thumbnail
			entry.thumbnail = UploadQueue.getInstance(this).getThumbnail((Integer)ids.get(i));
						
			taskList.add(entry);
		}
	}
		
	/**
	 * Posts the delayed refresh and paging runnables on the thread that created the activity.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Finished-upload count from HistoryDb; it drives the badge, the footer decision and the
	 * paging checks.
	 */
	public int uploadEndCount = 0;
	
	//uploading task adapter
	private UploadingAdapter uploadingAdapter;

	
	private ListView uploadingList;
	private ListView uploadEndList;
	
	private TabHost tabHost;

	TextView uploadEndCountView;
	private TextView uploadingCountView;
	/**
	 * One UploadTaskEntry per active queue id, in getActiveIds order; the callbacks treat list row
	 * i as entry i.
	 */
	List taskList;
	private UCOptionMenuView optionMenu;
	UploadAdapter uploadEndAdapter;
	private boolean commentOpen;
	private KillReceiver killReceiver;
	/**
	 * Index of the last visible row in the finished list, written by onScroll and read by
	 * onScrollStateChanged.
	 */
	int lastVisibleItem = 0;
	
	//format speed as B/S or KB/S
	static String formatSpeed(long speed)
	{
		String speedString = new String();
		// Examples: 0 gives 0B/S, 512 gives 512B/S, and 2500 gives 2KB/S because the division
		// truncates; a negative value falls into the byte branch.
		if (speed == 0)
		{
			speedString = "0B/S"; 
		}
		else if (speed < 1024)
		{
			speedString = speed + "B/S";
		}
		else  if( speed >= 1024)
		{        
			speedString = speed / 1024 + "KB/S";
		}
		
		return speedString;
	}
	
	//indicator view
	private View createIndicatorView(int mark) 
	{
		// Mark 0 builds the queued tab's indicator and mark 1 the finished tab's, and each keeps
		// its badge TextView in a field so onTasksChanged can update the number; any other mark
		// leaves both texts empty.
		LinearLayout tvLayout = new LinearLayout(this);
	    tvLayout.setOrientation(LinearLayout.HORIZONTAL);
	    tvLayout.setBackgroundResource(R.drawable.tab_indicator_bg);
	    tvLayout.setOrientation(LinearLayout.HORIZONTAL);
	    tvLayout.setGravity(Gravity.CENTER);
	    
	    TextView tv_indicator = new TextView(this);
	    tv_indicator.setTextAppearance(this, R.drawable.tab_text_selector);

	    tv_indicator.setTextColor(getResources().getColorStateList(R.color.tab_indicator_txtcolor));
	    
	    TextView tv_2digit = new TextView(this);
	    tv_2digit.setBackgroundResource(R.drawable.num_hint_bg);

	    tv_2digit.setTextColor(Color.WHITE);
	    	    	    	    
	    tvLayout.addView(tv_indicator);
	    tvLayout.addView(tv_2digit);
	    
	    if (mark == 0)
	    {
		    //get currently uploading task count
		    Integer count = UploadQueue.getInstance(this).getActiveIds().size();
		    uploadingCountView = tv_2digit;
		    
		    tv_2digit.setText(count.toString());
		    tv_indicator.setText(R.string.uploading);
	    }
	    else if (mark == 1)
	    {
		    //get currently upload end task count
		    uploadEndCount = HistoryDb.getInstance(this).getUploadCount();
			
			// uploadEndCount was just filled, and onCreate evaluates createIndicatorView(1) before
			// adding the uploadend tab, so the count is set before that tab's content checks it
			// for a footer.
			Integer endCount = uploadEndCount;
		    tv_2digit.setText(endCount.toString());
		    tv_indicator.setText(R.string.uploadend);
		    
		    uploadEndCountView = tv_2digit;
	    }

	    return tvLayout;
	}
		  
  	//hide option menu
 	protected final void hideOptionMenu()
	{
		// Requires optionMenu to exist; it is created only on the first Menu key press.
		optionMenu.hideMenu();
	}	
	
	@Override
	public View createTabContent(String tag)
	{
		// The uploading tag builds the queued list from a fresh loadTasks, the uploadend tag
		// builds the finished list, and any other tag returns null.
		ListView tabView = null;
		
		if (tag.compareToIgnoreCase("uploading") == 0)
		{
			tabView = new ListView(this);
			this.uploadingList = tabView;
			
			loadTasks();
			UploadingAdapter adapter = new UploadingAdapter(this,this);
			tabView.setAdapter(adapter);
			uploadingAdapter = adapter;
	    	
			// A uniformly grey gradient with height 1 draws a one-pixel line between rows.
			tabView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[] {0xffcacaca,0xffcacaca,0xffcacaca}));
			tabView.setDividerHeight(1);
			tabView.setPadding(0, 0, 0, 0);
		}
		else if (tag.compareToIgnoreCase("uploadend") == 0)
		{
			tabView = new ListView(this);
			
			UploadAdapter adapter = new UploadAdapter(this,this);
			// More than 20 finished uploads adds a loading footer, before setAdapter as older
			// ListView versions require; 20 or fewer adds none.
			if(uploadEndCount>20)
			{
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				footerView = (LinearLayout) layoutInflater.inflate(R.layout.loading_item, null);
				tabView.addFooterView(footerView); 	
			}
			
			tabView.setAdapter(adapter);
			tabView.setOnScrollListener(this);
			
			uploadEndAdapter = adapter;
			uploadEndList = tabView;
		}		
		
		return tabView;
	}

	private LinearLayout footerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//uploadmgr layout
		setContentView(R.layout.uploadmgr);
		
		//first check intent parameter
		commentOpen = getIntent().getBooleanExtra("commentopen", false);
		// Only entering with enter_type 2, and without the notfrommenu extra, detaches the queue's
		// last task.
		if (!getIntent().getBooleanExtra("notfrommenu", false))
		{
			if(2 == getIntent().getIntExtra("enter_type",-1))
			{
				UploadQueue.getInstance(this).detachTask(UploadQueue.lastId);
			}
		}

		//uploading task list
		taskList = new ArrayList<UploadTaskEntry>(5);
		
	    // taskList, created just above, must exist before the tabs are added, since building the
	    // uploading tab calls loadTasks to fill it.
	    tabHost = getTabHost();
	    
	    // add upload tabs
	    tabHost.addTab(tabHost.newTabSpec("uploading").setIndicator(createIndicatorView(0))  
	    	             .setContent(this));
	    
	    tabHost.addTab(tabHost.newTabSpec("uploadend").setIndicator(createIndicatorView(1))  
	    	             .setContent(this));  

	    //set current tab
	    tabHost.setCurrentTab(0);
	    
	    //add listener
	    UploadQueue.getInstance(this).addListener(this);
    	
        //broadcast receiver register
    	killReceiver = new KillReceiver(this);
        // Matches broadcasts with action kill and MIME type uc.ucphotoshot/spartan, which close
        // the screen; this receiver and the queue listener are both released in onDestroy.
        registerReceiver(killReceiver,IntentFilter.create("kill", "uc.ucphotoshot/spartan"));
	}
	
	//dialog create
    protected Dialog onCreateDialog(int id) 
    {
    	// Only id 1, the full-screen about dialog, is built; any other id yields null.
    	Dialog dialog = new Dialog(this,R.style.customdialog);
    	
    	switch (id) 
        {
		case 1:
		{
			LayoutInflater inflater = LayoutInflater.from(UploadMgrActivity.this);
			View aboutView = inflater.inflate(R.layout.about_dlg,null);
			
			TextView aboutText = (TextView)aboutView.findViewById(R.id.about_text);
			String str = AboutInfo.getAboutText(this);
			aboutText.setText(str);
			
			//click listener for dialog's button
			Button ok = (Button)aboutView.findViewById(R.id.ok);
			ok.setOnClickListener(new DialogDismissListener(this,dialog));
			
			
			RotateLinearLayout mainLayout = new RotateLinearLayout(this);
	        mainLayout.addView(aboutView);

	        dialog.setContentView(mainLayout);
	        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        // set layout
	        dialog.getWindow().setLayout( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			
			break;
			}
		default:
			dialog = null;
        }
        return dialog;
    }
	
	//destroy
	public void onDestroy()
	{
		super.onDestroy();
		
		// Removing the listener stops queue callbacks from reaching this destroyed screen's views.
		UploadQueue.getInstance(this).removeListener(this);
		
		unregisterReceiver(killReceiver);
	}

	@Override
	public final void onShareSuccess()
	{
		//refresh after a short delay when app is in foreground
		if (ServerConfig.isUploadManagerOnTop(this))
		{
			// The refresh runs 100 ms later and only while the upload manager is on top; otherwise
			// nothing is posted.
			handler.postDelayed(new UploadRefreshRunnable(this), 100);
		}
	}
	
	@Override
	public final void onTaskError(int taskId)
	{
		// Entries are matched by entry.taskId. Child views count from the first
		// visible row; rows out of view are skipped.
		int cnt = taskList.size();  
		
		for (int i = 0; i < cnt; i++)
		{
			// A matching visible row swaps pause for retry, turns its file path red and shows the
			// latest speed, which is also stored in the entry.
			if (((UploadTaskEntry)taskList.get(i)).taskId == taskId)
			{
				View view = uploadingList.getChildAt(i - uploadingList.getFirstVisiblePosition());
				if (view != null)
				{
					ToggleButton btnPause = (ToggleButton)view.findViewById(R.id.pause);
					Button btnRetry = (Button)view.findViewById(R.id.retry);
					btnPause.setVisibility(View.GONE);
					btnRetry.setVisibility(View.VISIBLE);					
					
					TextView filePathView = (TextView)view.findViewById(R.id.filepath);
					Resources res = getResources();
					filePathView.setTextColor(res.getColor(R.color.red));
					filePathView.invalidate();
					
					TextView speedView = (TextView)view.findViewById(R.id.uploadspeed);
					if (speedView != null)
					{
				    	Long size = UploadQueue.getInstance(this).getSpeed(taskId);
				    	((UploadTaskEntry)taskList.get(i)).speed = size;
				    	
				    	speedView.setText(formatSpeed(size.longValue()));
					}
				}
			}
		}
		
		// As with success, a delayed refresh is posted after the rows are updated, and only while
		// the upload manager is on top.
		if (ServerConfig.isUploadManagerOnTop(this))
		{	
			handler.postDelayed(new UploadErrorRefreshRunnable(this), 100);
		}
	}

	//uploading task progress
	@Override
	public final void onProgress(int taskId,int progress)
	{
		UCProgressBar progressBar;
		
		//update view with new progress
		int cnt = taskList.size();  
		for (int i = 0; i < cnt; i++)
		{
			UploadTaskEntry entry = (UploadTaskEntry)taskList.get(i);
			if (entry.taskId == taskId)
			{
				// Example: with first visible position 3, entry 5 is child 2; a null view means
				// the row is off screen.
				View view = uploadingList.getChildAt(i - uploadingList.getFirstVisiblePosition());
				if (view != null)
				{
					progressBar = (UCProgressBar)view.findViewById(R.id.ProgressBar);
					
					// A bar tagged with another task id means the row now shows a different entry,
					// so the whole callback returns without changing it.
					if ((Integer)progressBar.getTag() != taskId)
					{
						//cut down overhead
						return;
					}
					
					if (progressBar != null)
					{
						progressBar.setProgress(progress);
					}	
					
					TextView speedView = (TextView)view.findViewById(R.id.uploadspeed);
					if (speedView != null)
					{
				    	Long size = UploadQueue.getInstance(this).getSpeed(taskId);
				    	((UploadTaskEntry)taskList.get(i)).speed = size;
				    	
				    	speedView.setText(formatSpeed(size.longValue()));
					}
				}
			}
		}
	}
	
	//refresh task counts and uploading list
	@Override
	public final void onTasksChanged()
	{
		//get currently uploading task count
		Integer count = UploadQueue.getInstance(this).getActiveIds().size();
		
		// taskList is rebuilt before notifyDataSetChanged so the adapter sees the new entries; the
		// uploading adapter and both badge views must already exist.
		loadTasks();
		
		uploadingCountView.setText(count.toString());
		uploadingAdapter.notifyDataSetChanged();
		
	    uploadEndCount = HistoryDb.getInstance(this).getUploadCount();
		Integer endCount = uploadEndCount;
	    uploadEndCountView.setText(endCount.toString());			
	}

	@Override
	public final void onSpeedChanged(int taskId)
	{
		TextView speedView;
		
		int cnt = taskList.size();  
		for (int i = 0; i < cnt; i++)
		{
			UploadTaskEntry entry = (UploadTaskEntry)taskList.get(i);
			if (entry.taskId == taskId)
			{
				View view = uploadingList.getChildAt(i - uploadingList.getFirstVisiblePosition());
				if (view != null)
				{
					speedView = (TextView)view.findViewById(R.id.uploadspeed);
					if (speedView != null)
					{
				    	Long size = UploadQueue.getInstance(this).getSpeed(taskId);
				    	((UploadTaskEntry)taskList.get(i)).speed = size;
				    	
				    	speedView.setText(formatSpeed(size.longValue()));
					}	
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
			// Example: first visible 15 with 6 visible rows gives last index 20.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			// Once the last visible index reaches the finished count, the footer is removed and
			// the list redrawn; a count of 0 never triggers this.
			if(uploadEndAdapter!=null && lastVisibleItem>=uploadEndCount && uploadEndCount!=0)
			{    				
				uploadEndList.removeFooterView(footerView);
				uploadEndAdapter.notifyDataSetChanged();
				uploadEndList.invalidate();
				uploadEndList.requestLayout();
				
				tabHost.invalidate();
			}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Paging runs when scrolling stops with the last visible index equal to the adapter's page
		// size, for example rows 0 to 19 plus the footer at 20 for a page size of 20. It also
		// requires the page size not to exceed the finished count, and ListPageRunnable then runs
		// after one second.
		if(lastVisibleItem == uploadEndAdapter.pageSize && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE )
		{
			if(uploadEndAdapter.pageSize <= uploadEndCount)
			{	
				handler.postDelayed( new ListPageRunnable(this), 1000);
			}
		}
	}	

	/**
	 * Receiver registered in onCreate; any matching broadcast finishes the activity it holds.
	 */
	public static final class KillReceiver extends BroadcastReceiver {
		final UploadMgrActivity activity;

		public KillReceiver(UploadMgrActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onReceive(Context context,Intent intent) {
			activity.finish();
		}
	}
}
