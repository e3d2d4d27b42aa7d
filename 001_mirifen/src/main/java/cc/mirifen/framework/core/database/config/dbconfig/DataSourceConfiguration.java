/*
 * Registers one write pool and two read pools, each built by its property-holder bean, and wraps
 * all three in a routing data source. MyBatis and the transaction manager both use that routing
 * data source. Because this is a @Configuration class, the calls to writeDataSource() and the read
 * methods inside routingDataSource() return the existing singleton beans rather than building new
 * pools.
 */
package cc.mirifen.framework.core.database.config.dbconfig;

import java.util.Map;

import javax.sql.DataSource;

import org.mybatis.spring.boot.autoconfigure.SqlSessionFactoryBeanCustomizer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

@Configuration
public class DataSourceConfiguration {
	@Autowired
	private DataSourceConfigWrite write;
	@Autowired
	private DataSourceConfigRead01 read01;
	@Autowired
	private DataSourceConfigRead02 read02;
    private static Logger log = LoggerFactory.getLogger(DataSourceConfiguration.class);

	@Value("${mysql.datasource.type}") private Class<? extends DataSource> dataSourceType;

	/**
	 * Primary makes the write pool the bean that is injected wherever a single DataSource is
	 * requested without a name.
	 */
	@Bean(name = "writeDataSource")
	@Primary
	public DataSource writeDataSource() {
		log.info("-------------------- writeDataSource init ---------------------");
		return write.dataSource();
	}
	

	@Bean(name = "readDataSource01")
	public DataSource readDataSourceOne() {
		log.info("-------------------- read01 DataSourceOne init ---------------------");
		return read01.dataSource();

	}


	@Bean(name = "readDataSource02")
	public DataSource readDataSourceTwo() {
		log.info("-------------------- read02 DataSourceTwo init ---------------------");
		return read02.dataSource();
	}

	/**
	 * Routes each statement by DataSourceContextHolder; MyBatis and the transaction manager use it,
	 * so a transaction holds one write connection throughout.
	 */
	@Bean(name = "routingDataSource")
	public DataSource routingDataSource() {
		ReadWriteRoutingDataSource routing = new ReadWriteRoutingDataSource();
		// Map.of throws at startup on a duplicate key or a null value, so all three pools must
		// build successfully.
		routing.setTargetDataSources(Map.of("writeDataSource", writeDataSource(),
				"readDataSource01", readDataSourceOne(), "readDataSource02", readDataSourceTwo()));
		routing.setDefaultTargetDataSource(writeDataSource());
		return routing;
	}

	@Bean
	public SqlSessionFactoryBeanCustomizer routingSqlSessionFactory() {
		// MyBatis gets the routing data source instead of the primary write pool, so each mapper
		// statement follows the current marker.
		return factoryBean -> factoryBean.setDataSource(routingDataSource());
	}

	@Bean
	public DataSourceTransactionManager transactionManager() {
		// The transaction manager uses the same routing bean as MyBatis. The connection it binds
		// for a transaction is therefore the one the mappers see.
		return new DataSourceTransactionManager(routingDataSource());
	}
}
