/*
 * Declares an enum whose only constant is SqlSessionFactoryBean.
 */
package cc.mirifen.framework.core.database.config.dbconfig;

public enum DataSourceEnvironment {
    SqlSessionFactoryBean
}
