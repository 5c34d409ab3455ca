/*
 * Binds playlist entries to rows with a thumbnail, a title and a description, loading images
 * through a lazy ImageLoader. The thumbnail size is computed once from the screen width, and it is
 * applied to each row when that row is inflated.
 */
package com.galnevia.illustrate.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevia.illustrate.R;
import com.galnevia.illustrate.dataobjects.PlaylistEntries;
import com.galnevia.lazy.ImageLoader;

import java.util.List;

public class PlayListAdapter extends ArrayAdapter<PlaylistEntries>{
	Context context;
	int imageWidth,imageHeight;
	public ImageLoader imageLoader;
	
	public PlayListAdapter(Context context,int one_playlist,List<PlaylistEntries> lists){
		super(context, one_playlist, lists);
		this.context = context;
		imageLoader = new ImageLoader(context.getApplicationContext());
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
    	int width = display.getWidth();
    	// Thirty percent of the screen width, rounded down to a multiple of 8, with a 4:3 height;
    	// a width of 1080 gives 320 by 240.
    	imageWidth = (int) (0.30*width/8) * 8;
    	imageHeight = (int)(0.75*imageWidth);
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
			      Activity.LAYOUT_INFLATER_SERVICE);
		PlaylistEntries rowItem = getItem(position);
	    ViewHolder holder;
	        if (convertView == null) {      
	            // Uses the one_purchasepremium layout and its favorrec view ids, and recycled rows
	            // reuse the holder stored in their tag.
	            convertView = mInflater.inflate(R.layout.one_purchasepremium, null);
	            holder = new ViewHolder();
	            holder.imgThumbnail = (ImageView)convertView.findViewById(R.id.image_favorrec);
	            holder.lblDesc = (TextView)convertView.findViewById(R.id.txt_desc_favorrec);
	            holder.lblTitle = (TextView)convertView.findViewById(R.id.txt_title_favorrec);
		    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageHeight);
		    	holder.imgThumbnail.setLayoutParams(lp);
	            convertView.setTag(holder);
             }
             else{
            	 holder = (ViewHolder) convertView.getTag(); 
             }
	        // Any exception while binding text or starting the image load is caught, and the row
	        // is returned as it is.
	        try{
	        holder.lblDesc.setText(rowItem.getDescription());
	        holder.lblTitle.setText(rowItem.getTitle());
			imageLoader.DisplayImage(rowItem.getThumbnail_url(), holder.imgThumbnail);
			}
	        catch (Exception e) {
			}
	        return convertView;

	}
	
	private static class ViewHolder{
	    ImageView imgThumbnail;
	    TextView lblDesc;
	    TextView lblTitle;
	}

}
