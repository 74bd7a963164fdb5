/*
 * Stand-in for the host platform's access to its Spring context, which the host hands in.
 */
package kd.ebg.receipt.common.utils;

import org.springframework.context.ApplicationContext;

public class SpringContextUtil {
    private static ApplicationContext context;

    public static void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
