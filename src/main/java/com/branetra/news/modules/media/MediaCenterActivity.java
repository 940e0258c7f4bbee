/*
 * Empty activity adding nothing to AppCompatActivity.
 */
package com.branetra.news.modules.media;

import androidx.appcompat.app.AppCompatActivity;

public class MediaCenterActivity extends AppCompatActivity {
}
