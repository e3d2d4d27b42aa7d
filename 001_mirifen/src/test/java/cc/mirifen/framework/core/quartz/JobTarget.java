/*
 * The bean named jobTarget: ping returns "pong" and fail throws, giving DefaultJobTest a success
 * case and an error case.
 */
package cc.mirifen.framework.core.quartz;

import org.springframework.stereotype.Component;

/**
 * The bean that DefaultJobTest's jobs call.
 */
@Component("jobTarget")
public class JobTarget {

    public String ping() {
        return "pong";
    }

    public String fail() {
        throw new IllegalStateException("job failed");
    }
}
