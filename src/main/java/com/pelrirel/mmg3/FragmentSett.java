/*
 * Runs a settings panel for one selected background image, with four tabs (set, save, rate,
 * favorite) whose forms are shown one at a time through SetDisplayMode. Load copies the selected
 * image's fields from the hosting ActivityCategory into selectedRowData, marks the favorite tab
 * and starts a worker thread for the thumbnail. LoadComplete closes the dialogs, re-reads
 * orientation, re-applies the current mode and tells the callback to stop. The size buttons in
 * onClick start a background worker sized from the screen's short and long sides, and the rate
 * button starts a rating worker. onCreate must run before onCreateView and Load, because cApp is
 * set there and LoadDimensions and Load read it.
 */
package com.pelrirel.mmg3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Fragment that listens to its own buttons; Load, LoadComplete, RateComplete and both
 * RefreshDrawableState overloads are synchronized on this instance, so any two of them run one at
 * a time.
 */
public class FragmentSett extends Fragment  implements View.OnClickListener{

	/**
	 * Stays false until onCreateView copies AppConfig.LOGGING, so the Log calls in onAttach and
	 * onCreate, which run earlier in the fragment lifecycle, print nothing.
	 */
	private boolean   LOGGING = false;
	private String    logKey = "App";
	/**
	 * Set by onDestroy and otherwise only read or written through GetDestroying and SetDestroying.
	 */
	private boolean   destroying = false;
	private boolean   creating = false;
	/**
	 * True between onPause and onResume.
	 */
	private boolean   pausing = false;
	/**
	 * True from the start of Load until LoadComplete; while it is set, both Load overloads return
	 * without doing anything.
	 */
	private boolean   loading = false;
	/**
	 * Cleared when a load starts and set by LoadComplete; read through GetLoadComplete.
	 */
	private boolean   loadComplete = false;
	private boolean   ignoreClicks = false;
	
	private Resources            res = null;
	private Context              context = null;
	private LayoutInflater       inflater = null;
	private Handler              handler = null;
	/**
	 * Host activity, cast in onCreate; it supplies the selected image's stored fields, the
	 * favorites list, the window metrics and the activity-level progress and error dialogs.
	 */
	private ActivityCategory     cApp = null;
	/**
	 * The setters keep these two flags opposite, so after either setter has run exactly one of
	 * them is true.
	 */
	private boolean              isLandscape = false;
	private boolean              isPortrait = false;
	private FragmentSettCallBack callBack = null;
	/**
	 * Last mode passed to the enum SetDisplayMode; it starts at SET, and LoadComplete re-applies
	 * it so the visible forms match it after a load.
	 */
	private SettMode             displayMode = SettMode.SET;
	
	private View              main = null;
	private TextView          colTitle = null;
	private LinearLayout      thumbMain = null;
	private ImageView         thumb = null;	
	private LinearLayout      buttonMain = null;
	private ImageButton       setTabBtn = null;
	private ImageButton       saveTabBtn = null;
	private ImageButton       rateTabBtn = null;
	private ImageButton       favTabBtn = null;
	private LinearLayout      setMain = null;
	private ImageButton       smallSquareSetBtn = null;
	private ImageButton       largeSquareSetBtn = null;
	private ImageButton       portraitSetBtn = null;
	private ImageButton       landscapeSetBtn = null;	
	private LinearLayout      saveMain = null;
	private ImageButton       smallSquareSaveBtn = null;
	private ImageButton       largeSquareSaveBtn = null;
	private ImageButton       portraitSaveBtn = null;
	private ImageButton       landscapeSaveBtn = null;
	private LinearLayout      rateMain = null;
	private RatingBar         rateBar = null;
	private ImageButton       rateBtn = null;
	private LinearLayout      favMain = null;
	private ImageButton       addFavBtn = null;
	private ImageButton       removeFavBtn = null;
	/**
	 * Built by Load from the activity's stored values; it stays null until the first Load, and
	 * ShowFavForm, LoadComplete and the favorite handlers in onClick all read its bgroundId.
	 */
	private FragmentBgroundListData selectedRowData = null;
	/**
	 * Each dialog field is non-null while its dialog is in use; the matching Show method does
	 * nothing while the field is set, and the Hide method dismisses the dialog and clears the
	 * field.
	 */
	private AlertDialog       rateDiag = null;
	/**
	 * Shared by the add and remove favorite dialogs, so one of them can only appear after
	 * HideFavDialog has cleared the other.
	 */
	private AlertDialog       favDiag  = null;
	private AlertDialog       setDiag  = null;
	private AlertDialog       saveDiag = null;
	private ProgressDialog    bgrDiag  = null;
	
	/**
	 * Screen size in pixels, filled by LoadDimensions; sm and lg hold the short and long sides and
	 * set the sizes that the set and save buttons ask for.
	 */
	private int desH = 0;
	private int desW = 0;
	private int sm = 0;
	private int lg = 0;
	
	private void Log(String s)
	{
		if(LOGGING)
		{
			Log.i(logKey, s);
		}
	}
	
