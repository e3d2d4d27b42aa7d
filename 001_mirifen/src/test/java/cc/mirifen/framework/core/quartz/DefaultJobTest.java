/*
 * Schedules one-off DefaultJob runs in the booted application and reads the single JSON log line
 * each run writes. The checks cover three cases: the job calls the bean method named in its
 * springBean data and logs the return value; with no bean it logs a default message; and it logs
 * an error message when the method throws.
 */
package cc.mirifen.framework.core.quartz;

import static org.assertj.core.api.Assertions.assertThat;

import cc.mirifen.Application;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class DefaultJobTest {

    @Autowired
    private Scheduler scheduler;

    private String runJob(String name, String springBean, CapturedOutput output) throws Exception {
        // A description is set so the log line can be checked to carry it.
        JobBuilder job = JobBuilder.newJob(DefaultJob.class).withIdentity(name).withDescription(name + " description");
        // springBean has the form "beanName.method"; it is left out for the no-bean case.
        if (springBean != null) {
            job.usingJobData("springBean", springBean);
        }
        JobDetail detail = job.build();
        scheduler.scheduleJob(detail, TriggerBuilder.newTrigger().startNow().build());
        // Polls the captured stdout for up to about 10 s (100 × 100 ms) for a quartzJob line with
        // this job's name. Each run uses its own name, so earlier lines never match.
        for (int i = 0; i < 100; i++) {
            for (String line : output.getOut().split("\\R")) {
                if (line.contains("quartzJob") && line.contains("\"job_name\":\"" + name + "\"")) {
                    return line;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no quartzJob line for " + name);
    }

    @Test
    void jobCallsTheNamedBeanMethodAndLogsOneLine(CapturedOutput output) throws Exception {
        // The message is the JSON-encoded return value, hence the escaped quotes around pong.
        assertThat(runJob("pingJob", "jobTarget.ping", output))
                .contains("\"description\":\"pingJob description\"", "\"begin_time\"", "\"end_time\"", "\"message\":\"\\\"pong\\\"\"");
        assertThat(runJob("noBeanJob", null, output)).contains("\"message\":\"\\\"执行成功\\\"\"");
        assertThat(runJob("failingJob", "jobTarget.fail", output)).contains("\"message\":\"\\\"quartz 定时任务类执行出错\\\"\"");
    }
}
