/*
 * Requires an authenticated user for every request, Eureka's REST calls included, and accepts
 * either a browser login form or HTTP Basic credentials.
 */
package cc.mirifen.framework.eurekaServer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
public class SecurityConfig {
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // CSRF is off so clients sending Basic credentials can POST, PUT and DELETE without a
        // token.
        http
                .authorizeHttpRequests(authz -> authz
                        .anyRequest().authenticated()
                )
                .csrf(csrf -> csrf.disable())
                .formLogin(Customizer.withDefaults()) // 启用表单登录
                .httpBasic(Customizer.withDefaults()); // 启用HTTP基本认证
        return http.build();
    }
}
