// Stand-in for the "adpriority" SDK's per-location ad priority list: there is no config server, so it
// has no list (null), and AdLoader uses its callers' default lists.
package android.support.aa.a;

import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 getInstance() {
        return INSTANCE;
    }

    public List<String> getPriorityList(String adLocationId, boolean flag) {
        return null;
    }
}
