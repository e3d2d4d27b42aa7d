package cc.mirifen.framework.core.database.config.dbconfig;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Holder of the write pool settings, mysql.datasource.write.* (the same keys as read01 and read02);
 * dataSource() builds a new pool on every call.
 */
@Component
@RefreshScope
public class DataSourceConfigWrite {

	@Autowired
	private Environment environment;

	public DataSource dataSource() {
		// Bindable.ofInstance fills the given pool from mysql.datasource.write.*; get() throws
		// when nothing under that prefix binds.
		return Binder.get(environment).bind("mysql.datasource.write", Bindable.ofInstance(new DruidDataSource())).get();
	}
}
