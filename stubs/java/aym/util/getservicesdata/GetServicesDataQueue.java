// Stands in for the aym utility library: one web-service request and, once loaded, its answer.
package aym.util.getservicesdata;

import java.util.Map;

public class GetServicesDataQueue {

	public int what;
	private Object tag;
	private boolean isGet;
	private String ip;
	private String actionName;
	private Map<String, String> params;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack;
	private boolean ok;
	private String info;

	public GetServicesDataQueue() {
	}

	public GetServicesDataQueue(int what, Object tag, boolean isGet, String ip, String actionName,
			Map<String, String> params, GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.what = what;
		this.tag = tag;
		this.isGet = isGet;
		this.ip = ip;
		this.actionName = actionName;
		this.params = params;
		this.callBack = callBack;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isGet() {
		return isGet;
	}

	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public GetServicesDataUtil.IGetServicesDataCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.callBack = callBack;
	}

	/** True when the HTTP request answered 200 and its body was read. */
	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	/** The answer's raw text (null when the request failed). */
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
