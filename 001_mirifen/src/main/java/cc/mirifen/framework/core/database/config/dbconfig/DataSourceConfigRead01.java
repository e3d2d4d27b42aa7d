/*
 * Holds the pool settings for the read01 database, injected from the mysql.datasource.read01
 * properties, and builds a Druid pool from them when asked. DataSourceConfiguration calls
 * dataSource() to register the readDataSource01 bean, which also becomes a routing target. The
 * fields are read at call time, so the pool takes whatever values the bean holds at that moment.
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
 * RefreshScope makes Spring Cloud rebuild this bean with fresh property values after a refresh. A
 * pool built before the refresh keeps the values that were copied into it.
 */
@Component
@RefreshScope  
public class DataSourceConfigRead01 {
	private Logger logger = LoggerFactory.getLogger(DataSourceConfigRead01.class);
	
	@Value("${mysql.datasource.read01.url}")
    private String dbUrl;
	
	@Value("${mysql.datasource.read01.username}")
    private String username;
	
	@Value("${mysql.datasource.read01.password}")
    private String password;
	
	@Value("${mysql.datasource.read01.driver-class-name}")
    private String driverClassName;
	
	@Value("${mysql.datasource.read01.initialSize}")
    private int initialSize;
	
	@Value("${mysql.datasource.read01.minIdle}")
    private int minIdle;
	
	@Value("${mysql.datasource.read01.maxActive}")
    private int maxActive;
	
	@Value("${mysql.datasource.read01.maxWait}")
    private int maxWait;
	
	@Value("${mysql.datasource.read01.timeBetweenEvictionRunsMillis}")
    private int timeBetweenEvictionRunsMillis;
	
	@Value("${mysql.datasource.read01.minEvictableIdleTimeMillis}")
    private int minEvictableIdleTimeMillis;
	
	@Value("${mysql.datasource.read01.validationQuery}")
    private String validationQuery;
	
	@Value("${mysql.datasource.read01.testWhileIdle}")
    private boolean testWhileIdle;
	
	@Value("${mysql.datasource.read01.testOnBorrow}")
    private boolean testOnBorrow;
	
	@Value("${mysql.datasource.read01.testOnReturn}")
    private boolean testOnReturn;
	
	@Value("${mysql.datasource.read01.poolPreparedStatements}")
    private boolean poolPreparedStatements;
	
	@Value("${mysql.datasource.read01.maxPoolPreparedStatementPerConnectionSize}")
    private int maxPoolPreparedStatementPerConnectionSize;
	
	@Value("${mysql.datasource.read01.filters}")
    private String filters;
	
	/**
	 * This setting is a String and is converted with Boolean.valueOf. Only "true", in any letter
	 * case, turns on abandoned-connection removal, and every other value, including null, turns it
	 * off.
	 */
	@Value("${mysql.datasource.read01.removeAbandoned}")
    private String removeAbandoned;
	
	@Value("${mysql.datasource.read01.name}")
    private String name;
	
	@Value("${mysql.datasource.read01.connectionInitSqls}")
    private String connectionInitSqls;
	
	@Value("${mysql.datasource.read01.connectionProperties}")
    private String connectionProperties;
	
	/**
	 * Each call creates a separate DruidDataSource with its own connections, so two calls give two
	 * independent pools. Callers go through the Spring bean to share one pool.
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
			// setFilters takes comma-separated filter names, such as stat or wall. An unknown name
			// raises SQLException, which is logged, and the pool is still returned.
			datasource.setFilters(filters);
		} catch (SQLException e) {
			logger.error("druid configuration initialization filter", e);
		}
		 // Druid splits this string on semicolons into key=value pairs that go to the JDBC driver.
		 // For example, "a=1;b=2" gives two properties.
		 datasource.setConnectionProperties(connectionProperties);
		 return datasource;
	}
}
