/*
 * Binds sets to rows with a coloured square, a text label laid over it and a title below. The
 * square size comes from the screen width in the constructor and is applied when a row is
 * inflated. Background colours alternate between even and odd positions.
 */
package com.galnevia.illustrate.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevia.illustrate.R;
import com.galnevia.illustrate.dataobjects.Set;

import java.util.List;

public class SetsAdapter extends ArrayAdapter<Set>{
	Context context;
	int imageWidth,imageHeight;
	public SetsAdapter(Context context,int one_purchasesets,List<Set> sets){
		super(context, one_purchasesets, sets);
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
    	int width = display.getWidth();
    	// Thirty percent of the screen width, floored to a multiple of 8, with a 4:3 height: 1080
    	// gives 320 by 240.
    	imageWidth = (int) (0.30*width/8) * 8;
    	imageHeight = (int)(0.75*imageWidth);
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
			      Activity.LAYOUT_INFLATER_SERVICE);
		Set rowItem = getItem(position);
	    ViewHolder holder;
	        if (convertView == null) {      
	            convertView = mInflater.inflate(R.layout.one_purchasesets, null);
	            holder = new ViewHolder();
	            holder.imgSet = (ImageView)convertView.findViewById(R.id.image_set);
	            holder.lblSet = (TextView)convertView.findViewById(R.id.txt_set);
	            holder.lblTitle = (TextView)convertView.findViewById(R.id.txt_set_title);
		    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth,imageHeight);
		    	holder.imgSet.setLayoutParams(lp);
		    	// The label gets the same params as the image and centred gravity, so its text
		    	// sits in the middle of the coloured square.
		    	holder.lblSet.setLayoutParams(lp);
		    	holder.lblSet.setGravity(Gravity.CENTER);
	            convertView.setTag(holder);
             }
             else{
            	 holder = (ViewHolder) convertView.getTag(); 
             }
	        // Exceptions while binding are caught, and the row is returned with whatever was set
	        // before the failure.
	        try{
	        // Even positions get one background colour and odd positions the other. The colour is
	        // set on every bind, because a recycled view may have come from a row of the other
	        // parity.
	        if(position % 2 == 0){
				holder.imgSet.setBackgroundColor(Color.parseColor("#0082B4"));
			}
	        else{
	        	holder.imgSet.setBackgroundColor(Color.parseColor("#00B482"));
	        }
			holder.lblSet.setText(rowItem.getImageText());
			holder.lblTitle.setText(rowItem.getTitle());
			holder.lblSet.setTextColor(Color.BLACK);
			holder.lblTitle.setTextColor(Color.BLACK);
			
			}
	        catch (Exception e) {
			}
	        return convertView;

	}
	
	/**
	 * Keeps the image, label and title views of an inflated row in its tag, for reuse when the row
	 * is recycled.
	 */
	private static class ViewHolder{
	    ImageView imgSet;
	    TextView lblSet;
	    TextView lblTitle;
	}

}
