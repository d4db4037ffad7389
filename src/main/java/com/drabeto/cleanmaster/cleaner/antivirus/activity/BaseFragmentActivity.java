package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that host androidx fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
