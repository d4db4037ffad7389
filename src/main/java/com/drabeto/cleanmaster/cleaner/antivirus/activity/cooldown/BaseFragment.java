package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import androidx.fragment.app.Fragment;

/**
 * Base of the home screen's androidx fragments.
 */
public class BaseFragment extends Fragment {
}
