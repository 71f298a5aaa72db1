package com.drametia.hycloud.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.hycloud.CloudTestSupport;

class SaveCloudRulesTest {

	@BeforeAll
	static void start() throws Exception {
		CloudTestSupport.start();
	}

	/** System materials by code, others embedded (a compound one with its children), 另存 by its new code, 覆盖 recovers, reverse and no material left out. */
	@Test
	void buildContentsNumbersTheSentContents() {
		Quota quota = new Quota();
		for (String code : new String[] { "R0001", "DK001", "U0002", "C0201", "U0001" }) {
			Content content = new Content();
			content.setMaterial(mate(code));
			quota.add(content);
		}
		// A content with no material, among six contents in all; only four of them end up in the
		// array.
		quota.add(new Content());
		// Changes the project's own U0002 material, since mate returns the object held in the
		// project's material list.
		mate("U0002").add(new Content());
		List<MaterialToSave> saveList = new ArrayList<>();
		// C0201 is saved under a new code, U0401, so every place it is embedded must carry U0401.
		saveList.add(toSave("C0201", "另存", "U0401"));
		// Overwrite needs no new code; the sent material is instead flagged with recover.
		saveList.add(toSave("U0001", "覆盖", ""));
		JSONArray items = SaveCloudQuotaUtil.buildContents(quota, saveList);
		assertEquals(4, items.size());
		// The sno values run 1 to 4 in order with no gaps, even though contents were skipped.
		for (int i = 0; i < 4; i++)
			assertEquals(i + 1, items.getJSONObject(i).getIntValue("sno"));
		// A system material is sent by mateCode alone, with no embedded material object.
		assertEquals("R0001", items.getJSONObject(0).getString("mateCode"));
		assertFalse(items.getJSONObject(0).containsKey("material"));
		// The second item embeds a compound material: its first child is sent by code (C0101), and
		// its second child embeds the 另存 material under its new code.
		assertEquals("C0101", items.getJSONObject(1).getJSONObject("material").getJSONArray("items").getJSONObject(0).getString("mateCode"));
		assertEquals("U0401", items.getJSONObject(1).getJSONObject("material").getJSONArray("items").getJSONObject(1).getJSONObject("material").getString("code"));
		assertEquals("U0401", items.getJSONObject(2).getJSONObject("material").getString("code"));
		assertTrue(items.getJSONObject(3).getJSONObject("material").getBooleanValue("recover"));
	}

	/** Same as the cloud: 忽略; differing: 覆盖; a system library code: 另存; system or new materials: no conflict; children once. */
	@Test
	void conflictsAreClassifiedAgainstSystemAndCloudLibraries() {
		Material same = new Material();
		same.setCode("U0101");
		// mateCode differs from code only in case; the material is still classed 忽略.
		same.setMateCode("u0101");
		same.setName("SBS改性沥青防水卷材");
		same.setMspec("3mm");
		same.setCalcUnit("m2");
		Material other = new Material();
		other.setCode("U0102");
		other.setMateCode("U0102");
		other.setName("PVC-U排水管");
		// Mixes two materials built here with three from the project.
		List<MaterialToSave> list = GenMateToSaveUtil.getMateToSaveList(List.of(same, other, mate("C0201"), mate("R0001"), mate("U0002")));
		StringBuilder got = new StringBuilder();
		for (MaterialToSave m : list)
			got.append(m.getMaterialCode()).append(m.isNotConflict() ? "" : ":" + m.getOperate()).append(' ');
		// The five given materials come first in input order, followed by the children C0101,
		// C0102 and C0103, each listed once.
		assertEquals("U0101:忽略 U0102:覆盖 C0201:另存 R0001 U0002 C0101 C0102 C0103 ", got.toString());
		// The 另存 case, C0201, is marked as clashing with a system library code.
		assertEquals(GenMateToSaveUtil.SYS_CODE_TAG, list.get(2).getDbInfo());
	}

	/**
	 * Returns the material held in the project's list, not a copy, so changes to it stay in the
	 * project.
	 */
	private static Material mate(String code) {
		return HostData.getProject().getMaterialList().find(code);
	}

	/**
	 * Builds a save decision for one material: its code, the operation name and the new code
	 * (empty for 覆盖).
	 */
	private static MaterialToSave toSave(String code, String operate, String newCode) {
		MaterialToSave m = new MaterialToSave();
		m.setMaterialCode(code);
		m.setOperate(operate);
		m.setNewCode(newCode);
		return m;
	}
}
