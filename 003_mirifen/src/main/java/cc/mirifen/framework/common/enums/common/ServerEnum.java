/*
 * Maps host identifiers to short server tags using a static map that is filled once when the class
 * loads. getServerTag first looks up the name as given. If that misses, it rewrites a hostname
 * into the identifier form, tries once more, and falls back to "unknow".
 */
package cc.mirifen.framework.common.enums.common;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class ServerEnum {
    /**
     * Shared by all callers and assigned only by initMap, which the static block runs before any
     * lookup.
     */
    private static Map<String,String> map ;

    static {
        initMap();
    }

    private static void initMap(){
        map = new HashedMap();
        map.put("i-2ze394y9tahekkwsohaa","staging3");
        map.put("i-2ze394y9tahekkwsohab","staging2");
        map.put("i-2ze394y9tahekkwsohac","staging1");
        map.put("i-2zehvphr2ekyauhll0zj","web4");
        map.put("i-2ze568nnw638b3cembly","test2");
        map.put("i-2zeidfrdpf0aw4ocstpo","u8server");
        map.put("i-2ze157heo2iuroelc257","finance");
        map.put("i-2zebruzaqhhgv34guyv8","erp2");
        map.put("i-2ze19ccp2hp40jihk674","web2");
        map.put("i-25w3jpgrn","user2");
        map.put("i-25r0r8qvp","user1");
        map.put("i-25v3firvn","data");
        map.put("i-25ep13akx","web3");
        map.put("i-25fv6jet8","web1");
        map.put("i-25ireflvt","test1");
        map.put("i-25mt6u88h","erp1");
    }

    public static String getServerTag(String serverName) {
        String o = "unknow";
        // Any exception inside the lookup is swallowed, and whatever o currently holds is
        // returned.
        try {
            if (serverName == null)
                return o;
            // The map is built when the class loads, before any lookup.
            if (map == null)
                initMap();
            o = map.get(serverName);
            if (o == null || o.isEmpty()) {
                //将形如 iZ25w3jpgrnZ 的主机名转换为 i-25w3jpgrn 再查找
                if (serverName.length() > 3) {
                    // Keeps the first character, puts a dash in place of the second and drops the
                    // last one. Names of three characters or fewer skip this rewrite and are
                    // looked up again unchanged.
                    serverName = serverName.substring(0, 1) + "-" + serverName.substring(2, serverName.length() - 1);
                }
                o = map.get(serverName);
                if (o == null || o.isEmpty()) {
                    // An empty stored tag is treated the same as a missing one.
                    o = "unknow";
                }
            }
        }catch (Exception e){}
        return o;
    }

}
