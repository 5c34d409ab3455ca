/*
 * Binds favorite or recent title entries to list rows, each showing a sized thumbnail, a
 * feature-tag overlay, a title and a description. A right-to-left swipe marks one row by storing
 * its position in swiped_row and under "clicked_item" in the default shared preferences. The
 * marked row hides its thumbnail and shows a Delete button instead. Delete logs an analytics
 * event, sends a remove request for the title, and drops the item from the list when the server
 * replies "ok". A plain tap clears the mark and opens the title's screen. The context must be a
 * FavoriteTitlesActivity, because the click handlers cast it to read screenName and favlist.
 */
package com.galnevia.illustrate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.FavoriteTitlesActivity;
import com.galnevia.illustrate.HomeScreenActivity;
import com.galnevia.illustrate.R;
import com.galnevia.illustrate.ViewTitleActivity;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.SwipeDetector;
import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.dataobjects.FavoriteOrPopular;
import com.galnevia.lazy.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class MeaningAdapter  extends ArrayAdapter<FavoriteOrPopular>{
	Context context;
	SwipeDetector swipeDetector;
	public ImageLoader imageLoader;
	ViewHolder holder = null;
	String url = null;
	/**
	 * Position of the row showing its Delete button, or -1 for none. It is mirrored in preferences
	 * under "clicked_item", so the constructor can restore it when a new adapter is built.
	 */
	int swiped_row;
	/**
	 * Screen width in pixels and the thumbnail size derived from it. width is also sent with each
	 * remove request.
	 */
	int width,imageWidth,imageHeight;
	SharedPreferences preferences;
	View row;
	/**
	 * The list passed to the superclass. Removing from it and then calling notifyDataSetChanged
	 * takes the row off screen.
	 */
	List<FavoriteOrPopular> items;
	int count;
	
	public MeaningAdapter(Context context,int one_favorrec,List<FavoriteOrPopular> items){
		super(context, one_favorrec,items);
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(Galnevia.getStaticContext());
		// A stored -1 or a missing key both mean no row is marked.
		swiped_row = preferences.getInt("clicked_item", -1);
		imageLoader = new ImageLoader(context.getApplicationContext());
		swipeDetector = new SwipeDetector();
		this.items = items;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
    	// Takes 30% of the width and rounds it down to a multiple of 8, because the cast applies
    	// before the multiplication. For width 1080: 0.30*1080/8 = 40.5, cast to 40, times 8 gives
    	// 320; the height is then (int)(0.75*320) = 240. For width 720 the result is 216 by 162.
    	imageWidth = (int) (0.30*width/8) * 8;
    	imageHeight = (int)(0.75*imageWidth);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FavoriteOrPopular rowItem = getItem(position);
		row = convertView;
	    LayoutInflater mInflater = (LayoutInflater)
	            context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// Sizes are set only when a row is inflated, and recycled rows keep them. Visibility is
		// switched only in the recycled branch, so an inflated row starts with the visibility its
		// layout gives it.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.one_favorrec, null);
			holder = new ViewHolder();
			holder.placeOver = (ImageView)convertView.findViewById(R.id.thumbnail_header);
			holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.image_favorrec);
			holder.lblDesc = (TextView) convertView.findViewById(R.id.txt_desc_favorrec);
			holder.lblTitle = (TextView) convertView.findViewById(R.id.txt_title_favorrec);
			holder.remove = (Button)convertView.findViewById(R.id.btn_remove);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.item_layout);
			holder.thumbnail_layout = (RelativeLayout)convertView.findViewById(R.id.thumbnail_layout);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
			lp.setMargins(20, 20, 20, 5);
			holder.imgThumbnail.setLayoutParams(lp);
			holder.placeOver.setLayoutParams(lp);
	    	holder.imgThumbnail.setScaleType(ScaleType.FIT_XY);
	    	holder.placeOver.setScaleType(ScaleType.FIT_XY);
	    	
			// The thumbnail box is one fifth larger than the image on each side to leave room for
			// the tag overlay. With imageWidth 320 and imageHeight 240 it is 384 by 304.
			LayoutParams lp4 = new LayoutParams(imageWidth/5+imageWidth,imageWidth/5+imageHeight);
	    	holder.thumbnail_layout.setLayoutParams(lp4);
	    	
	    	
	    	// The text column takes the screen width left over after the thumbnail box, keeping
	    	// the height from the layout; for 1080 and 320 that is 1080-320-64 = 696.
	    	LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width-imageWidth-imageWidth/5,
	    			holder.layout.getLayoutParams().height);
	    	
	    	holder.layout.setLayoutParams(lp1);
	    	// The Delete button is 16 px narrower than the thumbnail and fills the row height. It
	    	// only becomes visible on the marked row.
	    	LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(imageWidth-16,LayoutParams.MATCH_PARENT);
	    	holder.remove.setLayoutParams(lp2);
	    	holder.remove.setGravity(Gravity.CENTER);
	    	holder.remove.setText("Delete");
	    	LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams)holder.lblTitle.getLayoutParams();
	    	// The top margin on the title matches the extra space above the thumbnail box, so the
	    	// title lines up with the image.
	    	lp5.setMargins(0,imageWidth/5,0,0);
	    	holder.lblTitle.setLayoutParams(lp5);
			
	    	convertView.setTag(holder);
	    	holder.placeOver.setBackgroundDrawable(null);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
			// Three cases: no row marked, this row marked (show Delete, hide thumbnail), and
			// another row marked.
			if(swiped_row == -1){
				holder.imgThumbnail.setVisibility(View.VISIBLE);
				holder.placeOver.setVisibility(View.VISIBLE);
				holder.thumbnail_layout.setVisibility(View.VISIBLE);
				holder.remove.setVisibility(View.GONE);
				
			}
			else if(position == swiped_row){
				holder.imgThumbnail.setVisibility(View.GONE);
				holder.placeOver.setVisibility(View.GONE);
				holder.thumbnail_layout.setVisibility(View.GONE);
				holder.remove.setVisibility(View.VISIBLE);
				
			}
			else{
				holder.imgThumbnail.setVisibility(View.VISIBLE);
				holder.placeOver.setVisibility(View.VISIBLE);
				holder.thumbnail_layout.setVisibility(View.VISIBLE);
				holder.remove.setVisibility(View.GONE);
				
			}	
			count = position;
			holder.placeOver.setBackgroundDrawable(null);
		}
		// Set on every bind, because a recycled button must act on the position of the item it now
		// shows.
		holder.remove.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
					// Clears the mark first, in preferences and in memory, so the Delete button
					// goes away before the reply arrives.
					SharedPreferences.Editor editor = preferences.edit();
	                editor.remove("clicked_item");
	                editor.putInt("clicked_item", -1);
	                editor.commit();
	                swiped_row = -1;
	                notifyDataSetChanged();
	                
					 // screenName decides both the analytics category and the server action:
					 // "favorite" unmarks a favorite, "recent" removes from recent titles.
					 if(((FavoriteTitlesActivity)context).screenName.compareTo("favorite") == 0){
						 Tracker t = ((Galnevia)HomeScreenActivity.my_app).getTracker(
								  Galnevia.TrackerName.APP_TRACKER);
						 t.send(new HitBuilders.EventBuilder()
						 .setCategory("Favorite Screen")
						 .setAction("Deleted")
						 .setLabel(rowItem.getTitle())
						 .build());
						url = JSONData.ParentUrl+"action="+"unmark_favorite_title"+"&title_id="+getItem(position).getVideo_id()+"&width="+width;
					 }
					 else if(((FavoriteTitlesActivity)context).screenName.compareTo("recent") == 0){
						 Tracker t = ((Galnevia)HomeScreenActivity.my_app).getTracker(
								  Galnevia.TrackerName.APP_TRACKER);
						 t.send(new HitBuilders.EventBuilder()
						 .setCategory("Recent Screen")
						 .setAction("Deleted")
						 .setLabel(rowItem.getTitle())
						 .build());
						url = JSONData.ParentUrl+"action="+"remove_from_recent_titles"+"&title_id="+getItem(position).getVideo_id()+"&width="+width;
					 }
					 
					 // The request runs in the background through FavOrRecRemoveItem, and the
					 // override below handles the reply on the main thread.
					 if(url != null){
							FavOrRecRemoveItem fv = new FavOrRecRemoveItem() {

							// The response is handled on the main thread once the request is done,
							// so the list stays responsive meanwhile.
							@Override
							protected void onPostExecute(String respString) {
								if(respString != null){
								//Get the data
									try{
										JSONObject jsonObject = new JSONObject(respString);
										if(jsonObject != null){
											// A reply is expected to carry "code", compared
											// case-insensitively. "nok" or no code shows a toast
											// and keeps the item. "ok" removes it, and any other
											// code does nothing.
											if(jsonObject.has("code")){
												if(jsonObject.optString("code").equalsIgnoreCase("nok")){
													Toast.makeText(Galnevia.getStaticContext(),"Failed to remove the item", Toast.LENGTH_SHORT).show();
													notifyDataSetChanged();
												}
												else if(jsonObject.optString("code").equalsIgnoreCase("ok")){
													// The bounds check covers the list having shrunk
													// between binding and reply, for example after an
													// earlier removal.
													if(position < items.size())
														items.remove(position);
													notifyDataSetChanged();
												}
											}
											else{
												Toast.makeText(Galnevia.getStaticContext(),"Failed to remove the item", Toast.LENGTH_SHORT).show();
											}
										}
									}
									catch (Exception e) {
										
									}
								}
							}
							};
							fv.execute(url);
					 }
			}
			
		});
		
		// One SwipeDetector instance is the touch listener for every row, and the click handler
		// below reads the swipe it recorded.
		convertView.setOnTouchListener(swipeDetector);
		 convertView.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	                if (swipeDetector.swipeDetected()) {

	                   // Only a right-to-left swipe marks the row, and a left-to-right swipe is
	                   // ignored. Marking a new row replaces any previous mark, since only one
	                   // position is stored.
	                   if(swipeDetector.getAction() == SwipeDetector.Action.RL){
	                	   //Similar to mouseover concept
		                        SharedPreferences.Editor editor = preferences.edit();
				                editor.remove("clicked_item");
				                editor.putInt("clicked_item", position);
				                editor.commit();
				                swiped_row = position;
				                notifyDataSetChanged();
	                    } 
	                   else if(swipeDetector.getAction() == SwipeDetector.Action.LR){}
	                } 
	                else{
	                	// A tap with no swipe clears any mark before leaving the screen, so no row
	                	// shows Delete on return.
	                	SharedPreferences.Editor editor = preferences.edit();
		                editor.remove("clicked_item");
		                editor.putInt("clicked_item", -1);
		                editor.commit();
		                swiped_row = -1;
		                notifyDataSetChanged();
	                	 Intent intent = new Intent(v.getContext(), ViewTitleActivity.class);
	                	 // The id is read from the activity's favlist at this position and parsed
	                	 // as an int, so it must be numeric; Integer.parseInt throws on any other
	                	 // text.
	                	 intent.putExtra("com.galnevia.vod.data.video_id", 
	                	 Integer.parseInt(((FavoriteTitlesActivity)context).favlist.get(position).getVideo_id()));
	                	 intent.putExtra("com.galnevia.vod.data.title", 
	                	 ((FavoriteTitlesActivity)context).favlist.get(position).getTitle());
		                v.getContext().startActivity(intent);
	                }
	            }
	   });
		 
		try{
		holder.lblDesc.setText(rowItem.getDescription());
		holder.lblTitle.setText(rowItem.getTitle());
		 imageLoader.DisplayImage(rowItem.getThumbnail_url(), holder.imgThumbnail);
		// featureType picks the tag drawn over the thumbnail: 1 new, 2 trending, 3, 4 and 5 their
		// own tags. Other values set no image on the overlay.
		if(getItem(position).getIsFeatured()){
			//check the category type
			switch(getItem(position).getFeatureType()){
			 case 1 : //check for new item 
				 					holder.placeOver.setImageResource(R.drawable.new_tag);
				 					break;
			 case 2 : //check for trending
				 					 holder.placeOver.setImageResource(R.drawable.trend_tag);
				 					 break;
			 case 3 : 
				 							holder.placeOver.setImageResource(R.drawable.astericks_tag);
				 							 break;
			 case 4 : 
				 					holder.placeOver.setImageResource(R.drawable.sat_tag);
				 					 break;
			 case 5 :
				 					holder.placeOver.setImageResource(R.drawable.gmat_tag);
				 					 break;
			}
		}
		}
		catch (Exception e) {
		}
		return convertView;
	}
    
    /**
     * Holds the row's child views, found once per inflated row and kept in its tag, so recycled
     * rows need no further lookups.
     */
    private static class ViewHolder {
    	ImageView placeOver;
        ImageView imgThumbnail;
        TextView lblDesc;
        TextView lblTitle;
        Button remove;
        LinearLayout layout;
        RelativeLayout thumbnail_layout;
    }
    /**
     * Shrinks the text size by one pixel at a time until the measured width of smallestDateStr
     * fits in width, then applies that size in pixels. An empty string measures zero, so the size
     * stays as it is.
     */
    public void correctWidth(TextView text, int width, String smallestDateStr) {
	    Paint paint = new Paint();
	    Rect bounds = new Rect();
	    paint.setTypeface(text.getTypeface());
	    float textSize = text.getTextSize();
	    paint.setTextSize(textSize);
	    paint.getTextBounds(smallestDateStr, 0, smallestDateStr.length(), bounds);
	    while(bounds.width() > width) {
	        textSize--;
	        paint.setTextSize(textSize);
	        paint.getTextBounds(smallestDateStr, 0, smallestDateStr.length(), bounds);
	    }
	    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
    
}
