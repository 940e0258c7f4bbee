/*
 * Multiple-choice list of push channels taken from resources and preselected from GlobalSettings.
 * Every click saves the whole checked set.
 */
package com.branetra.news.modules.push;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.branetra.news.GlobalSettings;
import com.branetra.news.R;

import java.util.HashSet;
import java.util.Set;

public class GCMActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] channels = getResources().getStringArray(R.array.push_channels);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, channels));
        final GlobalSettings settings = GlobalSettings.getInstance(this);
        Set<String> active = settings.getPushChannels();
        for (int i = 0; i < channels.length; i++) {
            // With no saved set, every row starts unchecked.
            list.setItemChecked(i, active != null && active.contains(channels[i]));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The set is rebuilt from all rows rather than toggling one, so the stored set always
            // matches the list. Unchecking everything stores an empty set, not null.
            Set<String> chosen = new HashSet<>();
            for (int i = 0; i < channels.length; i++) {
                if (list.isItemChecked(i)) {
                    chosen.add(channels[i]);
                }
            }
            settings.setPushChannels(chosen);
        });
        setContentView(list);
    }
}
