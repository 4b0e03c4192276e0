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

/**
 * Backs a category list with a single-column list, a two-column grid (LIST_2) or an app list, and
 * picks which one from the runtime type of entries[0].
 */
public class FragmentCategoryListIconicAdapter extends ArrayAdapter<Object>
{
	private Context context = null;
	private LayoutInflater mInflater=null;
	/**
	 * The array currently shown. getView, SetMode and the filter's publishResults replace it, so
	 * it can differ from entriesOrig.
	 */
	private Object[] entries = null;
	/**
	 * Unfiltered flat copy. The filters and SetMode read from it so they never see filtered data.
	 */
	private Object[] entriesOrig = null;
	/**
	 * Grid form of the entries: each element is an ArrayList of two items, with null in the right
	 * slot when the count is odd.
	 */
	private Object[] entriesGrid = null;
	private Object[] entriesGridOrig = null;
	private FragmentCategoryList cApp = null;
	private boolean scrolling = false;
	private ViewMode mode = ViewMode.LIST;
	private ListRowMode rowMode = ListRowMode.CAT;
	private boolean recycle = false;
	/**
	 * Keys are row positions as strings. A position missing from this table gets a freshly
	 * inflated row on its next getView; the values are not read.
	 */
	private Hashtable<String,String> reQueue = null;
	
	private boolean LOGGING = AppConfig.LOGGING;
	private String logKey = "App";
	
	private static final boolean FAKE_GET_VIEW_EXCEPTION = false;
	
	private void Log(String s)
	{
		if (LOGGING)
			Log.i(logKey, s);
	}

	private void LogError(Exception s)
	{
		if (LOGGING)
			s.printStackTrace();
	}

	public FragmentCategoryListIconicAdapter(Context _context, int _id, Object[] _entries,
			LayoutInflater _mInflator, FragmentCategoryList app)
	{
		super(_context, _id, _entries);
		cApp = app;
		context = _context;
		entries = _entries;
		mInflater = _mInflator;
		// Take the copy before anything can reassign entries, so the unfiltered list stays
		// available for filtering and mode switches.
		entriesOrig = entries.clone();
		recycle = false;
		reQueue = new Hashtable<String, String>(50);
		
		// Pair the entries into grid rows by rounding an odd count up. For example, 5 entries
		// become 6, which gives 3 rows, and the last row is [e4, null].
		int len = entriesOrig.length;
		Log("Orig Length: " + len);
		if (len > 0)
		{
			// Calculate number of elements for grid view
			if ((len%2) != 0)
				len++;
			Log("New length: " + len);
			entriesGrid = new Object[len/2];			
			// Add our elements to grid array
			int pos = 0;
			for (int i=0;i<entriesGrid.length;i++)
			{				
				ArrayList<Object> ar = new ArrayList<Object>(2);
				if (pos < entries.length)
					ar.add(entries[pos++]);
				else
					ar.add(null);
				if (pos < entries.length)
					ar.add(entries[pos++]);
				else
					ar.add(null);
				entriesGrid[i] = ar;
			}			
			entriesGridOrig = entriesGrid.clone();
		}
		else
		{
			// No entries make an empty grid, so LIST_2 and its search still have rows to copy.
			entriesGrid = new Object[0];
			entriesGridOrig = new Object[0];
		}
	}
	
	public Object[] GetEntries() { return entries; }
	public Object[] GetEntriesOrig() { return entriesOrig; }
	public Object[] GetEntriesGrid() { return entriesGrid; }
	public Object[] GetEntriesGridOrig() { return entriesGridOrig; }
	
	/**
	 * Passing true clears reQueue, so every position inflates a new row the next time it is shown.
	 */
	public void SetRecycle(boolean b) 
	{ 
		recycle = b; 
		if (recycle)
			reQueue.clear();
	}
	
	/**
	 * Returns true when the position has not yet been given a fresh row since the last
	 * SetRecycle(true). Once AddToReQueue records the position, a recycled convertView can be
	 * reused.
	 */
	public boolean GetRecycle(int pos) 
	{ 
		boolean b = false; 
		String posStr = pos+"";
		if (!reQueue.containsKey(posStr))
		{
			Log("Position "+pos+" need to be recycled.");
			b = true;
		}
		return b; 
	}

	public boolean GetRecycle() { return recycle; }
	
	public void SetRowMode(ListRowMode m) { rowMode = m; }
	public ListRowMode GetRowMode() { return rowMode; }

