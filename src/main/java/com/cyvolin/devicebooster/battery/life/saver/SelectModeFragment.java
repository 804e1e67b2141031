/*
 * Fills a list from the modes string array once the activity exists. On a tap, it starts Model
 * with the tapped row's position as an int extra, so the order of entries in that array decides
 * which preset each row opens.
 */
package com.cyvolin.devicebooster.battery.life.saver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The list of the power-saving modes. Tapping one opens Model with its position as the preset id.
 */
public class SelectModeFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(ArrayAdapter.createFromResource(getActivity(),
				R.array.modes, android.R.layout.simple_list_item_1));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), Model.class);
		// ModelTest builds its intents with this same id_ key, so renaming it here means changing
		// it there too.
		intent.putExtra("id_", position);
		startActivity(intent);
	}
}
