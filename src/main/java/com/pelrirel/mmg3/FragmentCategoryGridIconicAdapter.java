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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Grid adapter for categories: each cell is the icon ImageView, filled by a worker thread
 * registered in the owning list's queue under the position string.
 */
public class FragmentCategoryGridIconicAdapter extends ArrayAdapter<Object>
{
	private static final boolean FAKE_GET_VIEW_EXCEPTION = false;  // Exception testing flag, should be false
	
	
	// Class variables
	private Context						context				= null;
	private LayoutInflater				mInflater			= null;
	
	private Object[]					entries				= null;
	/**
	 * Unfiltered copy taken at construction; every filter pass reads from this array, while
	 * entries holds only the current filtered result.
	 */
	private Object[]					entriesOrig			= null;
	
	private FragmentCategoryList									cApp				= null;
	private boolean						scrolling			= false;
	private boolean						recycle				= false;
	private Hashtable<String, String>	reQueue				= null;
	

	public boolean						LOGGING				= false;
	private String 						logKey 				= "App";
	
	
	/*
	 * Constructor for the category grid adapter
	 */
	
	public FragmentCategoryGridIconicAdapter(Context context, int rowLayoutId, Object[] objects, LayoutInflater mInflater,  FragmentCategoryList app)
	{
		super(context, rowLayoutId, objects);
		LOGGING 	= AppConfig.LOGGING;				// Logging status

		this.cApp		= app;
		this.context	= context;
		this.entries	= objects;
		this.mInflater	= mInflater;
		// backup the entries in a new variable
		this.entriesOrig = this.entries.clone();
		this.recycle = false;
		// Keys are position strings for cells already inflated by this adapter; a position missing
		// here gets a fresh view instead of reusing convertView.
		this.reQueue = new Hashtable<String,String>(50);	
	}	
	
	/**
	 * Logging method with log statements
	 * @param s
	 */
	
	private void Log(String s)
	{
		if (LOGGING)
			Log.i(logKey, s);
	} 
	
	/**
	 * Logging method with exception statements 
	 */
	
	private void LogError(Exception e)
	{
		if (LOGGING)
			e.printStackTrace();
	}

	
	/**
	 * Getters and Setters
	 */
	
	public Object[] GetEntries()
	{
		return this.entries;
	}

	public Object[] GetEntriesOrig()
	{
		return this.entriesOrig;
	}

	public void SetRecycle(boolean recycle)
	{
		this.recycle = recycle;
		// Turning recycling on forgets every inflated position, so each position inflates anew on
		// its next getView.
		if (this.recycle)
			this.reQueue.clear();
	}
	
	/*
	 * Returns whether or not to create a new view for the current position in the list 
	 * because it wasn't already created and added to the adapter last time around.
	 */
	public boolean GetRecycle(int position)
	{
		boolean ret	= false;
		String key	= position+"";
		if (!this.reQueue.containsKey(key))
		{
			Log("Position " + position + " need to be recycled.");
			ret = true;
		}
		return ret;
	}
	
	/*
	 * Returns the recycle flag.
	 */
	
	public boolean GetRecycle()
	{
		return this.recycle;
	}

	public boolean GetScrolling()
	{
		return this.scrolling;
	}

	public void SetScrolling(boolean scrolling)
	{
		this.scrolling = scrolling;
	}

	@Override
	public int getCount()
	{
		// Counts the filtered entries, not entriesOrig, so the grid shrinks as the filter narrows.
		return this.entries.length;
	}
		
	/**
	 * Returns the filter
	 */
	
	@Override
	public Filter getFilter()
	{
		Filter filter = new Filter()
		{
			/**
			 * Method to control displaying the results.
			 */
			
			@Override
			protected synchronized void publishResults(CharSequence sequence, Filter.FilterResults results)
			{
				// Replaces the visible entries with the filter result; on an exception
				// performFiltering hands back the entries already shown.
				entries = (Object[]) results.values;
				Log("publishResults Results: " + entries.length + " Filter: " + sequence);
		        notifyDataSetChanged();
			}

			/**
			 * Worker thread method to control the category filtering.
			 */
			
			private synchronized Filter.FilterResults FilterCatList(String filter)
			{
				Filter.FilterResults oReturn = new Filter.FilterResults();
				ArrayList<FragmentCategoryListData> results = new ArrayList<FragmentCategoryListData>();
				int count = 0;
				
				// no filter text filled in; return full list
				if (filter == null || filter.equals(""))
				{
					// A copy is returned so later changes to the shown entries never reach the
					// backup array.
					oReturn.values = entriesOrig.clone();
				}
				// filter the search key
				else
				{
					// add category if text is found in its name
					
					for (int i=0; i < entriesOrig.length; i++)
					{
						if (entriesOrig[i] instanceof FragmentCategoryListData)
						{
							FragmentCategoryListData catData = (FragmentCategoryListData) entriesOrig[i];
							// Case-insensitive substring match using English lowercasing, so the
							// result does not vary with the device locale; entries that are not
							// FragmentCategoryListData never match.
							if (catData.categoryName.toLowerCase(Locale.ENGLISH).contains(filter.toLowerCase(Locale.ENGLISH)))
							{
								results.add(catData);
								count++;
							}	
						}
					}
					oReturn.values 	= results.toArray();
				}
				
				return oReturn;
			}	
					
			@Override
            protected synchronized Filter.FilterResults performFiltering(CharSequence constraint)
            {
       	               
                FilterResults oReturn;

                try
	                {
	                	// A null constraint is no search, like an empty one.
	                	oReturn = FilterCatList(constraint == null ? null : constraint.toString());
	                }
	                catch (Exception e)
	                {
	                	LogError(e);
	                	oReturn = new Filter.FilterResults();
	                	oReturn.values = entries;
	                }
	                
	            
                return oReturn;

            } 	// end of performFiltering
		};	 	// end of filter class
				
        return filter;
	}
	
