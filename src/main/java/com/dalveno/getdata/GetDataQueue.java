package com.dalveno.getdata;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetDataQueue extends GetServicesDataQueue {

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
        String value=(String) map.get(Params_key);
        Map<String, String> hSSPN = new HashMap<String, String>();        
        
        if (value == null || "".equals(value) || "null".equals(value)) {
            Set<String> ks=map.keySet();
            Iterator<String> iS=ks.iterator();
            while (iS.hasNext()) {
                String k=iS.next();
                if (!Params_key.equals(k)) {
                    hSSPN.put(k, (String) map.get(k));
                }
            }
        }else{
            Map<String, Object> hASO = new HashMap<String, Object>();
            hASO.putAll(map);
            hASO.remove(Params_key);            
                       
            String json=new JsonMapOrListJsonMap2JsonUtil<String, Object>().map2Json(hASO);
            hSSPN.put(value, json);
        }
        
        super.setParams(hSSPN);
    }
    
    @Override
    public void setParams(Map<String, String> hSSPN) {
        super.setParams(hSSPN);
    }

}
