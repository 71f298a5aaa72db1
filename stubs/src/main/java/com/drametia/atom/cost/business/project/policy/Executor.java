// Stand-in for the host's executor policy of a project: content adjustments and coefficients.
package com.drametia.atom.cost.business.project.policy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Executor {

	private final List<ContentAdjust> contentAdjusts = new ArrayList<ContentAdjust>();
	private final Map<String, Double> contentCoefs = new HashMap<String, Double>();

	/** The adjustment of material mateCode in quota code of library quotaDef, or null. */
	public ContentAdjust getContentAdjust(String quotaDef, String code, String mateCode) {
		for (ContentAdjust a : contentAdjusts)
			if (same(a.getQuotaDef(), quotaDef) && same(a.getQuotaCode(), code) && same(a.getCno(), mateCode))
				return a;
		return null;
	}

	/** The quantity coefficient for contents of material mateCode, or null. */
	public Double getContentCoef(String mateCode) {
		return mateCode == null ? null : contentCoefs.get(mateCode.toUpperCase());
	}

	public List<ContentAdjust> getContentAdjusts() {
		return contentAdjusts;
	}

	public void setContentCoef(String mateCode, double coef) {
		contentCoefs.put(mateCode.toUpperCase(), coef);
	}

	private static boolean same(String a, String b) {
		return a != null && a.equalsIgnoreCase(b);
	}
}
