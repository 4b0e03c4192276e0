package com.pelrirel.mmg3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class FragmentBgroundListIconicAdapter extends ArrayAdapter<Object> {
	private Context context = null;
	private LayoutInflater mInflater = null;
	private Object[] entries = null;
	private Object[] entriesOrig = null;
	private Object[] entriesGrid = null;
	private Object[] entriesGridOrig = null;
	private FragmentBgroundList cApp = null;
	private boolean scrolling = false;
	private ViewMode mode = ViewMode.LIST;
	private ListRowMode rowMode = ListRowMode.CAT;
	private boolean recycle = false;
	private Hashtable<String, String> reQueue = null;
	private boolean LOGGING = false;
	private String logKey = "App";

	private static final boolean FAKE_GET_VIEW_EXCEPTION = false;

	private void Log(String message) {
		if (LOGGING)
			Log.i(logKey, message);
	}

	private void LogError(Exception e) {
		if (LOGGING)
			e.printStackTrace();
	}

	public FragmentBgroundListIconicAdapter(Context context, int textViewResourceId, Object[] objects, LayoutInflater inf, FragmentBgroundList cApp) {
		super(context, textViewResourceId, objects);
		LOGGING = AppConfig.LOGGING;
		this.cApp = cApp;
		this.context = context;
		this.entries = objects;
		this.mInflater = inf;
		this.entriesOrig = entries.clone();
		this.recycle = false;
		this.reQueue = new Hashtable<String, String>(50);

		// Build array for list mode 2 here
		int len = entriesOrig.length;
		Log("Orig Length: " + len);
		
		if (len > 0) {
			
			// Odd counts are rounded up so the last grid row still gets a slot. For example, 5
			// entries become 6, giving 3 rows, and the last row holds the fifth entry plus a null.
			if (len % 2 != 0)
				len++;
			
			Log("New length: " + len);
			

			// Each grid row holds two entries, so the row count is half the rounded length.
			entriesGrid = new Object[len / 2];

			int pos = 0;
			for (int i = 0; i < entriesGrid.length; i++) {

				// This uses a new ArrayList for each item to hold the two entries. THis is a bit inefficient
				// due to wasted space and the overhead of making lots of ArrayList items, but it is better than
				// the alternative, which is chaining each data element.
				ArrayList<Object> ar = new ArrayList<Object>(2);
				// Entries are taken in order, left then right. A position past the end yields a
				// null right-hand slot, and the grid view treats that null as "hide the right
				// side".
				if (pos < entries.length) {
					ar.add(entries[pos++]);
				} else {
					ar.add(null);
				}

				if (pos < entries.length) {
					ar.add(entries[pos++]);
				} else {
					ar.add(null);
				}

				entriesGrid[i] = ar;
			}

			// Copy to the orig grid
			entriesGridOrig = entriesGrid.clone();
		} else {
			// With no entries the grid is empty too, so LIST_2 and its search still have rows to
			// copy.
			entriesGrid = new Object[0];
			entriesGridOrig = new Object[0];
		}
	}

	public Object[] GetEntries() {
		return entries;
	}

	public Object[] GetEntriesOrig() {
		return entriesOrig;
	}

	public Object[] GetEntriesGrid() {
		return entriesGrid;
	}

	public Object[] GetEntriesGridOrig() {
		return entriesGridOrig;
	}

	/**
	 * Setting recycle to true empties the requeue. Every position then counts as new and gets a
	 * freshly inflated row instead of reusing a recycled view.
	 */
	public void SetRecycle(boolean recycled) {
		this.recycle = recycled;

		// When recycled, we want to clear the list of recycled items too
		if (this.recycle)
			reQueue.clear();
	}

	/**
	 * Returns true when this position has not been inflated since the last SetRecycle(true).
	 * Positions are keyed by their decimal string, so each position is inflated fresh once per
	 * reset.
	 */
	public boolean GetRecycle(int pos) {
		String posStr = "" + pos;
		boolean needsRecycle = false;

		// Recycle if the position is not in the requeue. The requeue
		// is cleared whenever recycle is set to true.
		if (!reQueue.containsKey(posStr)) {
			Log("Position " + pos + " need to be recycled.");
			needsRecycle = true;
		}

		return needsRecycle;
	}

	public boolean GetRecycle() {
		return this.recycle;
	}

	public void SetRowMode(ListRowMode rowMode) {
		this.rowMode = rowMode;
	}

	public ListRowMode GetRowMode() {
		return this.rowMode;
	}

	/**
	 * Callers switch between flat and paired data here. LIST_2 uses the grid rows, and every other
	 * mode uses the flat originals. Any active filter result is dropped, and the recycle reset
	 * makes every row reinflate in the new layout.
	 */
	public void SetMode(ViewMode mode) {
		// Set the mode through the flag. Modes are : List, Grid
		// Should refresh the list after mode has been set
		this.mode = mode;

		// Reset the main entries from the original list or grid data.
		if (mode == ViewMode.LIST_2)
			this.entries = entriesGridOrig.clone();
		else
			this.entries = entriesOrig.clone();

		// Must set recycle for this
		SetRecycle(true);
		this.notifyDataSetChanged();
	}

	public ViewMode GetMode() {
		return this.mode;
	}

	public boolean GetScrolling() {
		return this.scrolling;
	}

	public void SetScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	@Override
	public int getCount() {
		// Get the number of entries here
		return entries.length;
	}

	/**
	 * This is synchronized with the getView helpers so the check-then-put on the requeue is not
	 * interleaved.
	 */
	private synchronized void AddToReQueue(int pos) {
		String posStr = "" + pos;

		if (!reQueue.containsKey(posStr))
			reQueue.put(posStr, posStr);
	}

	/**
	 * This builds one category row and starts a background icon loader for it. While scrolling it
	 * returns convertView unchanged, so no loader threads are started during a fling. Any
	 * exception yields null, and getView replaces the null with a fallback row.
	 */
	@SuppressLint("UseValueOf")
	private synchronized View GetViewCatList(int position, View convertView) {
		try {
			if (!GetScrolling()) {
				FragmentBgroundListData rowData = (FragmentBgroundListData) entries[position];
				if (rowData != null) {
					// Don't go into here if no row data should exist
					FragmentBgroundListViewHolder holder = null;

					// Set to inflate and set the view
					if (convertView == null || GetRecycle(position)) {
						// The recycle flag is cleared on the first inflate after a reset. The
						// requeue alone then decides which positions still need fresh rows.
						SetRecycle(false);
						convertView = this.mInflater.inflate(R.layout.category_list_row, null);
						AddToReQueue(position);
					} else {
						if (convertView.getTag() instanceof FragmentBgroundListViewHolder) {
							holder = (FragmentBgroundListViewHolder) convertView.getTag();
							holder.pos = position;
						}
					}

					// Convert the view and set it
					if (holder == null) {
						holder = new FragmentBgroundListViewHolder();
						holder.bgroundImg = (ImageView) convertView.findViewById(R.id.icon);
						holder.bgroundNameTxt = (TextView) convertView.findViewById(R.id.name);
						holder.bgroundCountTxt = (TextView) convertView.findViewById(R.id.count);
						holder.pos = position;
						convertView.setTag(holder);
					}

					// Re-inflate if the holder has no image view or the row needs recycling
					if (holder.bgroundImg == null || GetRecycle(position)) {
						SetRecycle(false);
						convertView = this.mInflater.inflate(R.layout.category_list_row, null);
						AddToReQueue(position);
						holder = new FragmentBgroundListViewHolder();
						holder.bgroundImg = (ImageView) convertView.findViewById(R.id.icon);
						holder.bgroundNameTxt = (TextView) convertView.findViewById(R.id.name);
						holder.bgroundCountTxt = (TextView) convertView.findViewById(R.id.count);
						holder.pos = position;
						convertView.setTag(holder);
					}

					// Set up the thread, and add it to the list
					Hashtable<String, Object> q = this.cApp.GetQueue();

					String key = "" + position;
					if (q.containsKey(key)) {
						// See what type of worker we have here
						Object ob = q.get(key);
						if (ob instanceof FragmentBgroundListBgrIconWorkerThread) {
							FragmentBgroundListBgrIconWorkerThread trd = (FragmentBgroundListBgrIconWorkerThread) ob;
							if (trd != null)
								q.remove(key);
						} else {
							FragmentBgroundGridIconWorkerThread trd = (FragmentBgroundGridIconWorkerThread) ob;
							if (trd != null)
								q.remove(key);
						}
					}

					// Start the icon loader thread and track it in the queue
					FragmentBgroundListBgrIconWorkerThread trd = new FragmentBgroundListBgrIconWorkerThread(rowData, holder.bgroundImg, position, this.cApp, key);
					trd.start();
					q.put(key, trd);

					// Set the text for the row here.
					holder.bgroundNameTxt.setText(rowData.bgroundName);
					// The count line shows downloads and a rating out of 5, for example "120 4/5".
					String txt = rowData.bgroundDownloads + " " + rowData.bgroundRating + "/5";
					holder.bgroundCountTxt.setText(txt);

					// An id of -1 marks a placeholder background; its count is hidden.
					if (rowData.bgroundId.equals("-1")) {
						holder.bgroundCountTxt.setVisibility(View.INVISIBLE);
					} else {
						holder.bgroundCountTxt.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			LogError(e);
			convertView = null;
		}

		return convertView;
	}

	/**
	 * This builds one two-column grid row from a pair list. Worker keys are the position plus "l"
	 * or "r", for example "7l" and "7r", so the left and right loaders of the same row do not
	 * replace each other.
	 */
	private synchronized View GetViewCatGrid(int position, View convertView) {
		try {
			// Get the arraylist for the item
			if (!GetScrolling() && entries[position] != null && entries[position] instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> ar = (ArrayList<Object>) entries[position];

				if (ar != null) {
					FragmentBgroundList2ViewHolder holder = null;

					// Set to inflate and set the view
					if (convertView == null || GetRecycle(position)) {
						SetRecycle(false);
						convertView = this.mInflater.inflate(R.layout.category_grid_row, null);
						AddToReQueue(position);
					} else {
						if (convertView.getTag() instanceof FragmentBgroundList2ViewHolder) {
							holder = (FragmentBgroundList2ViewHolder) convertView.getTag();
							holder.pos = position;
						}
					}

					// Convert the view and set it
					if (holder == null) {
						holder = new FragmentBgroundList2ViewHolder();
						holder.rightCategoryImg = (ImageView) convertView.findViewById(R.id.iconRight);
						holder.leftCategoryImg = (ImageView) convertView.findViewById(R.id.iconLeft);
						holder.leftName = (TextView) convertView.findViewById(R.id.nameLeft);
						holder.rightName = (TextView) convertView.findViewById(R.id.nameRight);
						holder.pos = position;
						convertView.setTag(holder);
					}

					if (holder.leftCategoryImg == null || holder.rightCategoryImg == null || GetRecycle(position)) {
						SetRecycle(false);
						convertView = this.mInflater.inflate(R.layout.category_grid_row, null);
						AddToReQueue(position);
						holder = new FragmentBgroundList2ViewHolder();
						holder.rightCategoryImg = (ImageView) convertView.findViewById(R.id.iconRight);
						holder.leftCategoryImg = (ImageView) convertView.findViewById(R.id.iconLeft);
						holder.leftName = (TextView) convertView.findViewById(R.id.nameLeft);
						holder.rightName = (TextView) convertView.findViewById(R.id.nameRight);
						holder.pos = position;
						convertView.setTag(holder);
					}

					// An id of -1 on the left (first) entry marks a placeholder row, in which
					// case the right side is hidden as well.

					// Set the text for the item here, get the threading queue too
					Hashtable<String, Object> q = this.cApp.GetQueue();

					FragmentBgroundListData firstEntry = (FragmentBgroundListData) ar.get(0);

					// Process both left and right items
					for (int j = 0; j < 2; j++) {
						FragmentBgroundListData rowData = (FragmentBgroundListData) ar.get(j);

						// A missing entry hides the right side and drops its queued worker.
						if (rowData == null) {
							holder.rightCategoryImg.setVisibility(View.INVISIBLE);
							holder.rightName.setVisibility(View.INVISIBLE);

							String key = position + "r";
							if (q.containsKey(key)) {
								// See what type of worker we have here
								Object ob = q.get(key);
								if (ob instanceof FragmentBgroundListBgrIconWorkerThread) {
									FragmentBgroundListBgrIconWorkerThread trd = (FragmentBgroundListBgrIconWorkerThread) ob;
									if (trd != null)
										q.remove(key);
								} else {
									FragmentBgroundGridIconWorkerThread trd = (FragmentBgroundGridIconWorkerThread) ob;
									if (trd != null)
										q.remove(key);
								}
							}
						} else {
							// This must be done first before hooking up the thread.
							if (firstEntry != null && firstEntry.bgroundId != null && firstEntry.bgroundId.equals("-1")) {
								holder.rightCategoryImg.setVisibility(View.INVISIBLE);
								holder.rightName.setVisibility(View.INVISIBLE);
							} else {
								holder.rightCategoryImg.setVisibility(View.VISIBLE);
								holder.rightName.setVisibility(View.VISIBLE);
							}

							// Set the key according to its position
							String key = "";
							if (j == 0) {
								key = position + "l";

								// Hook up text 
								holder.leftName.setText(rowData.bgroundName);

								// This needed to support grid rows
								holder.leftCategoryImg.setTag(rowData);

								holder.leftCategoryImg.setOnClickListener(
										new View.OnClickListener() {
											public void onClick(View v) {
												// Get the Object from the Tag first
												if (v != null && v.getTag() instanceof FragmentBgroundListData) {
													FragmentBgroundListData rowData = (FragmentBgroundListData) v.getTag();

													// Ignore placeholder entries (id -1)
													if (rowData != null && rowData.bgroundId != null && !rowData.bgroundId.equals("-1")) {
														Log("Left image view was clicked: " + rowData.bgroundId);
														cApp.ProcessItemClick(rowData);
													}
												}
											}
										}
										);


								// Make sure the key is valid on the queue as well
								if (q.containsKey(key)) {
									// See what type of worker we have here
									Object ob = q.get(key);
									if (ob instanceof FragmentBgroundListBgrIconWorkerThread) {
										FragmentBgroundListBgrIconWorkerThread trd = (FragmentBgroundListBgrIconWorkerThread) ob;
										if (trd != null)
											q.remove(key);
									} else {
										FragmentBgroundGridIconWorkerThread trd = (FragmentBgroundGridIconWorkerThread) ob;
										if (trd != null)
											q.remove(key);
									}


								}

								// Start the icon loader thread and track it in the queue
								FragmentBgroundListBgrIconWorkerThread trd = new FragmentBgroundListBgrIconWorkerThread(rowData, holder.leftCategoryImg, position, this.cApp, key);
								trd.start();
								q.put(key, trd);
							} else if (j == 1) {
								// If firstEntry is hidden, then don't go into processing of the right part either.
								if (firstEntry != null && firstEntry.bgroundId != null && !firstEntry.bgroundId.equals("-1")) {
									key = position + "r";

									// Hook up text
									holder.rightName.setText(rowData.bgroundName);

									// This needed to support grid rows
									holder.rightCategoryImg.setTag(rowData);

									holder.rightCategoryImg.setOnClickListener(
											new View.OnClickListener() {
												public void onClick(View v) {
													// Get the Object from the Tag first
													if (v != null && v.getTag() instanceof FragmentBgroundListData) {
														FragmentBgroundListData rowData = (FragmentBgroundListData) v.getTag();

														// Ignore placeholder entries (id -1)
														if (rowData != null && rowData.bgroundId != null && !rowData.bgroundId.equals("-1")) {
															Log("Right image view was clicked: " + rowData.bgroundId);
															cApp.ProcessItemClick(rowData);
														}
													}
												}
											}
											);


									// Make sure the key is valid on the queue as well
									if (q.containsKey(key)) {
										// See what type of worker we have here
										Object ob = q.get(key);
										if (ob instanceof FragmentBgroundListBgrIconWorkerThread) {
											FragmentBgroundListBgrIconWorkerThread trd = (FragmentBgroundListBgrIconWorkerThread) ob;
											if (trd != null)
												q.remove(key);
										} else {
											FragmentBgroundGridIconWorkerThread trd = (FragmentBgroundGridIconWorkerThread) ob;
											if (trd != null)
												q.remove(key);
										}
									}

									// Start the icon loader thread and track it in the queue
									FragmentBgroundListBgrIconWorkerThread trd = new FragmentBgroundListBgrIconWorkerThread(rowData, holder.rightCategoryImg, position, this.cApp, key);
									trd.start();
									q.put(key, trd);
								} else {
									// First item is hidden, make the right image hidden as well
									holder.rightCategoryImg.setVisibility(View.INVISIBLE);
									holder.rightName.setVisibility(View.INVISIBLE);
								}
							} else {
								// Otherwise hide the right side
								holder.rightCategoryImg.setVisibility(View.INVISIBLE);
								holder.rightName.setVisibility(View.INVISIBLE);
							}

						}
					}
				}
			}
		} catch (Exception e) {
			LogError(e);
			convertView = null;
		}

		return convertView;
	}

	/**
	 * This builds a row for app market data. Entries with id "-12" are synthetic rows made by this
	 * class, such as "No Data Found" and "List Error". They show the bundled icon and start no
	 * loader, because there is no real app to fetch.
	 */
	private synchronized View GetViewAppList(int position, View convertView) {
		try {
			if (!GetScrolling()) {
				MmgMktAppData rowData = (MmgMktAppData) entries[position];

				// Create for later use
				MmgMktViewHolder holder = null;

				// Set to inflate and set the view
				if (convertView == null || GetRecycle(position)) {
					SetRecycle(false);
					convertView = this.mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
					AddToReQueue(position);
					holder = new MmgMktViewHolder();
					holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
					holder.appNameTxt = (TextView) convertView.findViewById(R.id.appName);
					holder.appDescTxt = (TextView) convertView.findViewById(R.id.appDesc);
					holder.pos = position;
					convertView.setTag(holder);
				} else {
					if (holder instanceof MmgMktViewHolder) {
						holder = (MmgMktViewHolder) convertView.getTag();
						holder.pos = position;
					}
				}

				// Convert the view and set it
				if (holder == null) {
					holder = new MmgMktViewHolder();
					holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
					holder.appNameTxt = (TextView) convertView.findViewById(R.id.appName);
					holder.appDescTxt = (TextView) convertView.findViewById(R.id.appDesc);
					holder.pos = position;
					convertView.setTag(holder);
				}

				// Re-inflate if the holder has no icon view or the row needs recycling
				if (holder.appIcon == null || GetRecycle(position)) {
					SetRecycle(false);
					convertView = this.mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
					AddToReQueue(position);
					holder = new MmgMktViewHolder();
					holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
					holder.appNameTxt = (TextView) convertView.findViewById(R.id.appName);
					holder.appDescTxt = (TextView) convertView.findViewById(R.id.appDesc);
					holder.pos = position;
					convertView.setTag(holder);
				}

				// For this view of the list, the name and description are what
				// matter
				holder.appNameTxt.setText(rowData.appName);
				holder.appDescTxt.setText(rowData.appDesc);

				// Built-in entries (id -12) use the app icon resource instead of
				// starting a new icon loader thread
				if (rowData.appId != null && rowData.appId.equals("-12")) {
					holder.appIcon.setImageResource(R.drawable.icon);
				} else {
					// Start the icon loader thread
					FragmentBgroundListAppIconWorkerThread trd = new FragmentBgroundListAppIconWorkerThread(rowData.appId, holder.appIcon, position, cApp);
					trd.start();
				}

			}
		} catch (Exception e) {
			LogError(e);
			convertView = null;
		}

		return convertView;
	}

	/**
	 * The row type is chosen from the class of the first entry, so every entry in the array is
	 * assumed to share one type.
	 */
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (position < getCount()) {
				if (entries != null && entries[0] instanceof MmgMktAppData) {
					// Here we are creating the row view for the app list page on the mmg market
					convertView = GetViewAppList(position, convertView);
				} else if (entries != null && entries[0] instanceof FragmentBgroundListData) {
					// Here we are creating the row view for the category page
					convertView = GetViewCatList(position, convertView);
				} else if (entries != null && entries[0] instanceof ArrayList<?>) {
					convertView = GetViewCatGrid(position, convertView);
				}
			} else {
				// Positions past the current count can be requested just after the data shrinks,
				// for example when a filter publishes fewer results. A plain app row is returned
				// so the list still gets a view.
				convertView = this.mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
			}

			// Check view is null and inflate it here
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
			}
		} catch (Exception e) {
			LogError(e);

			// Show a string error message to app and return the view that would show it to user
			convertView = mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
			MmgMktAppData d = new MmgMktAppData();
			d.appId = "-12";
			d.appName = "List Error";
			d.appDesc = "Could not render list row properly.";
			d.appUrl = "";
			Object[] entrs = { d };

			// Force a mode of app
			this.rowMode = ListRowMode.APP;
			this.entries = entrs;
			notifyDataSetChanged();
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected synchronized void publishResults(CharSequence constraint, FilterResults filterResults) {
				// The filter result replaces the working entries. The original arrays are never
				// changed, so clearing the search can restore them.
				entries = (Object[]) filterResults.values;
				Log("publishResults Results: " + entries.length + " Filter: " + constraint);
				notifyDataSetChanged();
			}

			@SuppressWarnings("unchecked")
			private synchronized FilterResults FilterCatList(String constraint) {
				// This should filter the data for category and return the values here
				FilterResults oReturn = new FilterResults();
				final ArrayList<FragmentBgroundListData> results = new ArrayList<FragmentBgroundListData>();

				// Track how many items are set in the filter, if we have no valid items to show and need to special handle
				int count = 0;

				// Empty search will revert back to the original list. So will search
				// strings of length 0
				if (constraint != null && !constraint.equals("")) {
					for (int i = 0; i < entriesOrig.length; i++) {
						// Check the type to make sure we are dealing with the right data object here
						if (entriesOrig[i] instanceof FragmentBgroundListData) {
							FragmentBgroundListData rowData = (FragmentBgroundListData) entriesOrig[i];

							// Just return if the name contains the search string
							if (rowData.bgroundName.toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH))) {
								results.add(rowData);
								count++;
							}
						}
					}

					oReturn.values = results.toArray();
					// With no match, the results become one "-12" placeholder and row mode
					// switches to APP. Later filtering then follows the APP branch of
					// performFiltering.
					if (oReturn.values == null || count == 0) {
						// Show a single "No Data Found" item instead
						Log("No search results found 1");
						MmgMktAppData d = new MmgMktAppData();
						d.appId = "-12";
						d.appName = "No Data Found";
						d.appDesc = "No category data found for search string.";
						d.appUrl = "";
						Object[] entrs = { d };

						// Force a mode of app
						rowMode = ListRowMode.APP;
						oReturn.values = entrs;
					}
				} else {
					// This will happen after backing out of searching mode
					oReturn.values = entriesOrig.clone();
					rowMode = ListRowMode.CAT;
				}

				return oReturn;
			}

			@SuppressWarnings("unchecked")
			private synchronized FilterResults FilterCatGrid(String constraint) {
				FilterResults oReturn = new FilterResults();
				final ArrayList<FragmentBgroundListData> results = new ArrayList<FragmentBgroundListData>();

				// This counts how many filtered records we have, if 0, filter returned no results
				int count = 0;

				if (constraint != null && !constraint.equals("")) {
					// Loop through the original backup list
					for (int i = 0; i < entriesGridOrig.length; i++) {
						if (entriesGridOrig[i] instanceof ArrayList<?>) {
							// We found an array list. This array list should hold an array list
							// of 2 objects. Get the left and right elements and query
							ArrayList<Object> ar = (ArrayList<Object>) entriesGridOrig[i];

							// Loop through elements of the array, there are only 2
							for (int j = 0; j < ar.size(); j++) {
								// Coerce the object into the data interface here
								FragmentBgroundListData rowData = (FragmentBgroundListData) ar.get(j);

								// Just return if the name contains the search string
								if (rowData != null && rowData.bgroundName.toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH))) {
									results.add(rowData);
									count++;
								}
							}
						}
					}

					// Convert the data to an object array here for starters
					Object[] dt = results.toArray();

					// Allocate a new grid array for the results every time, so the
					// original class data is not changed
					int len = dt.length;

					// The number of items has to be greater than zero or we will have no
					// results returned back.
					if (len != 0) {
						// Get set to process it
						if (len % 2 != 0)
							len++;

						// Create the grid layout here from the data
						Object[] fin = new Object[len / 2];

						int pos = 0;
						for (int i = 0; i < fin.length; i++) {

							// This uses a new ArrayList for each item to hold the two entries. THis is a bit inefficient
							// due to wasted space and the overhead of making lots of ArrayList items, but it is better than
							// the alternative, which is chaining each data element.
							ArrayList<Object> ar = new ArrayList<Object>(2);
							if (pos < dt.length) {
								ar.add(dt[pos++]);
							} else {
								ar.add(null);
							}

							if (pos < dt.length) {
								ar.add(dt[pos++]);
							} else {
								ar.add(null);
							}

							fin[i] = ar;
						}

						// Set to the original filter array now that this has been done
						oReturn.values = fin;
					} else {
						oReturn.values = null;
					}

					if (oReturn.values == null || count == 0) {
						// Show a single "No Data Found" item instead
						Log("No search results found 1");
						MmgMktAppData d = new MmgMktAppData();
						d.appId = "-12";
						d.appName = "No Data Found";
						d.appDesc = "No category data found for search string.";
						d.appUrl = "";
						Object[] entrs = { d };

						// Force a mode of app
						rowMode = ListRowMode.APP;
						oReturn.values = entrs;
					}
				} else {
					// This will happen after backing out of searching mode
					oReturn.values = entriesGridOrig.clone();
					rowMode = ListRowMode.CAT;
				}

				return oReturn;
			}

			@SuppressWarnings("unchecked")
			private synchronized FilterResults FilterAppList(String constraint) {
				// This should filter the data for apps and return the values here
				FilterResults oReturn = new FilterResults();
				final ArrayList<MmgMktAppData> results = new ArrayList<MmgMktAppData>();

				// This counts how many filtered records we have, if 0, filter returned no results
				int count = 0;

				// Empty search will revert back to the original list
				if (constraint != null && !constraint.equals("")) {
					for (int i = 0; i < entriesOrig.length; i++) {
						// Check the type to make sure we are dealing with the right data object here
						if (entriesOrig[i] instanceof MmgMktAppData) {
							MmgMktAppData rowData = (MmgMktAppData) entriesOrig[i];

							// Just return if the name contains the search string
							if (rowData.appName.toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH))) {
								results.add(rowData);
								count++;
							}
						}
					}

					oReturn.values = results.toArray();
					if (oReturn.values == null || count == 0) {
						// Show a single "No Data Found" item instead
						Log("No search results found 2");
						MmgMktAppData d = new MmgMktAppData();
						d.appId = "-12";
						d.appName = "No Data Found";
						d.appDesc = "No category data found for search string.";
						d.appUrl = "";
						Object[] entrs = { d };

						// Force a mode of app
						rowMode = ListRowMode.APP;
						oReturn.values = entrs;
					}
				} else {
					// Check the category to show here. Grid mode needs a different set here
					rowMode = ListRowMode.CAT;
					// Clearing the search here restores whichever original set matches the current
					// view mode, because the rows shown before the search could be flat or paired.
					if (mode != ViewMode.LIST_2) {
						// This will happen after backing out of searching mode
						oReturn.values = entriesOrig.clone();
					} else {
						oReturn.values = entriesGridOrig.clone();
					}
				}

				return oReturn;
			}

			// The branch is chosen by row mode, then by view mode. APP row mode is also what a "no
			// results" placeholder sets, so a new non-empty search from that state still filters
			// the category data; only a page of app rows searches its apps. An exception leaves
			// the shown rows as they are.
			@Override
			protected synchronized FilterResults performFiltering(CharSequence constraint) {
				// Pick the filter from the current row mode and view mode
				try {
					Log("Constraint: " + constraint);

					if (rowMode != ListRowMode.APP) {
						Log("Constraint: AAA");

						if (mode != ViewMode.LIST_2) {
							// List 1 Mode
							return FilterCatList(constraint.toString());
						} else if (mode == ViewMode.LIST_2) {
							// List 2 Mode
							return FilterCatGrid(constraint.toString());
						}

					} else if (rowMode == ListRowMode.APP) {
						Log("Constraint: BBB");

						if (constraint != null && !constraint.equals("") && entriesOrig.length > 0 && entriesOrig[0] instanceof MmgMktAppData) {
							return FilterAppList(constraint.toString());
						}

						if (mode != ViewMode.LIST_2) {
							// List 1 Mode
							if (constraint != null && !constraint.equals(""))
								return FilterCatList(constraint.toString());
							else {
								FilterResults oReturn = new FilterResults();
								oReturn.values = entriesOrig.clone();
								return oReturn;
							}
						} else if (mode == ViewMode.LIST_2) {
							// List 2 Mode
							if (constraint != null && !constraint.equals(""))
								return FilterCatGrid(constraint.toString());
							else {
								FilterResults oReturn = new FilterResults();
								oReturn.values = entriesGridOrig.clone();
								return oReturn;
							}
						}
					}
				} catch (Exception e) {
					LogError(e);
				}

				// Fallback when no filter applied: the shown rows stay
				FilterResults oReturn = new FilterResults();
				oReturn.values = entries;
				return oReturn;
			}
		};

		return filter;
	}
}