	/**
	 * Prints the stack trace only when logging is on, so exceptions caught in onClick leave no
	 * trace otherwise.
	 */
	private void LogError(Exception e)
	{
		if(LOGGING)
		{
			e.printStackTrace();
		}
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
		Log("FragmentSett onActivityCreated");	        
        super.onActivityCreated(savedInstanceState);
	}

	/*********************** load dimensions *********************/
	private void LoadDimensions()
	{
		// Both are reset to 0, so the check below always passes and the metrics are read again on
		// every call.
		desH = 0;
		desW = 0;
		
		// get device dimensions dynamically
		if(desH <= 0 || desW <= 0)
		{
			// cApp must already be set by onCreate, since onCreateView calls this method.
			WindowManager wm = cApp.getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
		    wm.getDefaultDisplay().getMetrics(dm);
		    
		    desW = dm.widthPixels;
			desH = dm.heightPixels;
		}
		
		// Orders the sides whatever the rotation: a 1080x1920 portrait screen and a 1920x1080
		// landscape screen both give sm 1080 and lg 1920; equal sides take this branch and give sm
		// equal to lg.
		if(desW <= desH)
		{
			sm = desW;
			lg = desH;
		}
		else
		{
			sm = desH;
			lg = desW;
		}
	}
	
	@Override
	public void onAttach(Activity app)
	{	
		Log("FragmentSett onAttach");
		super.onAttach(app);
	}
	
	/**
	 * Inflates the layout and binds each of its views. addFavBtn and removeFavBtn start invisible
	 * until ShowFavForm picks which one to show.
	 */
	@Override
	public View onCreateView(LayoutInflater infl, 
							  ViewGroup container,
							  Bundle savedInstanceState)
	{
		LOGGING = AppConfig.LOGGING;
		Log("FragmentSett onCreateView");
		
		// Inflated with attachToRoot false; the returned view is attached by the fragment manager,
		// and the lookups below all search inside it.
		View v = infl.inflate(R.layout.bground_sett_fragment,container,false);
		main = v;
		
		// The views are looked up in each new layout, so a view made again after the old one was
		// destroyed is the one the panel shows and listens to.
		if(main != null)
		{
			colTitle = (TextView)main.findViewById(R.id.col_title);
		}
		
		if(main != null)
		{
			thumbMain = (LinearLayout)main.findViewById(R.id.thumbMain);
		}
		
		if(main != null)
		{
			thumb = (ImageView)main.findViewById(R.id.bgroundThumb);
		}
		
		if(main != null)
		{
			buttonMain = (LinearLayout)main.findViewById(R.id.buttonMain);
		}
		
		if(main != null)
		{
			// The set tab is bound to R.id.landscapeBtn and its form below to R.id.landscapeMain;
			// the save, rate and favorite tabs use saveBtn, starBtn and heartBtn.
			setTabBtn = (ImageButton)main.findViewById(R.id.landscapeBtn);
			setTabBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			saveTabBtn = (ImageButton)main.findViewById(R.id.saveBtn);
			saveTabBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			rateTabBtn = (ImageButton)main.findViewById(R.id.starBtn);
			rateTabBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			favTabBtn = (ImageButton)main.findViewById(R.id.heartBtn);
			favTabBtn.setOnClickListener(this);
		}
				
		if(main != null)
		{
			setMain = (LinearLayout)main.findViewById(R.id.landscapeMain);
		}
		
		if(main != null)
		{
			smallSquareSetBtn = (ImageButton)main.findViewById(R.id.smallSquareSetBtn);
			smallSquareSetBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			largeSquareSetBtn = (ImageButton)main.findViewById(R.id.largeSquareSetBtn);
			largeSquareSetBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			portraitSetBtn = (ImageButton)main.findViewById(R.id.portraitSetBtn);
			portraitSetBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			landscapeSetBtn = (ImageButton)main.findViewById(R.id.landscapeSetBtn);
			landscapeSetBtn.setOnClickListener(this);
		}

		if(main != null)
		{
			saveMain = (LinearLayout)main.findViewById(R.id.saveMain);
		}
		
		if(main != null)
		{
			smallSquareSaveBtn = (ImageButton)main.findViewById(R.id.smallSquareSaveBtn);
			smallSquareSaveBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			largeSquareSaveBtn = (ImageButton)main.findViewById(R.id.largeSquareSaveBtn);
			largeSquareSaveBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			portraitSaveBtn = (ImageButton)main.findViewById(R.id.portraitSaveBtn);
			portraitSaveBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			landscapeSaveBtn = (ImageButton)main.findViewById(R.id.landscapeSaveBtn);
			landscapeSaveBtn.setOnClickListener(this);
		}
		
		
		if(main != null)
		{
			rateMain = (LinearLayout)main.findViewById(R.id.rateMain);
		}
		
		if(main != null)
		{
			rateBar = (RatingBar)main.findViewById(R.id.rateBar);
		}
		
		if(main != null)
		{
			rateBtn = (ImageButton)main.findViewById(R.id.rateBgrBtn);
			rateBtn.setOnClickListener(this);
		}
		
		if(main != null)
		{
			favMain = (LinearLayout)main.findViewById(R.id.favMain);
		}
		
		if(main != null)
		{
			addFavBtn = (ImageButton)main.findViewById(R.id.addFavBtn);
			addFavBtn.setOnClickListener(this);
			addFavBtn.setVisibility(View.INVISIBLE);
		}
		
		if(main != null)
		{
			removeFavBtn = (ImageButton)main.findViewById(R.id.removeFavBtn);
			removeFavBtn.setOnClickListener(this);
			removeFavBtn.setVisibility(View.INVISIBLE);
		}
		
		// Measured again each time the view is created, so the size buttons use the screen metrics
		// read when this view was made.
		LoadDimensions();
		
		return v;
	}
	
