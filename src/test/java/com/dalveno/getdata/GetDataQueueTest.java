/*
 * Checks how GetDataQueue shapes a request and how GetServicesDataUtil returns the answer through
 * the stub. The answer's info comes back as a JSON object carrying an Info list. setParamsNoJson
 * packs every field into one JSON string under the key that Params_key names. When Params_key is
 * empty or absent, setParamsNoJson keeps each field as its own parameter and drops the Params_key
 * entry. Each test restarts the stub.
 */
package com.dalveno.getdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.TestSupport;
import com.dalveno.server.Params;
import com.dalveno.server.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetDataQueueTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Runs one request and waits on the main looper until the callback has stored the loaded
	 * entity. It fails after the wait's ten-second limit.
	 */
	private GetServicesDataQueue request(GetDataQueue queue) {
		final GetServicesDataQueue[] loaded = new GetServicesDataQueue[1];
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				loaded[0] = entity;
			}
		});
		new GetServicesDataUtil(RuntimeEnvironment.getApplication()).getData(queue);
		TestSupport.waitUntil(() -> loaded[0] != null);
		return loaded[0];
	}

	@Test
	public void answerComesUnwrapped() {
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/GetWebAlipayConfig");
		queue.setParams(new HashMap<String, String>());
		GetServicesDataQueue answer = request(queue);
		assertTrue(answer.isOk());
		assertTrue(answer.getInfo(), answer.getInfo().startsWith("{"));
		// The first map of the Info list carries the stub's PartnerID, showing that the info is
		// the server's JSON itself.
		JsonMap<String, Object> config = JsonParseHelper.getJsonMap_List_JsonMap(answer.getInfo(), "Info").get(0);
		assertEquals(StubServer.state().payConfig().get("PartnerID").getAsString(), config.getStringNoNull("PartnerID"));
	}

	@Test
	public void paramsKeyNamesOneJsonField() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Params_key names "pnCode", so pnCode and pageIndex end up in one JSON string sent as the
		// single parameter pnCode.
		params.put(GetDataQueue.Params_key, "pnCode");
		params.put("pnCode", "6901");
		params.put("pageIndex", "2");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectAppVersionInfo");
		queue.setParamsNoJson(params);
		assertEquals(1, queue.getParams().size());
		JsonMap<String, Object> json = JsonParseHelper.getJsonMap(queue.getParams().get("pnCode"));
		assertEquals("6901", json.getStringNoNull("pnCode"));
		assertEquals("2", json.getStringNoNull("pageIndex"));

		assertTrue(request(queue).isOk());
		// What the stub recorded for this request shows that both packed fields reached the
		// server.
		Params sent = StubServer.lastParams();
		assertEquals("6901", sent.str("pnCode"));
		assertEquals("2", sent.str("pageIndex"));
	}

	@Test
	public void emptyParamsKeySendsEachField() {
		Map<String, Object> params = new HashMap<String, Object>();
		// An empty name behaves like a missing one: userName goes out alone and is the only
		// parameter.
		params.put(GetDataQueue.Params_key, "");
		params.put("userName", "zhangsan");
		GetDataQueue queue = new GetDataQueue();
		queue.setParamsNoJson(params);
		assertEquals("zhangsan", queue.getParams().get("userName"));
		assertEquals(1, queue.getParams().size());
	}

	@Test
	public void missingParamsKeySendsEachField() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", "zhangsan");
		GetDataQueue queue = new GetDataQueue();
		queue.setParamsNoJson(params);
		assertEquals("zhangsan", queue.getParams().get("userName"));
	}
}
