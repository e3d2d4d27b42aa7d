/*
 * A servlet filter that turns the comma-separated ipWhite property into a list when the container
 * calls init. The doFilter and destroy methods have empty bodies.
 */
package cc.mirifen.framework.core.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class SecurityFilter implements Filter
{
	private final static Logger log = LoggerFactory.getLogger(SecurityFilter.class);
	
	private List<String> ipWhiteList=new ArrayList<>();
	
	@Value("${ipWhite}")
	private String ipWhite;
	
	public void init(FilterConfig filterConfig) throws ServletException
	{
		// Arrays.asList returns a fixed-size list, so an add or remove on ipWhiteList later throws
		// UnsupportedOperationException. For example, ipWhite "a,b" gives the two entries a and b,
		// and spaces around the commas are kept.
		ipWhiteList=Arrays.asList(ipWhite.split(","));
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException
	{
	}

	public void destroy()
	{
	}

}
