/*
 * Builds the launcher grid of signs and opens AstroView for the one tapped. Each cell pairs the
 * entry at the same index of Config.bmAstro and Config.nameAstro. The tapped grid position travels
 * as the "ASTRO_ID" extra.
 */
package net.zaltetia.DailyHoroscope;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyHoroscope extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// The loop is bounded by nameAstro's length, so bmAstro needs at least as many entries or
		// the loop throws.
		for (int i = 0; i < Config.nameAstro.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", Config.bmAstro[i]);
			item.put("ItemText", Config.nameAstro[i]);
			items.add(item);
		}

		GridView gridview = (GridView)findViewById(R.id.gridview);
		// SimpleAdapter pairs the two arrays by position: the "ItemImage" value fills
		// R.id.ItemImage and the "ItemText" value fills R.id.ItemText.
		gridview.setAdapter(new SimpleAdapter(this, items, R.layout.list_item,
				new String[] {"ItemImage", "ItemText"},
				new int[] {R.id.ItemImage, R.id.ItemText}));
		gridview.setOnItemClickListener(new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(DailyHoroscope.this, AstroView.class);
			// The position is also the index into the Config arrays. Tapping the fifth cell sends
			// 4.
			intent.putExtra("ASTRO_ID", position);
			startActivity(intent);
		}});
	}
}
