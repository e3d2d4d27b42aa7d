/*
 * Declares one callback that receives an api string and its parameters.
 */
package cc.mirifen.framework.common.jms;

import org.springframework.stereotype.Repository;

/**
 * Mall 消息
 */
@Repository
public interface MallMessageInterface {
	
	void sendRedisFail(String api, String params);
}
