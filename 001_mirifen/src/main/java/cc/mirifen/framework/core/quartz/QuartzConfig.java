/*
 * Customizes Spring Boot's Quartz scheduler factory so the application context is stored in the
 * scheduler context under "applicationContextKey". Jobs can then read it from their execution
 * context.
 */
package cc.mirifen.framework.core.quartz;

import org.springframework.boot.autoconfigure.quartz.SchedulerFactoryBeanCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 调度器上下文中以 applicationContextKey 放入 Spring 上下文，供 DefaultJob 取 bean
 */
@Configuration
public class QuartzConfig {

    @Bean
    public SchedulerFactoryBeanCustomizer applicationContextSchedulerContextKey() {
        return schedulerFactoryBean -> schedulerFactoryBean.setApplicationContextSchedulerContextKey("applicationContextKey");
    }
}