	/**
	 * Switching mode swaps entries between the flat and paired arrays. This drops any active
	 * filter and forces every row to be re-inflated, because each layout uses a different holder.
	 */
	public void SetMode(ViewMode m) 
	{ 
		mode = m; 
		if (mode == ViewMode.LIST_2)
			entries = entriesGridOrig.clone();
		else
			entries = entriesOrig.clone();
		SetRecycle(true);
		notifyDataSetChanged();
	}
	public ViewMode GetMode() { return mode; }

	public boolean GetScrolling() { return scrolling; }
	public void SetScrolling(boolean b) { scrolling = b; }
	
	@Override
	public int getCount()
	{
		return(entries.length);
	}
	
	/**
	 * Records that the current position now has its own inflated row, so later calls to GetRecycle
	 * for it return false.
	 */
	private synchronized void AddToReQueue(int pos)
	{
		String posStr = pos+"";
		if (!reQueue.containsKey(posStr))
			reQueue.put(posStr, posStr);
	}
	
	/**
	 * Renders one flat category row and starts a background icon load for it. Returns null if
	 * entries[position] is null or an exception is caught.
	 */
	@SuppressLint("UseValueOf")
	private synchronized View GetViewCatList(int position, View convertView)
	{
		FragmentCategoryListData rowData = null;
		View view = null;
		FragmentCategoryListViewHolder viewHolder = null;
		try 
    	{
			// Don't generate icons if we are scrolling
			if (GetScrolling())
				return convertView;
			// Get our row data
			rowData = (FragmentCategoryListData) entries[position];
			if (rowData != null)
			{
				// A row is inflated when there is nothing to reuse, or when this position has not
				// had its own view since the last reset. Any other view is reused with its tagged
				// holder.
				if(convertView==null || GetRecycle(position))
				{				
					SetRecycle(false);
					convertView = mInflater.inflate(R.layout.category_list_row, null);
					AddToReQueue(position);
					// We do not have a holder, so create one
					viewHolder = new FragmentCategoryListViewHolder();
					viewHolder.categoryImg = (ImageView)convertView.findViewById(R.id.icon);
					viewHolder.categoryNameTxt = (TextView)convertView.findViewById(R.id.name);
					viewHolder.categoryCountTxt = (TextView)convertView.findViewById(R.id.count);
					viewHolder.pos = position;
					// Remember our view holder
					convertView.setTag(viewHolder);
				} 
				else 
				{
					if (convertView.getTag() instanceof FragmentCategoryListViewHolder)
					{
						// We have a holder, so reuse it
						viewHolder = (FragmentCategoryListViewHolder)convertView.getTag();				        
						viewHolder.pos = position;
					}
					else
						viewHolder = null;
					if (viewHolder == null)
					{
						// We do not have a holder, so create one
						viewHolder = new FragmentCategoryListViewHolder();
						viewHolder.categoryImg = (ImageView)convertView.findViewById(R.id.icon);
						viewHolder.categoryNameTxt = (TextView)convertView.findViewById(R.id.name);
						viewHolder.categoryCountTxt = (TextView)convertView.findViewById(R.id.count);						
						viewHolder.pos = position;
						// Remember our view holder
						convertView.setTag(viewHolder);				        
					}
				}
				if (viewHolder != null)
				{
					// A second check covers holders taken from another layout, which have no icon
					// view.
					if ((viewHolder.categoryImg == null) || GetRecycle(position))
					{
						SetRecycle(false);
						convertView = mInflater.inflate(R.layout.category_list_row, null);
						AddToReQueue(position);
						// We do not have a holder, so create one
						viewHolder = new FragmentCategoryListViewHolder();
						viewHolder.categoryImg = (ImageView)convertView.findViewById(R.id.icon);
						viewHolder.categoryNameTxt = (TextView)convertView.findViewById(R.id.name);
						viewHolder.categoryCountTxt = (TextView)convertView.findViewById(R.id.count);						
						viewHolder.pos = position;
						// Remember our view holder
						convertView.setTag(viewHolder);				        				
					}
					// Load image into background
					Hashtable<String, Object> q = cApp.GetQueue();
					String key = position+"";
					// If this position has a thread, cancel it
					if (q.containsKey(key))
					{
						// Cancel item thread if it exists
						Object ob = q.get(key);
						if (ob instanceof FragmentCategoryListCatIconWorkerThread)
						{
							FragmentCategoryListCatIconWorkerThread trd = (FragmentCategoryListCatIconWorkerThread) ob;
							if (trd != null)
								q.remove(key);
						}
						else
						{
							FragmentCategoryGridIconWorkerThread trd = (FragmentCategoryGridIconWorkerThread) ob;
							if (trd != null)
								q.remove(key);
						}
					}				
					// Kick off hash table thread that will load our image to the UI thread
					FragmentCategoryListCatIconWorkerThread trd = 
							new FragmentCategoryListCatIconWorkerThread(rowData.categoryId, 
									viewHolder.categoryImg, position, cApp, key);
					trd.start();
					// Update hash table
					q.put(key, trd);
					
					viewHolder.categoryNameTxt.setText(rowData.categoryName);
					
					// The count line comes from the owning app and is built from the name, id and
					// count.
					String txt = cApp.GetCapp().CatNamePlusImages(
							rowData.categoryName, rowData.categoryId,
							rowData.categoryCount);

					viewHolder.categoryCountTxt.setText(txt);
				}
			}
			view = convertView;
		} 
    	catch(Exception e)
    	{
    		if (LOGGING)
    			LogError(e);
    	}
		return(view);
	}