	/**
	 * Gets any cell view for the list. If the scrolling flag is set,
	 * returns the given view untouched. 
	 * @param position
	 * @param convertView
	 * @return the cell's icon view
	 */
	
	@SuppressLint("UseValueOf")
	private synchronized View GetViewCatList(int position, View convertView)
	{
		View ret = convertView;
		try
		{
			// return the given view if the scroll event is in progress
			if (!GetScrolling())
			{
				// Assumes every entry is FragmentCategoryListData; any other type throws and is
				// caught, and the cell becomes a blank ImageView.
				FragmentCategoryListData data = (FragmentCategoryListData) entries[position];
				if (data != null)
				{
					FragmentCategoryListViewHolder holder = null;

					// Reuses convertView only when this position was inflated before; otherwise a
					// new cell is inflated even if a view was offered.
					if (convertView != null && !GetRecycle(position))
					{
						ret = convertView;
				
						if (ret.getTag() instanceof FragmentCategoryListViewHolder)
						{
							holder = (FragmentCategoryListViewHolder) ret.getTag();
							holder.pos = position;
						}

						if (holder == null)
						{
							holder 						= new FragmentCategoryListViewHolder();
							holder.categoryImg 			= (ImageView) ret.findViewById(R.id.icon);
							holder.pos					= position; 
							ret.setTag(holder);
						}
					}
					else
					{
						// Reset the recycle flag
						SetRecycle(false);
						
						// inflate category grid view row
						ret = mInflater.inflate(R.layout.category_grid_cell, null);
						// add to add re-queue list
						AddToReQueue(position);
						
						holder = new FragmentCategoryListViewHolder();

						holder.categoryImg 			= (ImageView) ret.findViewById(R.id.icon);
						holder.pos					= position; 
						ret.setTag(holder);
					}

					// The cell returned is the icon itself, not the inflated layout, and it
					// carries the holder as its tag.
					ImageView cImage		= holder.categoryImg;
					cImage.setTag(holder);
					ret = cImage;

					// remove any earlier icon thread queued for this position
					
					Hashtable<String, Object> q = cApp.GetQueue();
					String key				= position + "";
					
					// Drops the earlier worker for this position from the queue so only the newest
					// thread is registered; the old thread is not stopped.
					if (q.containsKey(key))
					{
						Object o = q.get(key);
						
						if (o instanceof FragmentCategoryListCatIconWorkerThread)
						{
							FragmentCategoryListCatIconWorkerThread t = (FragmentCategoryListCatIconWorkerThread) o;
							if (t != null)
							{
								q.remove(key);
							}
						}
						else
						{
							FragmentCategoryGridIconWorkerThread t = (FragmentCategoryGridIconWorkerThread) o;
							if (t != null)
							{
								q.remove(key);
							}
						}
					}
					
					// kick off a thread to download or retrieve from cache the category icon
					
					FragmentCategoryGridIconWorkerThread  trd = new FragmentCategoryGridIconWorkerThread(data.categoryId, cImage, position, cApp, key);
					trd.start();
					
					// put the thread on the queue
					q.put(key, trd);
				}
			}
		}
		catch (Exception e)
		{
			LogError(e);
			ret = null;
		}

		return ret;
	}

	/**
	 * Custom view generator. Falls back to an empty image view when no
	 * cell view could be built.
	 * Invoked internally by Android, do not call.
	 */
	
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent)
	{
		View ret = null;
		try
		{
			// Positions past the filtered length can be requested right after the filter shrinks
			// the list; they get a blank ImageView.
			if (position < getCount())
			{
				convertView = GetViewCatList(position, convertView);
				ret = convertView;
			}
			else
				ret = new ImageView(cApp.getActivity());
			
			// GetViewCatList returns null after an exception, so a blank view keeps the grid from
			// receiving null.
			if (ret == null)
				ret = new ImageView(cApp.getActivity());
			
		}
		catch (Exception e)
		{
			if (LOGGING) e.printStackTrace();
			// The fallback may itself be null when the failure occurred before convertView was
			// replaced.
			ret = convertView;
		}

		return ret;
	}
	
	private synchronized void AddToReQueue(int position)
	{
		String key = "" + position;
		if (!this.reQueue.containsKey(key))
		{
			this.reQueue.put(key, key);
		}
	}
}
