/* Stand-in for Umeng share's QueuedWork (com.umeng.socialize.common), which no registry serves:
 * only the switch the app sets. */
package com.umeng.socialize.common;

public final class QueuedWork {
    public static boolean isUseThreadPool = true;

    private QueuedWork() {
    }
}
