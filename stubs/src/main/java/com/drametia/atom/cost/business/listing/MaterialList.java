// Stand-in for the host's project material list (the materials the project's contents use).
package com.drametia.atom.cost.business.listing;

import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;

import java.util.ArrayList;
import java.util.List;

public class MaterialList {

	private final List<Material> materials = new ArrayList<Material>();

	public List<Material> getMaterials() {
		return materials;
	}

	public Material find(String code) {
		for (Material m : materials)
			if (m.getCode() != null && m.getCode().equalsIgnoreCase(code))
				return m;
		return null;
	}

	public void add(Material material) {
		materials.add(material);
	}

	public void remove(Material material) {
		materials.remove(material);
	}

	/**
	 * Adds the materials of a quota's contents (and of their compound children) not yet in the
	 * list; answers those added, so that an undo can remove them again.
	 */
	public List<Material> addMissing(Quota quota) {
		List<Material> added = new ArrayList<Material>();
		addMissing(quota.getChildrenByClass(Content.class), added);
		return added;
	}

	private void addMissing(List<Content> contents, List<Material> added) {
		for (Content c : contents) {
			Material m = c.getMaterial();
			if (m == null || materials.contains(m))
				continue;
			materials.add(m);
			added.add(m);
			addMissing(m.getChildrenByClass(Content.class), added);
		}
	}

	/**
	 * The project's market price of a material code. Compound materials listed in the unit's mix
	 * list (monList) or machine list (jxtbList) are priced from their contents first. A code the
	 * project lacks takes the system library's price; an unknown code gives null.
	 */
	public Double getMaterialPrice(String code, List<String> monList, List<String> jxtbList) {
		Material m = find(code);
		if (m == null) {
			MaterialDataModel sys = HostData.findSysMaterial(code);
			return sys == null ? null : sys.getPrice();
		}
		if ((contains(monList, code) || contains(jxtbList, code)) && m.hasChildren())
			m.calcMarketPrice();
		return m.getMarketPrice();
	}

	private static boolean contains(List<String> codes, String code) {
		if (codes == null)
			return false;
		for (String c : codes)
			if (c.equalsIgnoreCase(code))
				return true;
		return false;
	}
}
