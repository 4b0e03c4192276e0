/*
 * Shows a scrollable list of app entries that a background worker loads, and opens the store page
 * of a tapped entry. onCreate stores the running instance in a static field, makes sure the icon
 * folder holds a ".nomedia" file, and then starts the worker. The worker fills entries and posts
 * RefreshList back through handler, which hides the progress dialog and binds a new adapter over
 * entries. Tapping a placeholder row (appId "-1") starts another load instead of opening a page,
 * and onDestroy clears the static instance.
 */
package com.pelrirel.mmg3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;
import com.pelrirel.app.MmgSd;

import java.io.File;

public class MmgMktAppList extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Static handle that the worker threads use to reach the live activity; it is set only when
	 * empty and cleared in onDestroy.
	 */
	public static MmgMktAppList cApp = null;

	public static final boolean LOGGING = false;
	public ListView lView = null;
	public LayoutInflater mInflater = null;
	public Context context = null;

	/**
	 * Filled by the worker thread before it posts RefreshList; onItemClick indexes into it with
	 * the position held in the row's view holder.
	 */
	public MmgMktAppData[] entries = null;

	public ProgressDialog prog = null;
	/**
	 * Created on the UI thread in onCreate, so runnables the worker posts to it run on the UI
	 * thread.
	 */
	public Handler handler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (cApp == null) {
			cApp = this;
		}
		setContentView(R.layout.mmg_mkt_app_list);

		if (context == null) {
			context = getBaseContext();
		}
		if (mInflater == null) {
			mInflater = getLayoutInflater();
		}
		if (handler == null) {
			handler = new Handler();
		}

		CheckNoMediaFile();
		LoadEntries();
	}
	
	/**
	 * Writes a one-byte ".nomedia" file into the icon folder, creating parent folders first, so
	 * media scanners skip the cached icons; any failure is swallowed.
	 */
	private void CheckNoMediaFile() {
		try {
			String path = MmgSd.GetRootPath(MmgMktAppListWorkerThread.rootDir);
			path = path + File.separator + ".nomedia";
			File ft = new File(path);
			ft.getParentFile().mkdirs();
			
			if (ft.exists() == false) {
				byte[] bt = { 0 };
				MmgSd.WriteFileData(path, bt);
			}
		}
		catch (Exception ex) {}
	}

	public void ShowProgDialog() {
		prog = new ProgressDialog(this);
		prog.setMessage("Loading app list..."); 
		prog.setTitle("App List");
		prog.show();
	}

	public void HideProgDialog() {
		if (prog != null) { prog.dismiss(); }
	}

	/**
	 * Either view may be null and is then skipped; invalidating the list makes the row redraw with
	 * the new bitmap.
	 */
	public void RefreshDrawableState(ImageView iv, Bitmap bmp) {
		if (iv != null) { iv.setImageBitmap(bmp); iv.setVisibility(View.VISIBLE); }
		if (lView != null) { lView.invalidate(); }
	}

	/**
	 * Runs on the UI thread through handler and builds a fresh adapter each time, so a reload
	 * replaces the whole list.
	 */
	public void RefreshList() {
		HideProgDialog();
		lView = (ListView) findViewById(R.id.aList);
		lView.setAdapter(
				new MmgMktAppListIconicAdapter(
						context, 
						R.layout.mmg_mkt_app_list, 
						entries, 
						mInflater));
		
		lView.setClickable(true);
		lView.setItemsCanFocus(true);
		lView.setDividerHeight(0);
		lView.setFastScrollEnabled(false);
		lView.setAnimationCacheEnabled(false);
		lView.setScrollingCacheEnabled(false);
		lView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null) {

			try {
				// The holder stores the position the adapter last bound to this row, which is used
				// to pick the entry.
				MmgMktViewHolder vh = (MmgMktViewHolder) view.getTag(); 
				MmgMktAppData rowData = entries[vh.pos];

				// An appId of "-1" marks the placeholder row left by an empty or failed load, so
				// tapping it retries the load.
				if (rowData.appId != null && rowData.appId.equals("-1") == false) {
					// On this platform appUrl is sent as the product_details_ean extra of a shop
					// details action instead of being opened as a URI.
					if (MmgAppSettings.PLATFORM == MmgPlatforms.NOOK) {
						Intent i = new Intent();
						i.setAction("com.bn.sdk.shop.details");
						i.putExtra("product_details_ean", rowData.appUrl);
						startActivity(i);
					}
					else {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowData.appUrl));
						startActivity(myIntent);
					}
				}
				else {
					LoadEntries();
				}
			}
			catch (Exception ex) {
				ShowErrorDialog("Could not process your request at this time.");
			}
		}
	}

	/**
	 * Each call starts a new worker thread that shows the progress dialog; nothing here stops an
	 * earlier worker that is still running.
	 */
	private void LoadEntries() {
		MmgMktAppListWorkerThread trd = new MmgMktAppListWorkerThread();
		trd.start();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		HideProgDialog();
		
		// Clearing it lets the next instance claim cApp in its onCreate.
		cApp = null;
	}

	public void CloseClick(View v) {
		try {
			finish();
		}
		catch (Exception ex) {
			ShowErrorDialog("Could not process your request at this time.");
		}
	}

	public void ShowErrorDialog(String msg) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Error!");
		alert.setMessage(msg);
		alert.setButton(AlertDialog.BUTTON3, "OK",
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
			}
		}); 
		alert.setIcon(R.drawable.icon_diag);
		alert.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		// Locks the screen back to portrait after any configuration change.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
