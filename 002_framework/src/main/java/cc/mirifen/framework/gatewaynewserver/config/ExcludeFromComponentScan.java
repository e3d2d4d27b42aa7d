/*
 * Marker annotation with no members and no retention or target settings.
 */
package cc.mirifen.framework.gatewaynewserver.config;

public @interface ExcludeFromComponentScan {
}
