/*
 * Empty activity adding nothing to AppCompatActivity.
 */
package com.branetra.news.modules.categories;

import androidx.appcompat.app.AppCompatActivity;

public class CategoriesActivity extends AppCompatActivity {
}
