package com.galnevia.illustrate;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of the screens with the menu drawer. initialize(), called after setContentView, fills the
 * layout's nd_list with the menu; the action bar's home button opens and closes it, and a touch
 * that starts at the screen's left edge and moves right opens it, also where a screen hides that
 * button; the screen's views then get that touch cancelled.
 */
public class NavigationDrawer extends FragmentActivity {
	private static final String[] ITEMS = { "Home", "Favourites", "Recent", "Quizzes", "Question of the Day", "About" };
	ListView ndList;
	private float edgeDownX = -1;

	protected void initialize() {
		ndList = (ListView) findViewById(R.id.nd_list);
		ndList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ITEMS));
		ndList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ndList.setVisibility(View.GONE);
				Intent intent;
				switch (position) {
				case 0:
					intent = new Intent(NavigationDrawer.this, HomeScreenActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 1:
					intent = new Intent(NavigationDrawer.this, FavoriteTitlesActivity.class).putExtra("screenName", "favorite");
					break;
				case 2:
					intent = new Intent(NavigationDrawer.this, FavoriteTitlesActivity.class).putExtra("screenName", "recent");
					break;
				case 3:
					intent = new Intent(NavigationDrawer.this, QuizlistpageActivity.class);
					break;
				case 4:
					intent = new Intent(NavigationDrawer.this, QuestionOfTheDay.class);
					break;
				default:
					intent = new Intent(NavigationDrawer.this, AboutActivity.class);
					break;
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (ndList != null) {
			float edge = 20 * getResources().getDisplayMetrics().density;
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				edgeDownX = event.getX() < edge ? event.getX() : -1;
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && edgeDownX >= 0 && event.getX() - edgeDownX > edge) {
				edgeDownX = -1;
				ndList.setVisibility(View.VISIBLE);
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && ndList != null) {
			ndList.setVisibility(ndList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
