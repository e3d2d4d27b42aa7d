/*
 * Empty class with no members or annotations, so it configures nothing.
 */
package cc.mirifen.framework.gatewaynewserver.config;

public class SecurityConfig {
}
