/*
 * Binds each app entry to a row with an icon and two text fields, reusing recycled rows through a
 * view holder stored as the row's tag. Each bind also starts a worker thread, passing it the
 * entry's appId, the row's ImageView and the position; that position is also set as the icon's
 * tag.
 */
package com.pelrirel.mmg3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MmgMktAppListIconicAdapter extends ArrayAdapter<Object> {

	/**
	 * Points at the most recently constructed adapter.
	 */
	public static MmgMktAppListIconicAdapter cApp = null;

	public	Context	context;
	public Object[] entries;
	public LayoutInflater mInflater;

	public MmgMktAppListIconicAdapter(Context _context, int _id, Object[] _entries, LayoutInflater _mInflator) {
		super(_context, _id, _entries);
		context = _context;
		entries = _entries;
		mInflater = _mInflator;
		cApp = this;
	}

	@Override
	public int getCount() {
		return entries.length;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		View row = null;

		// A position past the end of the array gets a freshly inflated row that is left unfilled.
		if (position < entries.length) {
			MmgMktAppData rowData = (MmgMktAppData) entries[position];

			if (rowData != null) {

				MmgMktViewHolder viewHolder;
				if (convertView == null) {

					row = mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);

					viewHolder = new MmgMktViewHolder();
					viewHolder.appIcon = (ImageView) row.findViewById(R.id.appIcon);
					viewHolder.appNameTxt = (TextView) row.findViewById(R.id.appName);
					viewHolder.appDescTxt = (TextView) row.findViewById(R.id.appDesc);
					viewHolder.pos = position;
					row.setTag(viewHolder);
				}
				else {
					row = convertView;
					viewHolder = (MmgMktViewHolder)row.getTag();
					// Updating pos on a recycled row makes onItemClick read the entry now shown
					// there, not the one it was first built for.
					viewHolder.pos = position;

					if (viewHolder == null) {
						viewHolder = new MmgMktViewHolder();
						viewHolder.appIcon = (ImageView) row.findViewById(R.id.appIcon);
						viewHolder.appNameTxt = (TextView) row.findViewById(R.id.appName);
						viewHolder.appDescTxt = (TextView) row.findViewById(R.id.appDesc);
						viewHolder.pos = position;
						row.setTag(viewHolder);
					}	
				}

				viewHolder.appIcon.setTag(Integer.valueOf(position));
				viewHolder.appNameTxt.setText(rowData.appName);
				viewHolder.appDescTxt.setText(rowData.appDesc);

				// A new thread starts on every bind, including each rebind of a row while the list
				// scrolls.
				MmgMktAppIconWorkerThread trd = new MmgMktAppIconWorkerThread(
						rowData.appId, 
						viewHolder.appIcon,
						position);
				trd.start();
			}
		}
		else {
			row = mInflater.inflate(R.layout.mmg_mkt_app_list_row, null);
		}

		return(row);
	}
}
