/*
 * Adapts an array of background rows to a grid of image cells. getView inflates or reuses a cell,
 * returns its ImageView, and starts one icon worker thread per call. That thread is recorded in
 * the fragment's queue under the position as a string. A scrolling flag set from outside makes
 * getView hand back the passed view untouched. reQueue records the positions already given a fresh
 * cell since recycling was last requested. The filter replaces the shown entries with matching
 * rows from the original array, which changes getCount.
 */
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

//---ArrayAdapter implementation
public class FragmentBgroundGridIconicAdapter extends ArrayAdapter<Object>{
	
	private static final boolean FAKE_GET_VIEW_EXCEPTION = false;
	
	private Context context = null;
	private LayoutInflater mInflater = null;
	
	private Object[] entries = null;
	/**
	 * Shallow copy of the starting rows. Filtering always reads from this, so an empty constraint
	 * can restore the full list.
	 */
	private Object[] entriesOrig = null;
	
	private FragmentBgroundList cApp = null;

	private boolean scrolling = false;
	private boolean recycle = false;
	
	/**
	 * Keys and values are both the position as a string. Only the key is checked.
	 */
	private Hashtable<String, String> reQueue = null;
		
	private String logKey = "App";
	private boolean LOGGING = false;
	
	public FragmentBgroundGridIconicAdapter(Context _context, int _id, Object[] _entries, LayoutInflater _mInflator, FragmentBgroundList app) {
		super(_context, _id, _entries);
		
		LOGGING = AppConfig.LOGGING;
		
		cApp = app;
		context =_context;
		entries = _entries;
		entriesOrig = entries.clone();
		
		mInflater = _mInflator;
		recycle = false;
		reQueue = new Hashtable<String, String>(50);
	}//CTOR
	
	private void Log(String s){
		if(LOGGING){
			Log.i(logKey, s);
		}
	}//Log
	
	private void LogError(Exception e){
		if(LOGGING){
			e.printStackTrace();
		}
	}//LogError
	
	public Object[] GetEntries(){
		return entries;
	}//GetEntries
	
	public Object[] GetEntriesOrig(){
		return entriesOrig;
	}//GetEntriesOrig
	
	/**
	 * Passing true clears reQueue, so every position is inflated fresh once more on its next
	 * getView.
	 */
	public void SetRecycle(boolean b){
		recycle = b;
		if(recycle){
			reQueue.clear();
		}
	}//SetRecycle
	
	/**
	 * True when the position has not been inflated since the last clear. For example, right after
	 * SetRecycle(true), position 3 returns true and is inflated and added. The next call with a
	 * non-null view returns false, and that view is reused.
	 */
	public boolean GetRecycle(int pos){
		boolean toReturn = false;
		String posStr = ""+pos;
		if(!reQueue.containsKey(posStr)){
			Log("Position "+pos+" need to be recycled.");
			toReturn = true;
		}
		return toReturn;
	}//GetRecycle
	
	public boolean GetRecycle(){
		return recycle;
	}
	
	public boolean GetScrolling(){
		return scrolling;
	}//GetScrolling
	
	public void SetScrolling(boolean b){
		scrolling = b;
	}//SetScrolling
	
	@Override
	public int getCount() {
		return entries.length;
	}//getCount
	
	/**
	 * Records a position once, and a repeat call changes nothing.
	 */
	private synchronized void AddToReQueue(int pos){
		String posStr = ""+pos;
		if(!reQueue.containsKey(posStr)){
			reQueue.put(posStr, posStr);
		}
	}//AddToReQueue
	
