/*
 * The base for Quartz jobs. execute runs each firing on a new thread: beforeExecute, then the
 * subclass's doExecute, then afterExecute. afterExecute writes a JSON record with job name,
 * description, start and end time and the result to the "quartzJob" logger.
 */
package cc.mirifen.framework.core.quartz;

import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.quartz.QuartzResultVo;

import com.alibaba.fastjson.JSON;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractJob implements Job
{
	private static final Logger log = LoggerFactory.getLogger(AbstractJob.class);
	private static final Logger quartzJob = LoggerFactory.getLogger("quartzJob");
    
	@Override
	public final void execute(final JobExecutionContext context) throws JobExecutionException {
		// execute returns as soon as the thread starts, so Quartz sees the job as finished before
		// doExecute runs, and the thread is not tracked.
		new Thread(()->{
			// The returned string is ignored.
			this.beforeExecute(context);
			Object result = "";
			final Date start_time = DateUtils.now();
			try
			{
				result = this.doExecute(context);
			}
			catch (Exception e)
			{
				// A failed run still gets its record logged, with this text as the message.
				result = "quartz 定时任务类执行出错";
				log.error("quartz 定时任务类执行出错",e);
			}
			this.afterExecute(context, result, start_time);
		}).start();
	}
	
	
	protected String beforeExecute(final JobExecutionContext context) {
		return "";
	}

	protected void afterExecute(final JobExecutionContext context,final Object message,final Date start_time) {
		final QuartzResultVo vo = new QuartzResultVo();
		vo.setJob_name(context.getJobDetail().getKey().getName());
		vo.setDescription(context.getJobDetail().getDescription());
		vo.setBegin_time(start_time);
		vo.setEnd_time(DateUtils.now());
		// The second argument turns off pretty printing, so each record stays on one log line.
		vo.setMessage(JSON.toJSONString(message,false));
		quartzJob.info(JSON.toJSONString(vo));
	}
	
	protected abstract Object doExecute(JobExecutionContext context) throws Exception;

}
