/*
 * Lists quizzes as rows sized from the screen, each showing the same logo icon and the quiz title.
 * The full constructor stores the context and reads the screen width and height, which the row
 * layout is built from. getView inflates and sizes a row once, keeps its views in a ViewHolder,
 * and then rebinds only the title.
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
import com.galnevia.illustrate.dataobjects.Quizes;

import java.util.ArrayList;

public class QuizAdapter extends ArrayAdapter<Quizes>{
	ArrayList<Quizes> array_quiz; 
	Context context;
	/**
	 * Display size in pixels, used to scale each row when it is inflated.
	 */
	int screenWidth,screenHeight;

	 /**
	  * Passes only the layout id; context, array_quiz and the screen sizes are set only by the
	  * other constructor.
	  */
	 public QuizAdapter(Context context, int textViewResourceId) {
	        super(context, textViewResourceId);
	    }
	 
	 public QuizAdapter(Context quizlistpageActivity, int oneQuizitem, ArrayList<Quizes> quizlist) {
		    super(quizlistpageActivity, oneQuizitem, quizlist);
		    context = quizlistpageActivity;
		    array_quiz = quizlist;
		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        screenWidth = display.getWidth();
	        screenHeight = display.getHeight();
		}
	 
	 @Override
		public View getView(int position, View convertView, ViewGroup parent) {
		 
		    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
			      Activity.LAYOUT_INFLATER_SERVICE);
		    ViewHolder holder;
		    Quizes rowItem = null;
		    // An exception from getItem, such as an index out of range, is caught and leaves
		    // rowItem null.
		    try{
		     rowItem = getItem(position);
		    }
		    catch (Exception e) {
			}
		    
		        if (convertView == null) {
		        
		            convertView = mInflater.inflate(R.layout.one_quizitem, null);
		            holder = new ViewHolder();
		            holder.layout = (RelativeLayout)convertView.findViewById(R.id.subscribtion_item_layout);
		            // The row is 93.75% of the screen width and about 8% of its height; on a 1080
		            // by 1920 screen that is 1012 by 153.
		            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int)(screenWidth*0.9375),(int)(screenHeight*0.08002));
		            holder.layout.setLayoutParams(lp1);
		            holder.quiz_icon = (ImageView) convertView.findViewById(R.id.quiz_icon);
		            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.quiz_icon.getLayoutParams();
		            // The icon is as wide as the row is tall, and the title is offset by that
		            // width plus 15 px, which is 168 px for a 153 px row.
		            lp.width = lp1.height;
		            holder.quiz_icon.setLayoutParams(lp);
		            holder.quiz_icon.setVisibility(View.VISIBLE);
		            holder.name = (TextView) convertView.findViewById(R.id.title_text);
		            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
		            lp4.setMargins(lp1.height+15,0, 0, 0);
		            holder.name.setLayoutParams(lp4);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }
		        	    
				 holder.name.setText(rowItem.getTitle());
				 // Every row gets the same static logo, whatever the quiz.
				 holder.quiz_icon.setImageResource(R.drawable.logo_static);
						    
		        return convertView;
		    }
		 
		 
		    private static class ViewHolder {
		    	RelativeLayout layout;
		    	ImageView quiz_icon;
		        TextView name;
		    }


}
