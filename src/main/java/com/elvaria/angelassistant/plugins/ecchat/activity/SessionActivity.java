/*
 * Activity with no behavior beyond BaseActivity; it sets no layout of its own.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.os.Bundle;

import com.elvaria.angelassistant.activity.BaseActivity;

public class SessionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
