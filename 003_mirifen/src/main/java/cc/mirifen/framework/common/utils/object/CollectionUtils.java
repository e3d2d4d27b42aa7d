/*
 * Converts between lists and single entities. listToEntiy returns the first element, or null for a
 * null or empty list. entityToList wraps a non-null entity in a new ArrayList and returns an empty
 * one for null.
 */
package cc.mirifen.framework.common.utils.object;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils
{

    /***
     * 将list列表对象赋值给实体对象，超出的将舍弃
     * @param ls  列表类型
     * @param <T> 返回目标类型
     * @return    目标类型
     */
    public static <T>  T listToEntiy(List<T> ls){
        if(ls!=null&&ls.size()>0)
        {
            return ls.get(0);
        }
        return null;
    }

    /***
     *  将单个对象实体转换成集合
     * */
    public static <T> List<T> entityToList(T t)
    {
        List<T> lst=new ArrayList<T>();
        if (t!=null)
        {
            lst.add(t);
        }
        return lst;
    }
}
