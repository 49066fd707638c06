/*
 * Declares an Activity subclass with no members; all behavior is inherited.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;

public class PatrolProgressActivity extends Activity {
}
