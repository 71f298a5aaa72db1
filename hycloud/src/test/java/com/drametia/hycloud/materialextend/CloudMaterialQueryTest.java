/*
 * Points the cloud service at a local HttpServer through a hycloud.conf in a temporary workbench
 * directory. It then checks how queryCloudMaterialInfo sends its paging form and turns the reply
 * into MaterialDataModel and ContentDataModel objects. The handler stores the decoded request body
 * in form and replies with whatever answer holds, so query sets the reply just before each call.
 * The tests cover a single material object, an array of materials, embedded items, coded items and
 * a null reply.
 */
package com.drametia.hycloud.materialextend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.sun.net.httpserver.HttpServer;

/** Its own JVM: hycloud.conf names a small server here that answers the material query with the text a test gives. */
class CloudMaterialQueryTest {

	/**
	 * Shared between the server's handler thread and the test; answer must be set before a request
	 * is sent.
	 */
	private static String answer;
	private static String form;

	@BeforeAll
	static void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the conf file.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hycloud/HyBc/getBcMaterialsWithPage", ex -> {
			// The whole body is decoded once, so the test can search plain name=value pairs.
			form = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, which differs from the character count for
			// Chinese text.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		Path dir = Files.createTempDirectory("workbench");
		// The handler's context path begins with the SYS_SERVICE value, so requests built from
		// these two entries reach it.
		Files.writeString(dir.resolve("hycloud.conf"), "SYS_URL=http://127.0.0.1:" + server.getAddress().getPort() + "/\nSYS_SERVICE=hycloud/\n");
		System.setProperty("workbench.path", dir.toString());
	}

	/**
	 * A single condition, code U01, plus the page size and page number passed in.
	 */
	private static IResponseDataNPage query(String json, int pageSize, int page) {
		answer = json;
		QueryInfo code = new QueryInfo();
		code.setPropertyName("code");
		code.setPropertyValue("U01");
		return CloudSeviceAssistant.getInstance().queryCloudMaterialInfo(List.of(code), new RequestPage(pageSize, page));
	}

	@Test
	void readsOneMaterialObjectWithAnEmbeddedContentAndPagesByTotalRecords() {
		IResponseDataNPage page = query("{materials:{code:'U0104',name:'预拌砂浆',spec:'M7.5',calcUnit:'m3',price:360,type:'材',rcjType:'CB',"
				+ "items:{qty:0.3,material:{code:'C0103',name:'水',price:4.5}}},totalRecords:45}", 20, 2);
		assertTrue(form.contains("code=U01") && form.contains("pageSize=20") && form.contains("currentPage=2"), form);
		// 45 records at 20 per page round up to 3 pages; the current page echoes the requested 2.
		assertEquals(2, page.getResponsePage().getCurrentPage());
		assertEquals(3, page.getResponsePage().getTotalPage());
		MaterialDataModel mate = (MaterialDataModel) page.getData().get(0);
		assertEquals("U0104 U0104 预拌砂浆 M7.5 m3 360.0 材 CB U", mate.getNumber() + " " + mate.getMateNumber() + " " + mate.getName() + " "
				+ mate.getSpec() + " " + mate.getUnit() + " " + mate.getPrice() + " " + mate.getMateType() + " " + mate.getRCJType() + " " + mate.getMateSrc());
		ContentDataModel content = mate.getContentDataModelList().get(0);
		// An embedded material leaves the content's code null and fills its material model.
		assertNull(content.getMaterialCode());
		assertEquals(0.3, content.getQty());
		assertEquals("C0103 水 4.5", content.getMaterialDataModel().getNumber() + " " + content.getMaterialDataModel().getName() + " "
				+ content.getMaterialDataModel().getPrice());
	}

	@Test
	void readsAnArrayOfMaterialsWithCodedItemsAndAnswersNothingForNull() {
		IResponseDataNPage page = query("{materials:[{code:'U0101',items:[{mateCode:'C0101',qty:0.25,isCalcPercent:true},{mateCode:'C0102',qty:1.05}]},"
				+ "{code:'U0102'}],totalRecords:12}", 10, 1);
		// 12 records at 10 per page round up to 2 pages.
		assertEquals(2, page.getResponsePage().getTotalPage());
		List<?> mates = page.getData();
		assertEquals(2, mates.size());
		List<ContentDataModel> items = ((MaterialDataModel) mates.get(0)).getContentDataModelList();
		assertEquals("C0101 0.25 true C0102 1.05 false", items.get(0).getMaterialCode() + " " + items.get(0).getQty() + " " + items.get(0).isCalcPercent()
				+ " " + items.get(1).getMaterialCode() + " " + items.get(1).getQty() + " " + items.get(1).isCalcPercent());
		// A coded item carries only the code; no material model is built.
		assertNull(items.get(0).getMaterialDataModel());
		// A material without items gets null, not an empty list.
		assertNull(((MaterialDataModel) mates.get(1)).getContentDataModelList());
		// A null reply gives null rather than an empty page.
		assertNull(query("null", 10, 1));
	}
}
