/*
 * Adapts the preset name list for the equalizer spinner: the closed spinner shows the selected
 * name, and each dropdown row has a delete icon that is hidden for built-in presets. Deleting
 * removes the entry from the shared name list and from common_eq.Al_user_preset, then rewrites the
 * "PresetArray" JSON in default preferences, so the change persists.
 */
package obsarix.mp3musics.audio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import mp3player.musicplayer.playsong.R;

public class SpinAdapter extends ArrayAdapter<String> {

	Activity context;
	ArrayList<String> items;

	public SpinAdapter(Activity context, int txtViewResourceId, ArrayList<String> objects) {
		super(context, txtViewResourceId, objects);
		this.context = context;
		items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view on each call rather than reusing convertView.
		View item = context.getLayoutInflater().inflate(R.layout.spintextedit, parent, false);
		TextView make = (TextView) item.findViewById(R.id.txt_presetname);
		make.setText(getItem(position));
		return item;
	}

	@Override
	public View getDropDownView(final int position, View convertView, ViewGroup parent) {
		View dropitem = context.getLayoutInflater().inflate(R.layout.dialog_deletepresetedit, parent, false);
		TextView Txt_preset = (TextView) dropitem.findViewById(R.id.txt_presetname);
		ImageView img_close = (ImageView) dropitem.findViewById(R.id.img_close);
		// built-in presets cannot be deleted
		if (position < common_eq.MAX_PRESET) {
			img_close.setVisibility(View.GONE);
		}
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Row p maps to user preset p minus MAX_PRESET; with 10 built-in presets, row 11
				// removes user preset 1 from both lists.
				items.remove(position);
				notifyDataSetChanged();

				common_eq.Al_user_preset.remove(position - common_eq.MAX_PRESET);

				SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
				Gson gson = new Gson();
				String json = gson.toJson(common_eq.Al_user_preset);
				prefsEditor.putString("PresetArray", json);
				prefsEditor.commit();

			}
		});
		Txt_preset.setText(getItem(position));

		return dropitem;
	}
}
