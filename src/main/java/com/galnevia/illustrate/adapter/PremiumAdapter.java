/*
 * Binds premium entries to rows showing a thumbnail, a title and a description, with images loaded
 * lazily by ImageLoader. The thumbnail size is derived once in the constructor and applied only
 * when a row is inflated; recycled rows reuse their ViewHolder from the view tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevia.illustrate.R;
import com.galnevia.illustrate.dataobjects.PremiumEntries;
import com.galnevia.lazy.ImageLoader;

import java.util.List;

public class PremiumAdapter  extends ArrayAdapter<PremiumEntries>{
	Context context;
	int imageWidth,imageHeight;
	public ImageLoader imageLoader;
	public PremiumAdapter(Context context,int one_premium,List<PremiumEntries> prem_list){
		super(context, one_premium,prem_list);
		this.context = context;
		imageLoader = new ImageLoader(context.getApplicationContext());
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
    	int width = display.getWidth();
    	// Thirty percent of the screen width, truncated to a multiple of 8, with a height of three
    	// quarters of that; for a width of 720 this gives 216 by 162.
    	imageWidth = (int) (0.30*width/8) * 8;
    	imageHeight = (int)(0.75*imageWidth);
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		PremiumEntries rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater)
	            context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		 ViewHolder holder;
         if (convertView == null) {      
             convertView = mInflater.inflate(R.layout.one_premium, null);
             holder = new ViewHolder();
             holder.imgThumbnail = (ImageView)convertView.findViewById(R.id.thumbnail_premium);
             holder.lblTitle = (TextView)convertView.findViewById(R.id.lblTitle_prem);
             holder.lblDescription = (TextView)convertView.findViewById(R.id.lblDesc_prem);
             // RelativeLayout params are used because the thumbnail sits inside a RelativeLayout
             // in one_premium. This is also where the computed size is applied.
             RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
             holder.imgThumbnail.setLayoutParams(lp);
             convertView.setTag(holder);
          }
          else{
	           	//To minimize the memory of launching the layout always We can allocate the view from scrap 
	           	 holder = (ViewHolder) convertView.getTag(); 
          }
          // A null description or title empties the view, so a recycled row shows nothing of the
          // previous item's.
          if(rowItem.getDescription()!=null){
        	  holder.lblDescription.setText(rowItem.getDescription());
		  }
          else{
        	  holder.lblDescription.setText("");
          }
          if(rowItem.getTitle()!=null){
        	 holder.lblTitle.setText(rowItem.getTitle());
          }
          else{
        	 holder.lblTitle.setText("");
          }
          // Exceptions from the image load are caught on their own, so the title and description
          // set above are still shown.
          try{
        	  imageLoader.DisplayImage(rowItem.getThumbnail_url(), holder.imgThumbnail);
          }
          catch (Exception e) {
		  }
          
		return convertView;
	}
	/**
	 * Caches the row's three child views so getView can rebind a recycled row without searching
	 * for them again.
	 */
	private class ViewHolder{
		TextView lblTitle;
	    TextView lblDescription;
	    ImageView imgThumbnail;
	}
}
