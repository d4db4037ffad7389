/*
 * LinearLayoutManager whose child layout pass catches IndexOutOfBoundsException and prints its
 * stack trace instead of crashing. In every other respect it behaves like its superclass.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public  class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

	/**
	 * The four-argument form is the constructor RecyclerView uses when the layout manager is named
	 * in XML attributes.
	 */
	public RecyclerViewNoBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State
            state) {
        // If the exception is thrown, that layout pass ends early, and its children may stay
        // partly laid out until the next pass.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
