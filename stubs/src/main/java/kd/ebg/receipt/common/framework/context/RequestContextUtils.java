/*
 * Stand-in for the host platform's running parameters of the current request, one map a thread.
 */
package kd.ebg.receipt.common.framework.context;

import java.util.HashMap;
import java.util.Map;

public class RequestContextUtils {
    private static final ThreadLocal<Map<String, Object>> PARAMS = ThreadLocal.withInitial(HashMap::new);

    public static void setRunningParam(String key, Object value) {
        PARAMS.get().put(key, value);
    }
}
