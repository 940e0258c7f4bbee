package com.branetra.news;

import android.content.*;
import android.widget.*;

import org.junit.*;

/**
 * Not a test: the README's start command. Starts the app as the launcher does, against the stub
 * server, and prints what the screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity main = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("== " + main.getTitle() + " ==\nDrawer: " + items(main.findViewById(R.id.navigation_drawer)));
        System.out.println("Eilmeldung: " + ((TextView) main.findViewById(R.id.breakingNewsText)).getText());
        System.out.println("Artikel: " + items(main.findViewById(R.id.list)));
    }

    private static String items(ListView list) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            items.append(i == 0 ? "" : " | ").append(list.getItemAtPosition(i));
        }
        return items.toString();
    }
}
