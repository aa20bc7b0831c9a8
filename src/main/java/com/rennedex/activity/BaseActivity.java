package com.rennedex.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that show web pages.
 */
public class BaseActivity extends AppCompatActivity {
}
