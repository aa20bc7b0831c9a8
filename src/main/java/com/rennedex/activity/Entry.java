package com.rennedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rennedex.App;
import com.rennedex.R;

import app.callbacks.ui.EntryRefreshHandler;

/**
 * Launcher splash: once its layout is measured, EntryRefreshHandler stores the size and calls
 * proceed(), which opens Index.
 */
public class Entry extends AppCompatActivity {
    public static Entry instance;
    public View contentLayout;
    public boolean closing = false;
    public EntryRefreshHandler handler = new EntryRefreshHandler(this);

    public static Entry getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        App.getInstance().entryLaunched = true;
        setContentView(R.layout.activity_entry);
        contentLayout = findViewById(R.id.content_layout);
        // Posted to the view so the message is sent after the first layout pass.
        contentLayout.post(() -> handler.sendEmptyMessage(7));
    }

    public void proceed() {
        closing = true;
        startActivity(new Intent(Entry.this, Index.class));
        finish();
    }
}