	@SuppressLint("UseValueOf")
	private synchronized View GetViewCatList(int position, View convertView){
		try{
			//Get View Can't run normally if we are scrolling...
			if(GetScrolling()){
				// This may be null, and getView then supplies a blank ImageView.
				return convertView;
			}
			
			// A position past the end or a row of another type throws, and the catch below then
			// returns null.
			FragmentBgroundListData rowData = (FragmentBgroundListData) entries[position];
			
			if(rowData == null){
				return convertView;
			}
		
			FragmentBgroundListViewHolder viewHolder = null;
			if(convertView == null || GetRecycle(position)){
				// Passing false does not clear reQueue, so other positions keep their recorded
				// state.
				SetRecycle(false);
				convertView = mInflater.inflate(R.layout.category_grid_cell, null);
				AddToReQueue(position);
				// cache the ViewHolder object inside the fresh view
				viewHolder = new FragmentBgroundListViewHolder();
				viewHolder.bgroundImg = (ImageView)convertView.findViewById(R.id.icon);
				viewHolder.pos = position;
				convertView.setTag(viewHolder);
			}else{
				// A reused view without a holder tag gets a new holder in the next block.
				if (convertView.getTag() instanceof FragmentBgroundListViewHolder){
					viewHolder = (FragmentBgroundListViewHolder)convertView.getTag();
					viewHolder.pos = position;
				}
				if (viewHolder == null){
					// cache the ViewHolder object inside the fresh view
					viewHolder = new FragmentBgroundListViewHolder();
					viewHolder.bgroundImg = (ImageView)convertView.findViewById(R.id.icon);
					viewHolder.pos = position;
					convertView.setTag(viewHolder);
				}//IF x 2
			}	
			
			//The image view itself is returned as the cell.
			convertView = viewHolder.bgroundImg;
			// The tag is set again on the ImageView, because that view, not the inflated layout,
			// comes back as convertView next time.
			convertView.setTag(viewHolder);
			//Queue management...
			Hashtable<String, Object> q = cApp.GetQueue();
			String key = ""+position;
			if(q.containsKey(key)){
				Object ob = q.get(key);
				if(ob instanceof FragmentBgroundListBgrIconWorkerThread){
					FragmentBgroundListBgrIconWorkerThread listThread = (FragmentBgroundListBgrIconWorkerThread) ob;
					if(listThread != null){
						q.remove(key);
					}
				}else{
					FragmentBgroundGridIconWorkerThread gridThread = (FragmentBgroundGridIconWorkerThread) ob;
					if(gridThread != null){
						q.remove(key);
					}
				}
			}
			//New request...
			FragmentBgroundGridIconWorkerThread trd = new FragmentBgroundGridIconWorkerThread(rowData, viewHolder.bgroundImg, position, cApp, key);
			trd.start();
			q.put(key, trd);
			
			return convertView;
		}catch(Exception ex){
			LogError(ex);
		}
		return null;
	}//GetViewCatList
	
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		
		try{
			if(position < getCount()){
				convertView = GetViewCatList(position, convertView);
				result = convertView;
			}else{
				result = new ImageView(cApp.getActivity());
			}
			if(result != null){
				return result;
			}
		}catch(Exception ex){
			LogError(ex);
			return convertView;
		}
		
		try{
			result = new ImageView(cApp.getActivity());
		}catch(Exception ex){
			LogError(ex);
		}
		
		return result;
	}//getView
	
	@Override	
	public Filter getFilter() {
		return new Filter(){
			@Override
			protected synchronized void publishResults(CharSequence constraint, Filter.FilterResults results) {
				// Swapping the array changes getCount, and notifyDataSetChanged then makes the
				// grid rebind its cells.
				entries = (Object[]) results.values;
				Log("publishResults Results: "+entries.length+" Filter: "+constraint);
				notifyDataSetChanged();
			}//publishResults
			
			// A null or empty constraint returns a copy of every original row. Otherwise a row is
			// kept when its name contains the constraint, ignoring case. For example, "sky" keeps
			// "Blue Sky" and drops "Sea".
			private synchronized Filter.FilterResults FilterCatList(String constraint){
			    // Create a FilterResults object
			    Filter.FilterResults oReturn = new Filter.FilterResults();
			 
			    // If the constraint (search string/pattern)is null or length is zero
			    if (constraint == null || constraint.equals(""))
			    {
			        // assign the original rows to the Filter.Results
			        oReturn.values = entriesOrig.clone();
			    }
			    else
			    {
			    	FragmentBgroundListData rowData = null;
					ArrayList<FragmentBgroundListData> results = new ArrayList<FragmentBgroundListData>();
					int count = 0;
					
					for(int i=0;i<entriesOrig.length;i++){
						// Entries that are not rows are skipped, so they never appear in filtered
						// results.
						if(!(entriesOrig[i] instanceof FragmentBgroundListData)){
							continue;
						}
						rowData =(FragmentBgroundListData) entriesOrig[i];
						// Both sides are lowercased, so the match ignores case.
						if(rowData.bgroundName.toLowerCase(Locale.ENGLISH).contains(constraint.toLowerCase(Locale.ENGLISH))){
							results.add(rowData);
							count++;
						}
					}
					oReturn.values = results.toArray();
			    }
			    return oReturn;
			}//FilterCatList
			
			@Override
			protected synchronized Filter.FilterResults performFiltering(CharSequence constraint) {
				Filter.FilterResults results = null;
				
				try{
					// performFiltering runs on the Filter's worker thread, and publishResults runs
					// afterwards on the UI thread.
					results = FilterCatList(constraint == null ? null : constraint.toString());
				}catch(Exception ex){
					LogError(ex);
					// The shown cells stay as they are.
					results = new Filter.FilterResults();
					// On failure the current entries are republished, so the shown cells stay the
					// same.
					results.values = entries;
				}
				
				return results;
			}//performFiltering
			
		};
	}//getFilter
	
}//CLASS
