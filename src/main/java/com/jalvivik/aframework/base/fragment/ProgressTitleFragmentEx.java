/*
 * Builds the same progress frame as its parent, but from a layout that also has a title bar, and
 * keeps that Titlebar in the protected titlebar field for subclasses to set up.
 */
package com.jalvivik.aframework.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivik.aframework.R;

/**
 * ProgressFragmentEx with a Titlebar on top of the progress frame.
 */
public class ProgressTitleFragmentEx extends ProgressFragmentEx {
    protected Titlebar titlebar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateFrame still stores the progress and content views, so the parent's setContentView
        // and loadOver work unchanged.
        View root = inflateFrame(inflater, container, R.layout.framework_fragment_progress_title);
        titlebar = (Titlebar) root.findViewById(R.id.framework_titlebar);
        return root;
    }
}
