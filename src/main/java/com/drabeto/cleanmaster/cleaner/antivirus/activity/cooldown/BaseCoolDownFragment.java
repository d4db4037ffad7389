package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import android.app.Fragment;

/**
 * Base of the CPU cooler's steps, hosted through the framework FragmentManager.
 */
public class BaseCoolDownFragment extends Fragment {
}
