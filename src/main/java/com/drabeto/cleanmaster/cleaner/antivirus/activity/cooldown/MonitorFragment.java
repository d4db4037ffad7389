package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

/**
 * The page MonitorActivity opens on: the app's name and a hint that swiping right closes the screen.
 */
public class MonitorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the container's owner adds the returned view.
        return inflater.inflate(R.layout.fragment_monitor, container, false);
    }
}
