// Stand-in for the Tencent IM SDK (TIM) group manager. No server: groups live in this process;
// creating an existing id fails with 10025 (id already used), joining a missing one with 10010.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group type and name and the reason given to applyJoinGroup are ignored here, and the listed
 * members are added without any check, whereas the Tencent IM SDK sends these to its servers.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    private final Map<String, List<String>> groups = new HashMap<String, List<String>>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void createGroup(String type, ArrayList<String> members, String name, final String groupId,
                            final TIMValueCallBack<String> callback) {
        final String user = TIMManager.getInstance().getLoginUser();
        final boolean created;
        synchronized (groups) {
            created = user != null && !groups.containsKey(groupId);
            if (created) {
                List<String> list = new ArrayList<String>(members);
                list.add(user);
                groups.put(groupId, list);
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onError(6014, "not logged in");
                } else if (created) {
                    callback.onSuccess(groupId);
                } else {
                    callback.onError(10025, "group id has been used");
                }
            }
        });
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack callback) {
        final String user = TIMManager.getInstance().getLoginUser();
        final boolean joined;
        synchronized (groups) {
            List<String> list = groups.get(groupId);
            joined = user != null && list != null;
            if (joined && !list.contains(user)) {
                list.add(user);
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (joined) {
                    callback.onSuccess();
                } else {
                    callback.onError(10010, "group not found");
                }
            }
        });
    }
}
