/*
 * Empty activity adding nothing to AppCompatActivity.
 */
package com.branetra.news.modules.font;

import androidx.appcompat.app.AppCompatActivity;

public class FontActivity extends AppCompatActivity {
}
