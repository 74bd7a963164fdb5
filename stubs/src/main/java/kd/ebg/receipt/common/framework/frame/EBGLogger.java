/*
 * Stand-in for the host platform's logger, over SLF4J.
 */
package kd.ebg.receipt.common.framework.frame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBGLogger {
    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return new EBGLogger(LoggerFactory.getLogger(EBGLogger.class));
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(LoggerFactory.getLogger(clazz));
    }

    public void info(String message, Object... args) {
        logger.info(message, args);
    }

    public void error(String message, Object... args) {
        logger.error(message, args);
    }
}
