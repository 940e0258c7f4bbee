/*
 * An empty activity that takes all its screen behaviour from the AppCompat activity base.
 */
package com.branetra.news.modules.reporter;

import androidx.appcompat.app.AppCompatActivity;

public class ReporterActivity extends AppCompatActivity {
}
