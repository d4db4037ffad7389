package com.lorvono.resources.clean;

import android.content.Context;

import com.lorvono.resources.model.JunkFile;
import com.lorvono.resources.model.JunkGroupNode;
import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkNode;
import com.lorvono.resources.model.PathJunkNode;
import com.lorvono.resources.task.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes what a junk node stands for: every path of a PathJunkNode, the sub-items of a group,
 * the files of a file group, or else the node's own path.
 */
public class JunkCleaner {
    private static JunkCleaner instance;

    public static synchronized JunkCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new JunkCleaner();
        }
        return instance;
    }

    /**
     * type is the node's junk type; with inBackground the deletion runs on the serial task queue
     * (so a scan queued later sees its result), else on the calling thread.
     */
    public void doJunkClean(final JunkNode<JunkInfo> node, final int type, boolean inBackground,
                            final JunkCleanListener listener) {
        final List<String> paths = pathsOf(node);
        Runnable clean = new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (final String path : paths) {
                    delete(new File(path));
                    final int deleted = ++count;
                    if (listener != null) {
                        TaskUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onJunkDeletePath(deleted, path);
                            }
                        });
                    }
                }
                if (listener != null) {
                    final int size = (int) Math.min(Integer.MAX_VALUE, node.getContent().size);
                    TaskUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onJunkCleanItemEnd(size);
                        }
                    });
                }
            }
        };
        if (inBackground) {
            TaskUtil.scheduleInQueue(clean);
        } else {
            clean.run();
        }
    }

    private static List<String> pathsOf(JunkNode<JunkInfo> node) {
        List<String> paths = new ArrayList<String>();
        JunkInfo info = node.getContent();
        if (node instanceof PathJunkNode) {
            paths.addAll(((PathJunkNode) node).getPathList());
        } else if (node instanceof JunkGroupNode && !((JunkGroupNode) node).children.isEmpty()) {
            for (JunkInfo.ItemInfo item : ((JunkGroupNode) node).children) {
                paths.add(item.path);
            }
        } else if (info.files != null) {
            for (JunkFile f : info.files) {
                paths.add(f.path);
            }
        } else if (info.path != null) {
            paths.add(info.path);
        }
        return paths;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
