/*
 * Signs a query string. The &-separated pairs are sorted case-insensitively and joined with
 * commas, every = becomes :, and "_" plus the key is appended before MD5.sign. For example,
 * "b=2&a=1" becomes "a:1,b:2_" plus the key, and the lowercased result is returned.
 */
package cc.mirifen.framework.common.utils.sign;

import java.util.Arrays;

import org.springframework.stereotype.Component;

@Component
public class InterfaceSign {
    private static String publicKey="YOUR_PUBLIC_KEY";


    /**
     * &参数拼接成字符串 MD5加密
     *
     * @param urlParms
     * @return 签名
     */
    public static String getSign(String urlParms) {
        String[] sp=urlParms.split("&");
        Arrays.sort(sp, String.CASE_INSENSITIVE_ORDER);

        String rtn="";
        for (String s:sp) {
            rtn+=s+",";
        }
        if(rtn.lastIndexOf(",")>0) rtn=rtn.substring(0,rtn.length()-1);
        rtn=rtn.replace("=", ":");
        rtn=rtn+"_"+publicKey;
        return MD5.sign(rtn).toLowerCase();
    }
}
