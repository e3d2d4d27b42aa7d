/*
 * Declares an AspectJ aspect that holds two loggers, one named accessmonitor and one for this
 * class, and has no advice methods.
 */
package cc.mirifen.framework.core.common;

import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class LogAopFilter {

	private static final Logger log_access = LoggerFactory.getLogger("accessmonitor");
	private static final Logger log_aop = LoggerFactory.getLogger(LogAopFilter.class);
	
}
