package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * MonitorActivity's page 0: an empty page; swiping to it closes the screen.
 */
public class ProtectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare view: the page shows nothing, and what matters is swiping onto it.
        return new View(inflater.getContext());
    }
}
