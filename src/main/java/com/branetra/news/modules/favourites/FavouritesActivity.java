/*
 * Empty activity adding nothing to AppCompatActivity.
 */
package com.branetra.news.modules.favourites;

import androidx.appcompat.app.AppCompatActivity;

public class FavouritesActivity extends AppCompatActivity {
}