	/**
	 * The OK listener is empty, so rateDiag stays set after the user closes the dialog; a later
	 * call shows nothing until HideRateDialog has run, which HideAllDialogs does at the start of
	 * each LoadComplete.
	 */
	public void ShowRateDialog()
	{
		if(rateDiag == null)
		{
			rateDiag = new AlertDialog.Builder(getActivity()).create();							 							  
			rateDiag.setMessage("Your rating has been sent!");
			rateDiag.setTitle("Rating Sent");
			rateDiag.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
							    new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) 
									{		
									}
							  });
			rateDiag.show();
		}
	}
	
	public void HideRateDialog()
	{
		if(rateDiag != null)
		{
			rateDiag.dismiss();
			rateDiag = null;
		}
	}
	
	/**
	 * Like the rate dialog, this stays non-null after OK is tapped and needs HideSetDialog before
	 * it can appear again.
	 */
	public void ShowSetDialog()
	{
		if(setDiag == null)
		{
			setDiag = new AlertDialog.Builder(getActivity()).create();							 							  
			setDiag.setMessage("Your new background image has been set!");
			setDiag.setTitle("Set Wallpaper");
			setDiag.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
							    new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) 
									{		
									}
							  });
			setDiag.show();
		}
	}
	
	public void HideSetDialog()
	{
		if(setDiag != null)
		{
			setDiag.dismiss();
			setDiag = null;
		}
	}
	
	public void ShowSaveDialog()
	{
		if(saveDiag == null)
		{
			saveDiag = new AlertDialog.Builder(getActivity()).create();							 							  
			// The message names the folder held in AppConfig.ROOT_DIR_FIN.
			saveDiag.setMessage("Your new background image has been saved to " + AppConfig.ROOT_DIR_FIN + "!");
			saveDiag.setTitle("Set Wallpaper");
			saveDiag.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
							    new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) 
									{		
									}
							  });
			saveDiag.show();
		}
	}
	
	public void HideSaveDialog()
	{
		if(saveDiag != null)
		{
			saveDiag.dismiss();
			saveDiag = null;
		}
	}
	

	/**
	 * Writes into the shared favDiag, so onClick calls HideFavDialog first; without that, a second
	 * favorite toggle would show no dialog.
	 */
	public void ShowFavAddDialog()
	{
		if(favDiag == null)
		{
			favDiag = new AlertDialog.Builder(getActivity()).create();							 							  
			favDiag.setMessage("This image has been added to your favorites!");
			favDiag.setTitle("Added to Favorites ");
			favDiag.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
							    new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) 
									{		
									}
							  });
			
			favDiag.show();
		}
	}
	
	public void ShowFavRemoveDialog()
	{
		if(favDiag == null)
		{
			favDiag = new AlertDialog.Builder(getActivity()).create();							 							  
			favDiag.setMessage("This image has been removed from your favorites.");
			favDiag.setTitle("Removed From Favorites");
			favDiag.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
							    new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) 
									{		
									}
							  });
			
			favDiag.show();
		}
	}
	
	public void HideFavDialog()
	{
		if(favDiag != null)
		{
			favDiag.dismiss();
			favDiag = null;
		}
	}
	
	/**
	 * A ProgressDialog owned by this fragment, separate from the activity's progress dialog opened
	 * through ShowProgDialog; the set and save buttons open it before they start a worker.
	 */
	public void ShowBgrProgDialog()
	{
		if(bgrDiag == null)
		{
			bgrDiag = new ProgressDialog(getActivity()); 							 							  
			bgrDiag.setMessage("Preparing your image...");
			bgrDiag.setTitle("Preparing Image");			
			bgrDiag.show();
		}
	}
	
	public void HideBgrProgDialog()
	{
		if(bgrDiag != null)
		{
			bgrDiag.dismiss();
			bgrDiag = null;
		}
	}
	
	/**
	 * The callback gets CallBackStart at the end of a Load and CallBackStop at the end of
	 * LoadComplete, and in both cases the fragment is passed as the argument; a null callback is
	 * skipped.
	 */
	public void SetEventHandler(FragmentSettCallBack cb)
	{
		callBack = cb;
	}
	
	public FragmentSettCallBack GetEventHandler()
	{
		return callBack;
	}
	
	public void HideButtonBar()
	{
		if(buttonMain != null)
		{
			buttonMain.setVisibility(View.GONE);
		}
	}
	
	public void ShowButtonBar()
	{
		if(buttonMain != null)
		{
			buttonMain.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each Hide form method collapses its form with GONE and swaps its tab to the unselected icon,
	 * while the tab itself stays visible.
	 */
	public void HideSetForm()
	{
		if(setMain != null)
		{
			setMain.setVisibility(View.GONE);
		}
		
		if(setTabBtn != null)
		{
			setTabBtn.setImageResource(R.drawable.set_button_unsel);
			setTabBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each Show form method makes its form visible and gives its tab the selected icon.
	 */
	public void ShowSetForm()
	{
		if(setMain != null)
		{
			setMain.setVisibility(View.VISIBLE);
		}
		
		if(setTabBtn != null)
		{
			setTabBtn.setImageResource(R.drawable.set_button_sel);
			setTabBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void HideSaveForm()
	{
		if(saveMain != null)
		{
			saveMain.setVisibility(View.GONE);
		}
		
		if(saveTabBtn != null)
		{
			saveTabBtn.setImageResource(R.drawable.save_button_unsel);
			saveTabBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void ShowSaveForm()
	{
		if(saveMain != null)
		{
			saveMain.setVisibility(View.VISIBLE);
		}
		
		if(saveTabBtn != null)
		{
			saveTabBtn.setImageResource(R.drawable.save_button_sel);
			saveTabBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void HideRateForm()
	{
		if(rateMain != null)
		{
			rateMain.setVisibility(View.GONE);
		}
		
		if(rateTabBtn != null)
		{
			rateTabBtn.setImageResource(R.drawable.star_button_unsel);
			rateTabBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void ShowRateForm()
	{
		if(rateMain != null)
		{
			rateMain.setVisibility(View.VISIBLE);
		}
		
		if(rateTabBtn != null)
		{
			rateTabBtn.setImageResource(R.drawable.star_button_sel);
			rateTabBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void HideFavForm()
	{
		if(favMain != null)
		{
			favMain.setVisibility(View.GONE);
		}
		
		if(favTabBtn != null)
		{
			favTabBtn.setImageResource(R.drawable.heart_button_unsel);
			favTabBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows only one of the add and remove buttons, chosen by whether the favorites list holds the
	 * selected id; the other is set to GONE. selectedRowData and both favorite buttons must exist,
	 * because they are used here without null checks.
	 */
	public void ShowFavForm()
	{
		if(favMain != null)
		{
			favMain.setVisibility(View.VISIBLE);
		}
		
		if(GetCapp().GetFavs().ContainsBgroundId(selectedRowData.bgroundId))
		{
			addFavBtn.setVisibility(View.GONE);
			removeFavBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			addFavBtn.setVisibility(View.VISIBLE);
			removeFavBtn.setVisibility(View.GONE);
		}

		if(favTabBtn != null)
		{
			favTabBtn.setImageResource(R.drawable.heart_button_sel);
			favTabBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public SettMode GetDisplayMode()
	{
		return displayMode;
	}
	
	/**
	 * Each mode hides the forms of the other three modes, and SET, SAVE and RATE also show their
	 * own form. A value that matches none of the four, such as null, leaves every form as it is
	 * but is still stored in displayMode.
	 */
	public void SetDisplayMode(SettMode v)
	{
		if(v == SettMode.SET)
		{
			ShowSetForm();
			HideSaveForm();
			HideRateForm();
			HideFavForm();
		}
		else if(v == SettMode.SAVE)
		{
			HideSetForm();
			ShowSaveForm();
			HideRateForm();
			HideFavForm();
		}
		else if(v == SettMode.RATE)
		{
			HideSetForm();
			HideSaveForm();
			ShowRateForm();
			HideFavForm();
		}
		else if(v == SettMode.FAVS)
		{
			HideSetForm();
			HideSaveForm();
			HideRateForm();
		}
		
		displayMode = v;
	}

	/**
	 * Compares v with each mode's toString and forwards to the enum overload; a null or unmatched
	 * string changes nothing, and displayMode keeps its old value.
	 */
	public void SetDisplayMode(String v)
	{
		if(v != null && v.equals(SettMode.SET.toString()))
		{
			SetDisplayMode(SettMode.SET);
		}
		else if(v != null && v.equals(SettMode.SAVE.toString()))
		{
			SetDisplayMode(SettMode.SAVE);
		}
		else if(v != null && v.equals(SettMode.RATE.toString()))
		{
			SetDisplayMode(SettMode.RATE);
		}
		else if(v != null && v.equals(SettMode.FAVS.toString()))
		{
			SetDisplayMode(SettMode.FAVS);
		}
	}
	
	public void ShowColTitle(String s)
	{
		if(colTitle != null)
		{
			colTitle.setText(s);
			colTitle.setVisibility(View.VISIBLE);
		}
	}
	
	public void HideColTitle()
	{
		if(colTitle != null)
		{
			colTitle.setVisibility(View.GONE);
		}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log("FragmentBgroundList onCreate");
		
		super.onCreate(savedInstanceState);
		
		// The host activity must be an ActivityCategory, or this cast throws ClassCastException.
		SetCapp((ActivityCategory)getActivity());
		SetContext(getActivity());
	    SetInflater(getActivity().getLayoutInflater());
	    SetHandler(new Handler());
	    SetResources(getActivity().getResources());
				
		LoadSettings();
		CreateObjects();
	}
	
	/**
	 * Opens the activity-level progress dialog; with cApp still null, nothing happens.
	 */
	public void ShowProgDialog()
	{
		if(cApp != null)
		{
			cApp.ShowProgDialog();
		}
	}
	
	public void HideProgDialog()
	{
		if(cApp != null)
		{
			cApp.HideProgDialog();
		}
	}
	
	/**
	 * Puts the bitmap into the view and makes the view visible; with a null view or bitmap,
	 * nothing changes, not even visibility.
	 */
	public synchronized void RefreshDrawableState(View iv, 
  										             Bitmap bmp,
  										             FragmentBgroundListData rowData)
	{
		 if(iv != null && bmp != null)
		 {
			 if(iv instanceof ImageView)
			 {
		   	     ((ImageView)iv).setImageBitmap(bmp);
			 }
			 else if(iv instanceof ImageButton)
			 {
		   	     ((ImageButton)iv).setImageBitmap(bmp);
			 }

			 iv.setVisibility(View.VISIBLE);
		 }
	}
	
	public synchronized void RefreshDrawableState(View iv, 
							                          Bitmap bmp,
							                          String key)
	{
		 if(iv != null && bmp != null)
		 {
			if(iv instanceof ImageView)
		    {
		   	     ((ImageView)iv).setImageBitmap(bmp);
		    }
			else if(iv instanceof ImageButton)
		    {
		   	     ((ImageButton)iv).setImageBitmap(bmp);
		    }
			
			iv.setVisibility(View.VISIBLE);
		 }
	}
	
	/**
	 * Closes the activity's progress and error dialogs and every dialog this fragment owns; each
	 * Hide call does nothing when its dialog is not open, so this can run at any time.
	 */
	public void HideAllDialogs()
	{
		HideProgDialog();
		HideErrorDialog();
		HideRateDialog();
		HideFavDialog();
		HideSetDialog();
		HideSaveDialog();
		HideBgrProgDialog();
	}
	
	/**
	 * Shows the rating dialog once a rating worker reports success; rateDiag must have been
	 * cleared by an earlier Hide for the dialog to appear.
	 */
	public synchronized void RateComplete()
	{
		Log("RateComplete");
		
		ShowRateDialog();
	}
	
	/**
	 * Runs after a Load and, in order, closes dialogs (including the progress dialog Load may have
	 * opened), clears loading so the next Load can start, syncs orientation in the activity and
	 * here, re-applies the mode, marks the favorite tab and notifies the callback. selectedRowData
	 * must be set by Load first.
	 */
	public synchronized void LoadComplete()
	{
		Log("LoadComplete");
		
        HideAllDialogs();
        
		loading = false;
		loadComplete = true;
		GetCapp().ProcessOrientation();
		ProcessOrientation();
		SetDisplayMode(GetDisplayMode());
		
		Log("Contains Bground Id: " + GetCapp().GetFavs().ContainsBgroundId(selectedRowData.bgroundId) + ", Id: " + selectedRowData.bgroundId);
		
		// The favorite tab icon shows whether the selected id is already a favorite.
		if(GetCapp().GetFavs().ContainsBgroundId(selectedRowData.bgroundId))
		{
			this.favTabBtn.setImageResource(R.drawable.remove_fav_sel);
		}
		else
		{
			this.favTabBtn.setImageResource(R.drawable.save_fav_sel);
		}
		
		if(this.callBack !=  null)
		{
			this.callBack.CallBackStop(this);
		}
	}
	
	public boolean GetLoadComplete()
	{
		return loadComplete;
	}
	
	/**
	 * Does nothing while a load is in progress. It opens the activity's progress dialog, resets
	 * the rating bar to 5 stars, builds selectedRowData from the activity's stored values, sets
	 * the favorite tab icon and starts the thumbnail worker with thumb, 0, this fragment and the
	 * key "last_thumb".
	 */
	public synchronized void Load()
	{
		if(!this.loading)
		{
			this.ShowProgDialog();
			this.loadComplete = false;
			this.loading = true;
			
			if(this.rateBar != null)
			{
				this.rateBar.setRating(5);
				this.rateBar.setVisibility(View.VISIBLE);
			}
			
			FragmentBgroundListData rowData = new FragmentBgroundListData();
	    	
			rowData.bgroundId = GetCapp().LoadSelectedBgrId();
			rowData.bgroundRowId = GetCapp().LoadSelectedBgrRowId();
	    	rowData.bgroundName = GetCapp().LoadSelectedBgrName();
			rowData.bgroundVersion = GetCapp().LoadSelectedBgrVersion();
			rowData.bgroundDownloads = GetCapp().LoadSelectedBgrDownloads();
			rowData.bgroundRating = GetCapp().LoadSelectedBgrRating();
						
			// Stored before the worker starts, so the click handlers and LoadComplete see the row
			// being loaded.
			this.selectedRowData = rowData;
			
			Log("Contains Bground Id: " + GetCapp().GetFavs().ContainsBgroundId(selectedRowData.bgroundId) + ", Id: " + selectedRowData.bgroundId);
			
			if(GetCapp().GetFavs().ContainsBgroundId(selectedRowData.bgroundId))
			{
				this.favTabBtn.setImageResource(R.drawable.remove_fav_sel);
			}
			else
			{
				this.favTabBtn.setImageResource(R.drawable.save_fav_sel);
			}
			
			Log("Loading icon for:" + rowData.bgroundId + " Name:" + rowData.bgroundName + " Downloads:" + rowData.bgroundDownloads + " Rating:" + rowData.bgroundRating + " RowId:" + rowData.bgroundRowId + " Version:" + rowData.bgroundVersion);
						
			FragmentSettBgrIconWorkerThread trd = new FragmentSettBgrIconWorkerThread(rowData, this.thumb, 0, this, "last_thumb");
			trd.start();
			
			if(this.callBack !=  null)
			{
				this.callBack.CallBackStart(this);
			}
		}
	}
	
	/**
	 * Works like Load() but opens the progress dialog only when prog is true; LoadComplete calls
	 * HideAllDialogs either way.
	 */
	public synchronized void Load(boolean prog)
	{
		if(!this.loading)
		{
			if(prog)
			{
				this.ShowProgDialog();
			}
			this.loadComplete = false;
			this.loading = true;
			
			if(this.rateBar != null)
			{
				this.rateBar.setRating(5);
				this.rateBar.setVisibility(View.VISIBLE);
			}
			
			FragmentBgroundListData rowData = new FragmentBgroundListData();
	    	
			rowData.bgroundId = GetCapp().LoadSelectedBgrId();
			rowData.bgroundRowId = GetCapp().LoadSelectedBgrRowId();
	    	rowData.bgroundName = GetCapp().LoadSelectedBgrName();
			rowData.bgroundVersion = GetCapp().LoadSelectedBgrVersion();
			rowData.bgroundDownloads = GetCapp().LoadSelectedBgrDownloads();
			rowData.bgroundRating = GetCapp().LoadSelectedBgrRating();
						
			this.selectedRowData = rowData;
			
			Log("Contains Bground Id: " + GetCapp().GetFavs().ContainsBgroundId(selectedRowData.bgroundId) + ", Id: " + selectedRowData.bgroundId);
			
			if(GetCapp().GetFavs().ContainsBgroundId(selectedRowData.bgroundId))
			{
				this.favTabBtn.setImageResource(R.drawable.remove_fav_sel);
			}
			else
			{
				this.favTabBtn.setImageResource(R.drawable.save_fav_sel);
			}
			
			Log("Loading icon for:" + rowData.bgroundId + " Name:" + rowData.bgroundName + " Downloads:" + rowData.bgroundDownloads + " Rating:" + rowData.bgroundRating + " RowId:" + rowData.bgroundRowId + " Version:" + rowData.bgroundVersion);
						
			FragmentSettBgrIconWorkerThread trd = new FragmentSettBgrIconWorkerThread(rowData, this.thumb, 0, this, "last_thumb");
			trd.start();
			
			if(this.callBack !=  null)
			{
				this.callBack.CallBackStart(this);
			}
		}
	}

	/************************ load settings *************************/
	private void LoadSettings()
	{
		
	}
	
	/************************ init objects **************************/
	private void CreateObjects()
	{
		
	}
	
	/************************ destroy objects ************************/
	private void DestroyObjects()
	{
		
	}
	
	/************************ look inflater *************************/
	public void SetInflater(LayoutInflater infl)
	{
		this.inflater = infl;
	}
	
	public LayoutInflater GetInflater()
	{
		return this.inflater;
	}
	
	/************************ context *************************/
	public void SetContext(Context cnt)
	{
		this.context = cnt;
	}
	
	public Context GetContext()
	{
		return this.context;
	}
	
	/************************ resources *************************/
	public void SetResources(Resources r)
	{
		this.res = r;
	}
	
	public Resources GetResources()
	{
		return this.res;
	}
	
	/************************ refresh handler ***********************/
	public void SetHandler(Handler h)
	{
		this.handler = h;
	}
	
	public Handler GetHandler()
	{
		return this.handler;
	}
	
	public void SetCreating(boolean b)
	{
		this.creating = b;
	}
	
	public boolean GetCreating()
	{
		return this.creating;
	}
	
	public void SetDestroying(boolean b)
	{
		this.destroying = b;
	}
	
	public boolean GetDestroying()
	{
		return this.destroying;
	}
	
	/********************* app ************************/
	public void SetCapp(ActivityCategory ca)
	{
		this.cApp = ca;
	}
	
	public ActivityCategory GetCapp()
	{
		return this.cApp;
	}
	
	public void SetPausing(boolean b)
	{
		this.pausing = b;
	}
	
	public boolean GetPausing()
	{
		return this.pausing;
	}
	
	public void SetIgnoreClicks(boolean b)
	{
		this.ignoreClicks = b;
	}
	
	public boolean GetIgnoreClicks()
	{
		return this.ignoreClicks;
	}
	
	public void ShowErrorDialog(String msg)
	{
		if(this.cApp !=  null)
		{
			this.cApp.ShowErrorDialog(msg);
		}
	}
	
	public void HideErrorDialog()
	{
		if(this.cApp !=  null)
		{
			this.cApp.HideErrorDialog();
		}
	}
	
	/********************* is landscape ************************/
	public void SetIsLandscape(boolean b)
	{
		// Setting landscape to false makes portrait true; SetIsPortrait below mirrors this.
		isLandscape = b;
		
		if(isLandscape)
		{
			isPortrait = false;
		}
		else
		{
			isPortrait = true;
		}
	}
	
	public boolean GetIsLandscape()
	{
		return isLandscape;
	}
	
	/********************* is portrait ************************/
	public void SetIsPortrait(boolean b)
	{
		isPortrait = b;
		
		if(isPortrait)
		{
			isLandscape = false;
		}
		else
		{
			isLandscape = true;
		}
	}
	
	public boolean GetIsPortrait()
	{
		return isPortrait;
	}
	
	/********************* overrides ******************************/
	@Override
	public void onPause()
	{
		// Records the pause before the superclass call; onResume below clears it the same way.
		SetPausing(true);
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		SetPausing(false);
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		Log("onDestroy=======");

		SetDestroying(true);
		// Every dialog still open goes with the activity, not just the progress one.
		HideAllDialogs();
		DestroyObjects();
		super.onDestroy();
	}
	
	/**
	 * Reads the orientation of the fragment's current configuration and updates the flags from it.
	 */
	public void ProcessOrientation()
	{
		ProcessOrientation(getResources().getConfiguration().orientation);
	}
	
	/**
	 * Only the landscape and portrait constants change the flags; any other orientation value,
	 * such as undefined, leaves both flags as they were.
	 */
	private void ProcessOrientation(int orientation)
	{
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
	  	{
	      if(!GetIsLandscape())
	      {
	    	  SetIsLandscape(true);
	      }
	  	}
	  	else if (orientation == Configuration.ORIENTATION_PORTRAIT) 
	    {
		  if(!GetIsPortrait())
	  	  {
	   	      SetIsPortrait(true);
		  }
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	
		// Keeps the flags in step with rotation without a reload; sm and lg need no update, since
		// LoadDimensions orders the sides independently of rotation.
		ProcessOrientation(newConfig.orientation);
	}

	@Override
	public void onClick(View v) 
	{
		// Any exception thrown while handling a click is caught and only logged when logging is
		// on, so a failing click leaves the panel in whatever state it had reached.
		try
		{
			// Each branch compares v with a button bound in onCreateView; a click from a view made
			// before the current one matches none of them and is ignored.
			if(v != null && v.equals(setTabBtn))
			{
				Log("Set Tab Button");
	
				SetDisplayMode(SettMode.SET);
			}
			else if(v != null && v.equals(saveTabBtn))
			{
				Log("Save Tab Button");
							
				SetDisplayMode(SettMode.SAVE);
			}
			else if(v != null && v.equals(rateTabBtn))
			{
				Log("Rate Tab Button");
				
				SetDisplayMode(SettMode.RATE);
			}
			else if(v != null && v.equals(favTabBtn))
			{
				Log("Fav Tab Button");
				
				// The heart tab switches to FAVS and at once toggles membership: a selected id
				// already in favorites is removed, otherwise it is added, and the matching dialog
				// is shown.
				SetDisplayMode(SettMode.FAVS);
				
				if(GetCapp().GetFavs().ContainsBgroundId(selectedRowData.bgroundId))
				{
					Log("Remove Fav Button");
					
					if(GetCapp() != null && GetCapp().GetFavs() != null)
					{
						Log("Remove Fav Button - AAA");
						
						GetCapp().GetFavs().RemoveBground(selectedRowData);

						HideFavDialog();
						ShowFavRemoveDialog();
						
						String catId = GetCapp().GetCatFrag().GetSelectedRowData().categoryId;
						
						// The tab icon is swapped only when the selected category id is not "-6";
						// with "-6" the icon keeps its old state.
						if(catId != null && !catId.equals("-6"))
						{
							Log("Remove Fav Button - AAA - 1");
							
							this.favTabBtn.setImageResource(R.drawable.save_fav_sel);
						}
					}
				}
				else
				{
					Log("Add Fav Button");
					
					if(GetCapp() != null && GetCapp().GetFavs() != null)
					{
						Log("Add Fav Button - BBB");
						
						GetCapp().GetFavs().AddBground(selectedRowData);
						
						HideFavDialog();
						ShowFavAddDialog();
						
						String catId = GetCapp().GetCatFrag().GetSelectedRowData().categoryId;
						
						if(catId != null && !catId.equals("-6"))
						{
							Log("Remove Fav Button - BBB - 1");
							
							this.favTabBtn.setImageResource(R.drawable.remove_fav_sel);
						}
					}
				}
			}
			else if(v != null && v.equals(this.smallSquareSetBtn))
			{
				Log("Small Scale Set Button: " + this.sm + "x" + this.sm);
				
				this.ShowBgrProgDialog();
				
				// The set buttons pass true as the last worker argument and the save buttons pass
				// false. With sm 1080 and lg 1920, the small square asks for 1080x1080, the large
				// square 1920x1920, portrait 1080x1920 and landscape 1920x1080.
				FragmentSettBgrBgroundWorkerThread trd = new FragmentSettBgrBgroundWorkerThread(this.selectedRowData, this.sm, this.sm, this, true);
				trd.start();
			}
			else if(v != null && v.equals(this.largeSquareSetBtn))
			{
				Log("Large Square Set Button: " + this.lg + "x" + this.lg);
				
				this.ShowBgrProgDialog();
				
				FragmentSettBgrBgroundWorkerThread trd = new FragmentSettBgrBgroundWorkerThread(this.selectedRowData, this.lg, this.lg, this, true);
				trd.start();
			}
			else if(v != null && v.equals(this.portraitSetBtn))
			{
				Log("Portrait Set Button: " + this.sm + "x" + this.lg);
				
				this.ShowBgrProgDialog();
				
				FragmentSettBgrBgroundWorkerThread trd = new FragmentSettBgrBgroundWorkerThread(this.selectedRowData, this.sm, this.lg, this, true);
				trd.start();
			}
			else if(v != null && v.equals(this.landscapeSetBtn))
			{
				Log("Landscape Set Button: " + this.lg + "x" + this.sm);
				
				this.ShowBgrProgDialog();
				
				FragmentSettBgrBgroundWorkerThread trd = new FragmentSettBgrBgroundWorkerThread(this.selectedRowData, this.lg, this.sm, this, true);
				trd.start();
			}
			else if(v != null && v.equals(this.smallSquareSaveBtn))
			{
				Log("Small Square Save Button: " + this.sm + "x" + this.sm);
				
				this.ShowBgrProgDialog();
				
				// Same four sizes as the set buttons, with false as the last worker argument.
				FragmentSettBgrBgroundWorkerThread trd = new FragmentSettBgrBgroundWorkerThread(this.selectedRowData, this.sm, this.sm, this, false);
				trd.start();
				
			}
			else if(v != null && v.equals(this.largeSquareSaveBtn))
			{
				Log("Large Square Save Button: " + this.lg + "x" + this.lg);
				
				this.ShowBgrProgDialog();
				
				FragmentSettBgrBgroundWorkerThread trd = new FragmentSettBgrBgroundWorkerThread(this.selectedRowData, this.lg, this.lg, this, false);
				trd.start();
				
			}
			else if(v != null && v.equals(this.portraitSaveBtn))
			{
				Log("Portrait Save Button: " + this.sm + "x" + this.lg);
				
				this.ShowBgrProgDialog();
				
				FragmentSettBgrBgroundWorkerThread trd = new FragmentSettBgrBgroundWorkerThread(this.selectedRowData, this.sm, this.lg, this, false);
				trd.start();
				
			}
			else if(v != null && v.equals(this.landscapeSaveBtn))
			{
				Log("Landscape Save Button: " + this.lg + "x" + this.sm);
				
				this.ShowBgrProgDialog();
				
				FragmentSettBgrBgroundWorkerThread trd = new FragmentSettBgrBgroundWorkerThread(this.selectedRowData, this.lg, this.sm, this, false);
				trd.start();
				
			}
			else if(v != null && v.equals(this.rateBtn))
			{
				Log("Rate Button");

				if(this.rateBar != null)
				{
					// Load resets the bar to 5, so the user must lower it for a smaller rating; a
					// value below 1 gets the activity's error dialog and no worker.
					float r = this.rateBar.getRating();
					
					if(r < 1)
					{
						this.GetCapp().ShowErrorDialog("You must choose a rating between 1 and 5 stars.");
					}
					else
					{
						// The rating is sent as a string, so a 4.5-star rating becomes "4.5".
						FragmentSettBgrRatingWorkerThread trd = new FragmentSettBgrRatingWorkerThread(this.selectedRowData, this, Float.toString(r));
						trd.start();
					}
				}
			}
			else if(v != null && v.equals(this.addFavBtn))
			{
				Log("Add Fav Button");
				
				if(GetCapp() != null && GetCapp().GetFavs() != null)
				{
					GetCapp().GetFavs().AddBground(selectedRowData);
					
					// The old favorite dialog is let go first, as the heart tab does.
					HideFavDialog();
					ShowFavAddDialog();
					
					String catId = GetCapp().GetCatFrag().GetSelectedRowData().categoryId;
					
					// When the selected category id equals "-6", the background list fragment
					// reloads its entries with false, so the list reflects the added favorite.
					if(catId != null && catId.equals("-6"))
					{
						GetCapp().GetBgrFrag().LoadEntries(false);
					}
				}
			}
			else if(v != null && v.equals(this.removeFavBtn))
			{
				Log("Remove Fav Button");
				
				// Mirrors the add button: removes the id, shows the remove dialog and reloads the
				// background list when the category id equals "-6".
				if(GetCapp() != null && GetCapp().GetFavs() != null)
				{
					GetCapp().GetFavs().RemoveBground(selectedRowData);
					
					HideFavDialog();
					ShowFavRemoveDialog();
					
					String catId = GetCapp().GetCatFrag().GetSelectedRowData().categoryId;
					
					if(catId != null && catId.equals("-6"))
					{
						GetCapp().GetBgrFrag().LoadEntries(false);
					}
				}
			}
		}
		catch(Exception e)
	    {
	  	  LogError(e);
	    }
	}
}
