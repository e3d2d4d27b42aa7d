/*
 * Holds the pool settings for the read02 database, injected from the mysql.datasource.read02
 * properties, and builds a Druid pool from them when asked. DataSourceConfiguration calls
 * dataSource() to register the readDataSource02 bean, which is also a routing target. The fields
 * are read at call time, so the pool reflects the values the bean holds at that moment.
 */
package cc.mirifen.framework.core.database.config.dbconfig;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * With RefreshScope, Spring Cloud re-creates this bean with fresh property values after a refresh.
 * A pool already built keeps the settings that were copied into it.
 */
@Component
@RefreshScope  
public class DataSourceConfigRead02 {
	private Logger logger = LoggerFactory.getLogger(DataSourceConfigRead02.class);
	
	@Value("${mysql.datasource.read02.url}")
    private String dbUrl;
	
	@Value("${mysql.datasource.read02.username}")
    private String username;
	
	@Value("${mysql.datasource.read02.password}")
    private String password;
	
	@Value("${mysql.datasource.read02.driver-class-name}")
    private String driverClassName;
	
	@Value("${mysql.datasource.read02.initialSize}")
    private int initialSize;
	
	@Value("${mysql.datasource.read02.minIdle}")
    private int minIdle;
	
	@Value("${mysql.datasource.read02.maxActive}")
    private int maxActive;
	
	@Value("${mysql.datasource.read02.maxWait}")
    private int maxWait;
	
	@Value("${mysql.datasource.read02.timeBetweenEvictionRunsMillis}")
    private int timeBetweenEvictionRunsMillis;
	
	@Value("${mysql.datasource.read02.minEvictableIdleTimeMillis}")
    private int minEvictableIdleTimeMillis;
	
	@Value("${mysql.datasource.read02.validationQuery}")
    private String validationQuery;
	
	@Value("${mysql.datasource.read02.testWhileIdle}")
    private boolean testWhileIdle;
	
	@Value("${mysql.datasource.read02.testOnBorrow}")
    private boolean testOnBorrow;
	
	@Value("${mysql.datasource.read02.testOnReturn}")
    private boolean testOnReturn;
	
	@Value("${mysql.datasource.read02.poolPreparedStatements}")
    private boolean poolPreparedStatements;
	
	@Value("${mysql.datasource.read02.maxPoolPreparedStatementPerConnectionSize}")
    private int maxPoolPreparedStatementPerConnectionSize;
	
	@Value("${mysql.datasource.read02.filters}")
    private String filters;
	
	/**
	 * Converted with Boolean.valueOf, so any value other than "true", ignoring letter case, turns
	 * off abandoned-connection removal. A missing value or "yes" both count as false.
	 */
	@Value("${mysql.datasource.read02.removeAbandoned}")
    private String removeAbandoned;
	
	@Value("${mysql.datasource.read02.name}")
    private String name;
	
	@Value("${mysql.datasource.read02.connectionInitSqls}")
    private String connectionInitSqls;
	
	@Value("${mysql.datasource.read02.connectionProperties}")
    private String connectionProperties;
	
	/**
	 * Every call builds a new DruidDataSource with its own connections, so calling it twice gives
	 * two pools. Callers use the Spring bean to share one pool.
	 */
	public DataSource dataSource() {
		DruidDataSource datasource = new DruidDataSource();
		datasource.setUrl(dbUrl);
		datasource.setUsername(username);
		datasource.setPassword(password);
		datasource.setDriverClassName(driverClassName);
		datasource.setInitialSize(initialSize);
		datasource.setMinIdle(minIdle);
		datasource.setMaxActive(maxActive);
		datasource.setMaxWait(maxWait);
		datasource.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
		datasource.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
		datasource.setValidationQuery(validationQuery);
		datasource.setTestWhileIdle(testWhileIdle);
		datasource.setTestOnBorrow(testOnBorrow);
		datasource.setTestOnReturn(testOnReturn);
		datasource.setPoolPreparedStatements(poolPreparedStatements);
		datasource.setMaxPoolPreparedStatementPerConnectionSize(maxPoolPreparedStatementPerConnectionSize);
		datasource.setName(name);
		datasource.setRemoveAbandoned(Boolean.valueOf(removeAbandoned));
		try {
			// Comma-separated Druid filter names, such as "stat,wall", are loaded here. A name
			// that cannot be loaded raises SQLException, which is logged, and the method still
			// returns the pool.
			datasource.setFilters(filters);
		} catch (SQLException e) {
			logger.error("druid configuration initialization filter", e);
		}
		 // Druid parses this as key=value pairs separated by semicolons and passes them to the
		 // driver. For example, "x=1;y=2" becomes two driver properties.
		 datasource.setConnectionProperties(connectionProperties);
		 return datasource;
	}
}
