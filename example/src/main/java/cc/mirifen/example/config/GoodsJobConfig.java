/*
 * Declares the job and its trigger as beans; the trigger receives the job bean through its
 * parameter and points at it with forJob.
 */
package cc.mirifen.example.config;

import cc.mirifen.framework.core.quartz.DefaultJob;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 定时任务：每分钟由 DefaultJob 调用 goodsService.countAll
 */
@Configuration
public class GoodsJobConfig {

    @Bean
    public JobDetail goodsCountJob() {
        // storeDurably keeps the job stored even without a trigger; springBean names the bean and
        // method DefaultJob calls, and the description appears in the job's log line.
        return JobBuilder.newJob(DefaultJob.class).withIdentity("goodsCountJob").withDescription("商品总数")
                .usingJobData("springBean", "goodsService.countAll").storeDurably().build();
    }

    @Bean
    public Trigger goodsCountTrigger(JobDetail goodsCountJob) {
        return TriggerBuilder.newTrigger().forJob(goodsCountJob).withIdentity("goodsCountTrigger")
                .withSchedule(SimpleScheduleBuilder.repeatMinutelyForever()).build();
    }
}
