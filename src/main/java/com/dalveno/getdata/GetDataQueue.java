/*
 * Sets up a GetServicesDataQueue request aimed at GetDataConfing.ip with GET turned off, then
 * reshapes its reply and builds its parameters. getInfo strips an XML declaration and a <string>
 * wrapper so the text inside can be parsed. setParamsNoJson turns a mixed map into either plain
 * string fields or one JSON field before passing them to the superclass.
 */
package com.dalveno.getdata;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetDataQueue extends GetServicesDataQueue {

    /**
     * Control entry for setParamsNoJson: its value chooses the JSON field name, and the entry
     * itself is never sent.
     */
    public static final String Params_key = "Params_key";

    public GetDataQueue() {
        super();
        super.setIp(GetDataConfing.ip);
        super.setGet(false);
    }

    public GetDataQueue(int msgID, Object tag, String actionName,
            Map<String, String> paramsMap,
            GetServicesDataUtil.IGetServicesDataCallBack getServicesDataCallBack) {

        super(msgID, tag, false, GetDataConfing.ip, actionName, paramsMap,
                getServicesDataCallBack);
    }

    /**
     * 去掉服务端返回的 XML 声明和 &lt;string&gt; 包裹，只保留内容
     */
    @Override
    public String getInfo() {
        String info = super.getInfo();
        if (info != null && info.startsWith("<?xml")) {
            // Example: <?xml ...?><string>{"Code":0}</string> loses the declaration here, the
            // opening tag next, and the 9-character </string> last, leaving {"Code":0}. Text that
            // does not start with the declaration is returned unchanged.
            info=info.substring(info.indexOf(">")+1).trim();
            if (info.startsWith("<string")) {
                info=info.substring(info.indexOf(">")+1).trim();
                if (info.endsWith("</string>")) {
                    info=info.substring(0, info.length()-9);
                }
            }
        }
        return info;
    }

    /**
     * Params_key 为空时逐项提交其余参数，否则把其余参数转成 JSON，以 Params_key 的值作为参数名提交
     */
    public void setParamsNoJson(Map<String, Object> map) {
        // Values are cast to String, so a non-String value under Params_key, or under any key in
        // the plain branch, throws ClassCastException.
        String value=(String) map.get(Params_key);
        Map<String, String> params = new HashMap<String, String>();        
        
        if (value == null || "".equals(value) || "null".equals(value)) {
            Iterator<String> keys=map.keySet().iterator();
            while (keys.hasNext()) {
                String key=keys.next();
                if (!Params_key.equals(key)) {
                    params.put(key, (String) map.get(key));
                }
            }
        }else{
            Map<String, Object> jsonParams = new HashMap<String, Object>();
            // Working on a copy leaves the caller's map, including its Params_key entry,
            // unchanged.
            jsonParams.putAll(map);
            jsonParams.remove(Params_key);            
                       
            String json=new JsonMapOrListJsonMap2JsonUtil<String, Object>().map2Json(jsonParams);
            // Example: {Params_key: "userInfo", UserName: "a"} yields one parameter named userInfo
            // that holds the JSON of {UserName: "a"}.
            params.put(value, json);
        }
        
        super.setParams(params);
    }
    
    @Override
    public void setParams(Map<String, String> params) {
        super.setParams(params);
    }

}