	/**
	 * Renders one grid row from a two-item ArrayList, using key position+"l" for the left cell and
	 * position+"r" for the right cell in the icon queue.
	 */
	private synchronized View GetViewCatGrid(int position, View convertView)
	{
		ArrayList<Object> ar = null;
		View view = null;
		FragmentCategoryList2ViewHolder viewHolder = null;
		try 
    	{
			// Don't generate icons if we are scrolling
			if (GetScrolling())
				return convertView;
			// Get our row data
			if (entries[position] == null)
				return convertView;
			if (!(entries[position] instanceof ArrayList))
				return convertView;
			
			ar = (ArrayList<Object>) entries[position];
			if (ar == null)
				return convertView;
			
			FragmentCategoryListData rowData = null;
			if(convertView==null || GetRecycle(position))
			{				
				SetRecycle(false);
				convertView = mInflater.inflate(R.layout.category_grid_row, null);
				AddToReQueue(position);
				// We do not have a holder, so create one
				viewHolder = new FragmentCategoryList2ViewHolder();
				viewHolder.rightCategoryImg = (ImageView)convertView.findViewById(R.id.iconRight);
				viewHolder.leftCategoryImg = (ImageView)convertView.findViewById(R.id.iconLeft);
				viewHolder.leftName = (TextView)convertView.findViewById(R.id.nameLeft);
				viewHolder.rightName = (TextView)convertView.findViewById(R.id.nameRight);
				viewHolder.pos = position;
				// Remember our view holder
				convertView.setTag(viewHolder);				
			} 
			else 
			{
				if (convertView.getTag() instanceof FragmentCategoryList2ViewHolder)
				{
					// We have a holder, so reuse it
					viewHolder = (FragmentCategoryList2ViewHolder)convertView.getTag();				        
					viewHolder.pos = position;				
				}
				else
					viewHolder = null;
				if (viewHolder == null)
				{
					// We do not have a holder, so create one
					viewHolder = new FragmentCategoryList2ViewHolder();
					viewHolder.rightCategoryImg = (ImageView)convertView.findViewById(R.id.iconRight);
					viewHolder.leftCategoryImg = (ImageView)convertView.findViewById(R.id.iconLeft);
					viewHolder.leftName = (TextView)convertView.findViewById(R.id.nameLeft);
					viewHolder.rightName = (TextView)convertView.findViewById(R.id.nameRight);					
					viewHolder.pos = position;
					// Remember our view holder
					convertView.setTag(viewHolder);				        
				}
			}
			if (viewHolder != null)
			{
				if ((viewHolder.leftCategoryImg == null) || 
						(viewHolder.rightCategoryImg == null) ||
						GetRecycle(position))
				{
					SetRecycle(false);
					convertView = mInflater.inflate(R.layout.category_grid_row, null);
					AddToReQueue(position);
					// We do not have a holder, so create one
					viewHolder = new FragmentCategoryList2ViewHolder();
					viewHolder.rightCategoryImg = (ImageView)convertView.findViewById(R.id.iconRight);
					viewHolder.leftCategoryImg = (ImageView)convertView.findViewById(R.id.iconLeft);
					viewHolder.leftName = (TextView)convertView.findViewById(R.id.nameLeft);
					viewHolder.rightName = (TextView)convertView.findViewById(R.id.nameRight);					
					viewHolder.pos = position;
					// Remember our view holder
					convertView.setTag(viewHolder);				        				
				}
				
				// Add data to our row
				Hashtable<String, Object> q = cApp.GetQueue();
				String key = null;				
				// i = 0 fills the left cell and i = 1 fills the right cell. Only the right slot
				// can be null, because pairing fills the left slot first.
				for (int i=0;i<2;i++)
				{
					rowData = (FragmentCategoryListData) ar.get(i);
					// If no data for right side, remove row
					if (rowData == null)
					{
						// Disable right side					
						viewHolder.rightCategoryImg.setVisibility(View.INVISIBLE);
						viewHolder.rightName.setVisibility(View.INVISIBLE);
						// If this position has a thread, cancel it
						key = position+"r";
						if (q.containsKey(key))
						{
							// Cancel item thread if it exists
							Object ob = q.get(key);
							if (ob instanceof FragmentCategoryListCatIconWorkerThread)
							{
								FragmentCategoryListCatIconWorkerThread trd = (FragmentCategoryListCatIconWorkerThread) ob;
								if (trd != null)
									q.remove(key);
							}
							else
							{
								FragmentCategoryGridIconWorkerThread trd = (FragmentCategoryGridIconWorkerThread) ob;
								if (trd != null)
									q.remove(key);
							}
						}
						continue;
					}
					// Enable right side
					viewHolder.rightCategoryImg.setVisibility(View.VISIBLE);
					viewHolder.rightName.setVisibility(View.VISIBLE);
					// If we got here we have data to display
					// on the appropriate side of the row						
					// Process left side of row
					if (i == 0)
					{
						key = position+"l";
						viewHolder.leftName.setText(rowData.categoryName);
						// Store data to image view to use later
						viewHolder.leftCategoryImg.setTag(rowData);
						viewHolder.leftCategoryImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v == null)
									return;
								if (v.getTag() instanceof FragmentCategoryListData)
								{
									FragmentCategoryListData rowData = (FragmentCategoryListData) v.getTag();
									if (rowData != null)
										cApp.ProcessItemClick(rowData);
								}
							}
						});
						// If this position has a thread, cancel it
						
						if (q.containsKey(key))
						{
							// Cancel item thread if it exists
							Object ob = q.get(key);
							if (ob instanceof FragmentCategoryListCatIconWorkerThread)
							{
								FragmentCategoryListCatIconWorkerThread trd = (FragmentCategoryListCatIconWorkerThread) ob;
								if (trd != null)
									q.remove(key);
							}
							else
							{
								FragmentCategoryGridIconWorkerThread trd = (FragmentCategoryGridIconWorkerThread) ob;
								if (trd != null)
									q.remove(key);
							}
						}
						// Kick off hash table thread that will load our image to the UI thread
						FragmentCategoryListCatIconWorkerThread trd = 
								new FragmentCategoryListCatIconWorkerThread(rowData.categoryId, 
										viewHolder.leftCategoryImg, position, cApp, key);
						trd.start();
						// Update hash table
						q.put(key, trd);
					}
					else if (i == 1)
					{
						key = position+"r";
						viewHolder.rightName.setText(rowData.categoryName);
						// Store data to image view to use later
						viewHolder.rightCategoryImg.setTag(rowData);
						viewHolder.rightCategoryImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v == null)
									return;
								if (v.getTag() instanceof FragmentCategoryListData)
								{
									FragmentCategoryListData rowData = (FragmentCategoryListData) v.getTag();
									if (rowData != null)
										cApp.ProcessItemClick(rowData);
								}
							}
						});
						// If this position has a thread, cancel it
						if (q.containsKey(key))
						{
							// Cancel item thread if it exists
							Object ob = q.get(key);
							if (ob instanceof FragmentCategoryListCatIconWorkerThread)
							{
								FragmentCategoryListCatIconWorkerThread trd = (FragmentCategoryListCatIconWorkerThread) ob;
								if (trd != null)
									q.remove(key);
							}
							else
							{
								FragmentCategoryGridIconWorkerThread trd = (FragmentCategoryGridIconWorkerThread) ob;
								if (trd != null)
									q.remove(key);
							}
						}
						// Kick off hash table thread that will load our image to the UI thread
						FragmentCategoryListCatIconWorkerThread trd = 
								new FragmentCategoryListCatIconWorkerThread(rowData.categoryId, 
										viewHolder.rightCategoryImg, position, cApp, key);
						trd.start();
						// Update hash table
						q.put(key, trd);
						
					}
				}
			}
			view = convertView;
    	} 
    	catch(Exception e)
    	{
    		LogError(e);
    	}
		return(view);
	}
	
	/**
	 * Renders one app row. Rows whose appId is "-12" (the error and no-match placeholders built in
	 * this class) get the generic icon instead of a loader thread.
	 */
	private synchronized View GetViewAppList(int position, View convertView)
	{
		MmgMktAppData rowData = null;
		View view = null;
		MmgMktViewHolder viewHolder = null;
		try 
    	{
			// Don't generate icons if we are scrolling
			if (GetScrolling())
				return convertView;
			// Get our row data
			rowData = (MmgMktAppData) entries[position];
			if(convertView==null || GetRecycle(position))
			{
				SetRecycle(false);
				convertView = mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
				AddToReQueue(position);
				// We do not have a holder, so create one
				viewHolder = new MmgMktViewHolder();
				viewHolder.appIcon = (ImageView)convertView.findViewById(R.id.appIcon);
				viewHolder.appNameTxt = (TextView)convertView.findViewById(R.id.appName);
				viewHolder.appDescTxt = (TextView)convertView.findViewById(R.id.appDesc);
				viewHolder.pos = position;
				// Remember our view holder
				convertView.setTag(viewHolder);
			} 
			else 
			{
				// viewHolder is still null at this point, so this branch always builds a new
				// holder from the reused view.
				if (viewHolder instanceof MmgMktViewHolder)
				{
					// We have a holder, so reuse it
					viewHolder = (MmgMktViewHolder)convertView.getTag();
					viewHolder.pos = position;				
				}
				else
					viewHolder = null;
				if (viewHolder == null)
				{
					// We do not have a holder, so create one
					viewHolder = new MmgMktViewHolder();
					viewHolder.appIcon = (ImageView)convertView.findViewById(R.id.appIcon);
					viewHolder.appNameTxt = (TextView)convertView.findViewById(R.id.appName);
					viewHolder.appDescTxt = (TextView)convertView.findViewById(R.id.appDesc);
					viewHolder.pos = position;
					// Remember our view holder
					convertView.setTag(viewHolder);				        
				}
			}
			if (viewHolder != null)
			{
				if ((viewHolder.appIcon == null) || GetRecycle(position))
				{
					SetRecycle(false);
					convertView = mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
					AddToReQueue(position);
					// We do not have a holder, so create one
					viewHolder = new MmgMktViewHolder();
					viewHolder.appIcon = (ImageView)convertView.findViewById(R.id.appIcon);
					viewHolder.appNameTxt = (TextView)convertView.findViewById(R.id.appName);
					viewHolder.appDescTxt = (TextView)convertView.findViewById(R.id.appDesc);
					viewHolder.pos = position;
					// Remember our view holder
					convertView.setTag(viewHolder);				        				
				}
				// Add data to our row
				viewHolder.appNameTxt.setText(rowData.appName);				
				viewHolder.appDescTxt.setText(rowData.appDesc);
				// If we have bad data, display generic icon				
				if ((rowData.appId != null) && rowData.appId.equals("-12"))
				{
					viewHolder.appIcon.setImageResource(R.drawable.icon);
				}
				else
				{					
					FragmentCategoryListAppIconWorkerThread trd = 
							new FragmentCategoryListAppIconWorkerThread(rowData.appId, 
									viewHolder.appIcon, position, cApp);
					trd.start();
				}
			}
			view = convertView;
    	} 
    	catch(Exception e)
    	{
    		LogError(e);
    	}
		return(view);
	}
	
	/**
	 * The layout is chosen from entries[0] alone, so all entries must share one type. Positions
	 * past the end get a blank app row.
	 */
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent)
	{	
		try 
    	{
			if (position < getCount())
			{				
				if ((entries != null) && (entries[0] instanceof MmgMktAppData))
				{
					convertView = GetViewAppList(position, convertView);					
				}
				else if ((entries != null) && (entries[0] instanceof FragmentCategoryListData))
				{	                	
					convertView = GetViewCatList(position, convertView);					
				}
				else if ((entries != null) && (entries[0] instanceof ArrayList))
				{	                	
					convertView = GetViewCatGrid(position, convertView);					
				}
			}
			else
				convertView = mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
			// Inner renderers return null on scroll or bad data, and the list cannot accept a null
			// row, so a blank app row is used instead.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
    	} 
		catch(Exception e)
    	{
    		if (LOGGING)
    			e.printStackTrace();
    		// Need to display a generic view indicating an error
    		convertView = mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
    		MmgMktAppData d = new MmgMktAppData();
    		d.appId = "-12";
    		d.appName = "List Error";
    		d.appDesc = "Could not render list row properly.";
    		d.appUrl = "";    		
    		Object[] entrs = new Object[] {d};
    		SetRowMode(ListRowMode.APP);
    		entries = entrs;
    		// Attempt to perform a refresh
    		notifyDataSetChanged();
    	}
		return(convertView);
	}

	/**
	 * Each call returns a new Filter. Its synchronized methods lock that Filter object, not the
	 * adapter.
	 */
	@Override
	public Filter getFilter()
	{
		Filter filter = new Filter()
		{
			@SuppressWarnings("unchecked")
				protected synchronized void publishResults(CharSequence constraint, FilterResults results)
				{
					// The filtered array becomes the shown list. Its element type must match the
					// current mode: pairs in LIST_2, flat objects otherwise.
					entries = (Object[]) results.values;
					Log("publishResults Results: " + entries.length + " Filter: " + constraint);
					notifyDataSetChanged();
				}

			// Matches lowercased category names against the lowercased constraint.
			private synchronized FilterResults FilterCatList(String constraint)
			{
				FilterResults oReturn = new FilterResults();			
				ArrayList<FragmentCategoryListData> results = new ArrayList<FragmentCategoryListData>();
				FragmentCategoryListData rowData = null;
				int count = 0;
				if ((constraint != null) && (!constraint.equals("")))
				{
					for (int i=0;i<entriesOrig.length;i++)
					{
						if (entriesOrig[i] instanceof FragmentCategoryListData)
						{
							rowData = (FragmentCategoryListData) entriesOrig[i];
							if (rowData.categoryName.toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH)))
							{
								results.add(rowData);
								count++;
							}
						}
					}
					oReturn.values = results.toArray();
					// No matches gives a single "-12" placeholder and switches rowMode to APP, so
					// the next empty search restores the originals through the APP branch.
					if ((oReturn.values == null) || (count == 0))
					{
						Log("No search results found 1");
						MmgMktAppData d = new MmgMktAppData();
			    		d.appId = "-12";
			    		d.appName = "No Data Found";
			    		d.appDesc = "No category data found for search string.";
			    		d.appUrl = "";
			    		Object[] entrs = new Object[] {d};
			    		rowMode = ListRowMode.APP;
			    		oReturn.values = entrs;						
					}
				}
				else
				{
					// If there is no search parameter, return all entries
					oReturn.values = entriesOrig.clone();
					rowMode = ListRowMode.CAT;
				}
				return oReturn;
			}

			// Searches both cells of every grid row, then pairs the matches again. For example, 3
			// matches become 2 rows: [m0, m1] and [m2, null].
			private synchronized FilterResults FilterCatGrid(String constraint)
			{
				FilterResults oReturn = new FilterResults();			
				ArrayList<FragmentCategoryListData> results = new ArrayList<FragmentCategoryListData>();
				FragmentCategoryListData rowData = null;
				ArrayList<Object> ar = null;
				int count = 0;
				if ((constraint != null) && (!constraint.equals("")))
				{
					for (int i=0;i<entriesGridOrig.length;i++)
					{
						if (entriesGridOrig[i] instanceof ArrayList)
						{
							ar = (ArrayList<Object>) entriesGridOrig[i];
							for (int j=0;j<ar.size();j++)
							{
								rowData = (FragmentCategoryListData) ar.get(j);
								if ((rowData != null) && (rowData.categoryName.toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH))))
								{
									results.add(rowData);
									count++;
								}								
							}
						}												
					}
					Object[] dt = results.toArray();
					int len = dt.length;
					if (len != 0)
					{						
						if ((len%2) != 0)
							len++;
						Object[] fin = new Object[len/2];			
						// Add our elements to grid array
						int pos = 0;
						for (int i=0;i<fin.length;i++)
						{				
							ArrayList<Object> ar2 = new ArrayList<Object>(2);
							if (pos < dt.length)
								ar2.add(dt[pos++]);
							else
								ar2.add(null);
							if (pos < dt.length)
								ar2.add(dt[pos++]);
							else
								ar2.add(null);
							fin[i] = ar2;
						}
						oReturn.values = fin;
					}
					else
						oReturn.values = null;
					if ((oReturn.values == null) || (count == 0))
					{
						Log("No search results found 1");
						MmgMktAppData d = new MmgMktAppData();
			    		d.appId = "-12";
			    		d.appName = "No Data Found";
			    		d.appDesc = "No category data found for search string.";
			    		d.appUrl = "";
			    		Object[] entrs = new Object[] {d};
			    		rowMode = ListRowMode.APP;
			    		oReturn.values = entrs;						
					}
				}
				else
				{
					// If there is no search parameter, return all entries
					oReturn.values = entriesGridOrig.clone();
					rowMode = ListRowMode.CAT;
				}
				return oReturn;
			}
			
			// Filters app rows by app name. An empty constraint returns the flat or paired
			// originals depending on mode.
			private synchronized FilterResults FilterAppList(String constraint)
			{
				FilterResults oReturn = new FilterResults();			
				ArrayList<MmgMktAppData> results = new ArrayList<MmgMktAppData>();
				MmgMktAppData rowData = null;
				int count = 0;
				if ((constraint != null) && (!constraint.equals("")))
				{
					for (int i=0;i<entriesOrig.length;i++)
					{
						if (entriesOrig[i] instanceof MmgMktAppData)
						{
							rowData = (MmgMktAppData) entriesOrig[i];
							if (rowData.appName.toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH)))
							{
								results.add(rowData);
								count++;
							}
						}
					}
					oReturn.values = results.toArray();
					if ((oReturn.values == null) || (count == 0))
					{
						Log("No search results found 2");
						MmgMktAppData d = new MmgMktAppData();
			    		d.appId = "-12";
			    		d.appName = "No Data Found";
			    		d.appDesc = "No category data found for search string.";
			    		d.appUrl = "";
			    		Object[] entrs = new Object[] {d};
			    		rowMode = ListRowMode.APP;
			    		oReturn.values = entrs;
					}
				}
				else
				{
					rowMode = ListRowMode.CAT;
					if (mode != ViewMode.LIST_2)
					{
						// If there is no search parameter, return all entries
						oReturn.values = entriesOrig.clone();
					}
					else if (mode == ViewMode.LIST_2)
					{
						oReturn.values = entriesGridOrig.clone();
					}
				}
				return oReturn;
			}
			
			// Runs off the UI thread. rowMode APP can mean either an app list or a placeholder
			// shown after a failed search. For a non-empty constraint an app list searches its
			// apps and a placeholder still searches the category originals; for an empty one it
			// restores them for the current mode.
			protected synchronized FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults oReturn = new FilterResults();			
				try
				{
					Log("Constraint: " + constraint);
					// In the non-APP branch, the constraint must not be null, because toString is
					// called on it directly.
					if (rowMode != ListRowMode.APP)
					{
						Log("Constraint: AAA");
						if (mode != ViewMode.LIST_2)
							return FilterCatList(constraint.toString());
						else if (mode == ViewMode.LIST_2)
							return FilterCatGrid(constraint.toString());
					}
					else if (rowMode == ListRowMode.APP)
					{
						Log("Constraint: BBB " + mode + ", " + rowMode);
						if ((constraint != null) && (!constraint.equals("")) && (entriesOrig.length > 0) && (entriesOrig[0] instanceof MmgMktAppData))
							return FilterAppList(constraint.toString());
						if (mode != ViewMode.LIST_2)
						{
							if ((constraint != null) && (!constraint.equals("")))
								return FilterCatList(constraint.toString());
							else
							{
								oReturn = new FilterResults();			
								oReturn.values = entriesOrig.clone();
								return oReturn;
							}
						}
						else if (mode == ViewMode.LIST_2)
						{
							if ((constraint != null) && (!constraint.equals("")))
								return FilterCatGrid(constraint.toString());
							else
							{
								oReturn = new FilterResults();			
								oReturn.values = entriesGridOrig.clone();
								return oReturn;
							}
						}
					}
				} 
				catch (Exception e)
				{
					LogError(e);
					// The shown rows stay as they are.
					oReturn.values = entries;
				}
				return oReturn;
			}
			
		};

		return filter;
	}	
}
