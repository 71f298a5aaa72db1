/*
 * Checks the cloud assistant's material save path against the test cloud: saveCloudMaterial,
 * read-back through isMateExist and getMaterialDataModel, and buildContentsJSON for a material's
 * children. form builds the model a save dialog gives, with only the price varying, and content
 * wraps a host material in a Content with a quantity. In the first test the three saves depend on
 * each other's server state, so their order matters.
 */
package com.drametia.hycloud.materialextend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.hycloud.CloudTestSupport;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;

class SaveCloudMaterialTest {

	/**
	 * One instance from getInstance, used by all tests.
	 */
	private static CloudSeviceAssistant cloud;

	@BeforeAll
	static void start() throws Exception {
		CloudTestSupport.start();
		cloud = CloudSeviceAssistant.getInstance();
	}

	/** A compound material saved with its children, read back; a second save only with recover, then without children. */
	@Test
	void savesACompoundMaterialAndOverwritesItOnlyWithRecover() {
		Material mate = HostData.getProject().getMaterialList().find("U0002");
		// The test relies on U0002 being absent from the cloud before the first save.
		assertFalse(cloud.isMateExist("U0002"));
		assertNull(cloud.getMaterialDataModel("U0002"));
		// The three calls show what the flags do: true,false saves the children but refuses an
		// existing code, and false,true overwrites the record without children.
		assertTrue(cloud.saveCloudMaterial(mate, form(mate, 280.0), true, false));
		assertTrue(cloud.isMateExist("U0002"));
		MaterialDataModel got = cloud.getMaterialDataModel("U0002");
		assertEquals("U0002 自拌混凝土 C20 m3 材 CB 280.0 U", got.getNumber() + " " + got.getName() + " " + got.getSpec() + " " + got.getUnit() + " "
				+ got.getMateType() + " " + got.getRCJType() + " " + got.getPrice() + " " + got.getMateSrc());
		List<ContentDataModel> items = got.getContentDataModelList();
		// Four contents come back. Index 0 is sent by code, with no embedded model. Index 1 is
		// embedded, with its number, name and price.
		assertEquals(4, items.size());
		assertEquals("C0101 0.33", items.get(0).getMaterialCode() + " " + items.get(0).getQty());
		assertNull(items.get(1).getMaterialCode());
		assertEquals("C0201 碎石 98.0 0.85", items.get(1).getMaterialDataModel().getNumber() + " " + items.get(1).getMaterialDataModel().getName() + " "
				+ items.get(1).getMaterialDataModel().getPrice() + " " + items.get(1).getQty());

		assertFalse(cloud.saveCloudMaterial(mate, form(mate, 300.0), true, false));
		// The refused save leaves the stored price at 280.
		assertEquals(280.0, cloud.getMaterialDataModel("U0002").getPrice());
		assertTrue(cloud.saveCloudMaterial(mate, form(mate, 300.0), false, true));
		got = cloud.getMaterialDataModel("U0002");
		assertEquals(300.0, got.getPrice());
		assertNull(got.getContentDataModelList());
	}

	@Test
	void aReverseMaterialIsNeverSent() {
		Material mate = HostData.getProject().getMaterialList().find("DK001");
		// The save returns false even with the overwrite flag set, and the code stays absent.
		assertFalse(cloud.saveCloudMaterial(mate, form(mate, -420.0), false, true));
		assertFalse(cloud.isMateExist("DK001"));
	}

	/** System materials go by code, others embedded with the code upper-cased and the market price. */
	@Test
	void contentsSendSystemMaterialsByCodeAndEmbedOthers() {
		// A material that is not in the project list, with a lower-case code and a market price of
		// 45.5.
		Material own = new Material();
		own.setCode("u0301");
		own.setMateCode("u0301");
		own.setName("止水钢板");
		own.setMspec("3mm");
		own.setCalcUnit("m");
		own.setType("材");
		own.setRCJType("C");
		own.setErpCode("E1");
		own.setRemark("甲供");
		own.setMarketPrice(45.5);
		// The first content holds system material R0001; the second holds the material built
		// above.
		JSONArray items = cloud.buildContentsJSON(List.of(content("R0001", 2.5), content(own, 1.2)));
		assertEquals(2, items.size());
		// containsKey is false: a system material is sent without an embedded object.
		assertEquals("R0001 2.5 false", items.getJSONObject(0).getString("mateCode") + " " + items.getJSONObject(0).getDouble("qty") + " "
				+ items.getJSONObject(0).containsKey("material"));
		JSONObject m = items.getJSONObject(1).getJSONObject("material");
		assertEquals(1.2, items.getJSONObject(1).getDoubleValue("qty"));
		// code and mateCode arrive upper-cased, price is the market price, and userId is the test
		// cloud's user 1001.
		assertEquals("U0301 U0301 止水钢板 3mm m 材 C E1 甲供 45.5 1001", m.getString("code") + " " + m.getString("mateCode") + " " + m.getString("name") + " "
				+ m.getString("spec") + " " + m.getString("calcUnit") + " " + m.getString("type") + " " + m.getString("rcjType") + " "
				+ m.getString("erpCode") + " " + m.getString("remark") + " " + m.getDouble("price") + " " + m.getString("userId"));
	}

	/** A reverse material's content and any child that is no content are left out. */
	@Test
	void contentsLeaveOutReverseMaterialsAndOtherChildren() {
		// The middle child is a Material, not a Content, so it is dropped, and DK001 is left out
		// as well; only U0001 remains.
		List<BaseItem> children = List.of(content("DK001", 1), HostData.getProject().getMaterialList().find("C0101"), content("U0001", 3));
		JSONArray items = cloud.buildContentsJSON(children);
		assertEquals(1, items.size());
		assertEquals("U0001", items.getJSONObject(0).getJSONObject("material").getString("code"));
	}

	private static Content content(String code, double qty) {
		return content(HostData.getProject().getMaterialList().find(code), qty);
	}

	private static Content content(Material mate, double qty) {
		Content content = new Content();
		content.setMaterial(mate);
		// String.valueOf turns 2.5 into "2.5" and 1 into "1.0" as the quantity expression.
		content.setQtyExpr(String.valueOf(qty));
		return content;
	}

	/** What the save dialog's form gives for the material with this price. */
	private static MaterialDataModel form(Material mate, double price) {
		MaterialDataModel model = new MaterialDataModel();
		// Both the number and the material number take the host code.
		model.setNumber(mate.getCode());
		model.setMateNumber(mate.getCode());
		model.setName(mate.getName());
		model.setSpec(mate.getMspec());
		model.setUnit(mate.getCalcUnit());
		model.setMateType(mate.getType());
		model.setPrice(price);
		return model;
	}
}
