package cc.mirifen.framework.common.utils.open;

/**
 * 微博
 */
public class SinaUtil {

}
