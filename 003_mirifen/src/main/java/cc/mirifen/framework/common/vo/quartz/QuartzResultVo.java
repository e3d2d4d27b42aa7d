/*
 * Holds one run of a scheduled job: its name and description, its start and end times, and a
 * closing message. The underscored names pass through the getters unchanged, so bean-based JSON
 * writers emit job_name, begin_time and end_time.
 */
package cc.mirifen.framework.common.vo.quartz;

import java.util.Date;

/**
 * 定时任务一次执行的记录，写到 quartzJob 日志
 */
public class QuartzResultVo {

    private String job_name;
    private String description;
    private Date begin_time;
    private Date end_time;
    private String message;

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(Date begin_time) {
        // The Date objects are stored as given, so changing one after it is set also changes the
        // record.
        this.begin_time = begin_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
