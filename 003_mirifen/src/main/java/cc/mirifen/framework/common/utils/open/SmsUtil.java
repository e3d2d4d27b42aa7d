/*
 * Sends one SMS by POSTing form parameters to a gateway whose URL comes from the sms.url setting,
 * then reads the XML reply and returns the text of its root element. When the reply is empty,
 * cannot be parsed, or has a root with no text, the raw reply string is returned instead.
 */
package cc.mirifen.framework.common.utils.open;

import cc.mirifen.framework.common.utils.config.Config;
import cc.mirifen.framework.common.utils.http.HttpComponentUtil;
import cc.mirifen.framework.common.utils.http.HttpRequest;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 短信发送
 */
public class SmsUtil {

    private static final Logger log = LoggerFactory.getLogger(SmsUtil.class);

	public static String sendSms(String mobile,String msg,String MsgId) {

		Map param = new HashMap<>();
		param.put("userId", "YOUR_SMS_USER_ID");
		param.put("password", "YOUR_SMS_PASSWORD");
		param.put("pszMobis", mobile);
		param.put("pszMsg", msg);
		param.put("iMobiCount","1");
		param.put("pszSubPort","*");
		param.put("MsgId",MsgId);
		HttpRequest httpRequest = new HttpRequest(Config.value("sms.url", "http://203.0.113.1:8901/MWGate/wmgw.asmx/MongateSendSubmit"),param);
		httpRequest.setMethod("POST");
		String str= HttpComponentUtil.execute(httpRequest);
		
		String result = "";
		if(!StringUtils.isEmpty(str)){
			Document doc = null;
			try {
				// 禁止DOCTYPE，防止外部实体注入
				SAXReader reader = new SAXReader();
				// The parser rejects any reply containing a DOCTYPE, which counts as a parse
				// failure and falls back to the raw reply.
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				doc = reader.read(new StringReader(str));
				Element el = doc.getRootElement();
				result = el.getText();
    			// The reply is logged only after a successful parse.
    			log.info(str);
			} catch (DocumentException | SAXException e) {
				log.error("", e);
			}
		}
		
		return StringUtils.isEmpty(result) ? str :result;
	}
}
