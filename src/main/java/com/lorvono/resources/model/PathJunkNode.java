package com.lorvono.resources.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An item standing for one or more paths (residual folders); cleaning deletes every path.
 */
public class PathJunkNode extends JunkLeafNode {
    /**
     * Callers fill this through getPathList; the list itself is never replaced.
     */
    private final List<String> pathList = new ArrayList<String>();

    public List<String> getPathList() {
        return pathList;
    }
}
