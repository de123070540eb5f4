/*
 * Activity that only shows the test theme layout, after whatever setup BaseActivity.onCreate
 * performs first.
 */
package com.norlerel.ucc.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseActivity;

public class ThemeTestActivity extends BaseActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._test_theme_layout);
    }
}
