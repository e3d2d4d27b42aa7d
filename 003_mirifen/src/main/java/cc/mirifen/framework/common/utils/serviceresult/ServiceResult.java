/*
 * Builds a response object as an insertion-ordered map, so its JSON keys come out as timestamp,
 * then success, code, data and msg. The constructors chain into the three-argument one, which
 * derives code 200 or 500 from success. The single-data constructor treats non-null data as
 * success, and the boolean constructors pick a default message. toString serializes the map with
 * json-lib's JSONObject.
 */
package cc.mirifen.framework.common.utils.serviceresult;

import java.io.Serializable;
import java.util.LinkedHashMap;

import net.sf.json.JSONObject;

/**
 * ServiceResult
 * 禁止使用该Result
 */
@Deprecated
public class ServiceResult<T> extends LinkedHashMap implements Serializable {

    @Deprecated
    public ServiceResult(){
        this.addAttr("timestamp",System.currentTimeMillis());
    }

    @Deprecated
    public ServiceResult( T data){
        // For example, new ServiceResult(null) yields success false, code 500 and the failure
        // message.
        this(data,data!=null);
    }

    @Deprecated
    public ServiceResult( T data,boolean success){
        this(data,success,success?"成功":"失败");
    }

    @Deprecated
    public ServiceResult(boolean success){
        this(null,success,success?"成功":"失败");
    }

    @Deprecated
    public ServiceResult( T data,boolean success,String msg){
        this();
        this.setSuccess(success);
        this.setCode(success?200:500);
        this.setData(data);
        this.setMsg(msg);
    }


    @Deprecated
    public Integer getCode() {
        return (Integer) this.get("code");
    }
    @Deprecated
    public void setCode(Integer code) {
        this.put("code",code);
    }
    @Deprecated
    public T getData() {
        return (T) this.get("data");
    }
    @Deprecated
    public T setData(T t){
        // put returns the previous data value, not the one just set.
        return  (T) this.put("data",t);
    }
    @Deprecated
    public String getMsg() {
        // String.valueOf turns a missing msg into the text "null".
        return String.valueOf(this.get("msg"));
    }

    @Deprecated
    public String setMsg(String msg) {
        return (String) this.put("msg", msg);
    }

    @Deprecated
    public String setInfo(String info) {
        return (String) this.put("info", info);
    }

    @Deprecated
    public String getInfo(){
        return String.valueOf(this.get("info"));
    }

    @Deprecated
    public ServiceResult addAttr(String key,Object val){
        this.put(key,val);
        return this;
    }

    @Deprecated
    public boolean isSuccess() {
        Object success = this.get("success");
        // A result without a success key counts as successful. Otherwise only a value whose text
        // is "true", ignoring case, counts.
        if (success == null) {
            return true;
        }
        return Boolean.valueOf(success.toString());
    }
    @Deprecated
    public void setSuccess(boolean success) {
        this.put("success",success);
    }

    @Deprecated
    @Override
    public String toString() {
        return JSONObject.fromObject(this).toString();
    }

}
