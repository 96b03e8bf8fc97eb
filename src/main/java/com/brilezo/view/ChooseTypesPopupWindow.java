/*
 * Popup listing text options. Each map in the list supplies its "itemText" entry to one row, taps
 * go straight to the caller's item listener, and the list allows a single checked item.
 */
package com.brilezo.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brilezo.R;

import java.util.List;
import java.util.Map;

public class ChooseTypesPopupWindow extends UpWindowBase {
	
	private View mMenuView = null;
	private ListView etlist = null;
	private SimpleAdapter adapter = null;
	

	public ChooseTypesPopupWindow(Activity context, final List<Map<String, Object>> list, AdapterView.OnItemClickListener itemsOnClick) {

		super(context);
		mMenuView = View.inflate(context, R.layout.activity_search_window_item, null);
		etlist = (ListView) mMenuView.findViewById(R.id.etlist);

		etlist.setOnItemClickListener(itemsOnClick);
		adapter = new SimpleAdapter(context, list, R.layout.activity_window_button_item,
				new String[] { "itemText" }, new int[] { R.id.itemText }) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				View viewItemid = view.findViewById(R.id.vitem_id);
				 
				// The divider view shows on every row but the last: with three items, rows 0 and 1
				// show it and row 2 hides it. Both branches set visibility because recycled rows
				// keep their old state.
				if (list.size() - 1 != position) {
					viewItemid.setVisibility(View.VISIBLE);
				} else if (list.size() - 1 == position) {
					viewItemid.setVisibility(View.GONE);
				}
				return view;
			}
		};

		etlist.setAdapter(adapter);
		etlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 设置视图的内容
		setContentView(mMenuView);

	}
}
