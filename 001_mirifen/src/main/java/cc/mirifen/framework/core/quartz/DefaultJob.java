/*
 * The default job calls a no-argument public method on a Spring bean named in the job data. For
 * example, springBean "userService.sync" gets bean "userService" from the WebApplicationContext
 * stored under "applicationContextKey". It then invokes sync(), and that method's return value
 * becomes the logged result.
 */
package cc.mirifen.framework.core.quartz;

import java.lang.reflect.Method;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.WebApplicationContext;

/**
 * 默认基础quartz类
 */
@Component
public class DefaultJob extends AbstractJob{

    private static final Logger log = LoggerFactory.getLogger(DefaultJob.class);

    @Override
    protected Object doExecute(final JobExecutionContext context) throws Exception{
        Object result = "执行成功";
        final WebApplicationContext webApplicationContext = (WebApplicationContext)context.getScheduler().getContext().get("applicationContextKey");
        final JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
        final String springBean = jobDataMap.getString("springBean");
        // If the value is missing, empty or has no dot, nothing is invoked and the success text is
        // returned.
        if (springBean != null && !springBean.equals("") && springBean.contains(".")) {
            final String[] params = springBean.split("\\.");
            final String service = params[0];
            // Only the first two dot-separated parts are used; any further parts are ignored.
            final String method = params[1];
            // 获取service
            final Object bean = webApplicationContext.getBean(service);
            // getMethod finds only public methods with no parameters; its exceptions reach
            // AbstractJob, which logs them.
            final Method mtd = bean.getClass().getMethod(method);
            result = mtd.invoke(bean);
        }

        return result;
    }

}
