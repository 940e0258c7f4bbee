/*
 * Adds nothing to the ressort list activity, so it loads and lists articles exactly as that screen
 * does.
 */
package com.branetra.news.modules.ressort.flip;

import com.branetra.news.modules.ressort.list.RessortListActivity;

public class RessortFlipActivity extends RessortListActivity {
}
