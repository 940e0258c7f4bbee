/*
 * Declares an activity that adds nothing to AppCompatActivity's inherited behavior.
 */
package com.branetra.news.modules.weather;

import androidx.appcompat.app.AppCompatActivity;

public class WeatherActivity extends AppCompatActivity {
}
