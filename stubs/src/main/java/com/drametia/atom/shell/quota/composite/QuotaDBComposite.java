// Stand-in for the host's quota-library panel: a library combo (extensible by IComboExtend), chapters and a quota search.
package com.drametia.atom.shell.quota.composite;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.cost.business.listing.QuotaDefSingleton;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.extensionpoint.ComboItemExtendModel;
import com.drametia.atom.shell.extensionpoint.IComboExtend;
import com.drametia.atom.shell.listingconv.query.LazyLoadingSearchListener;
import com.drametia.atom.shell.ui.grid.ViewContentProvider;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.TableGenerator;
import com.drametia.mole.query.ISearchHandler;
import com.drametia.mole.query.ResponseDataNPageBuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class QuotaDBComposite extends Composite {

	private final List<IComboExtend> extensions = new ArrayList<IComboExtend>();
	private List<AvailableQuotaSpecialty> specs = new ArrayList<AvailableQuotaSpecialty>();
	private final Combo cboSpec;
	private final Label lblShortName;
	private final org.eclipse.swt.widgets.List lstChapters;
	private final Text txtCode;
	private final Text txtName;
	private final ResultGrid resultGrid;
	private final LazyLoadingSearchListener searchListener;
	private List<Chapter> chapters = new ArrayList<Chapter>();
	private IComboExtend activeExtension;

	public QuotaDBComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(5, false));
		new Label(this, SWT.NONE).setText("定额库");
		cboSpec = new Combo(this, SWT.READ_ONLY);
		cboSpec.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		cboSpec.addListener(SWT.Selection, e -> selectSpec());
		lblShortName = new Label(this, SWT.NONE);
		lblShortName.setLayoutData(new GridData(80, SWT.DEFAULT));
		lstChapters = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData gdChapters = new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1);
		gdChapters.heightHint = 50;
		lstChapters.setLayoutData(gdChapters);
		new Label(this, SWT.NONE).setText("编号");
		txtCode = new Text(this, SWT.BORDER);
		txtCode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(this, SWT.NONE).setText("名称");
		txtName = new Text(this, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button btnSearch = new Button(this, SWT.PUSH);
		btnSearch.setText("查询");
		btnSearch.addListener(SWT.Selection, e -> search());
		txtCode.addListener(SWT.DefaultSelection, e -> search());
		txtName.addListener(SWT.DefaultSelection, e -> search());
		resultGrid = new ResultGrid(this);
		resultGrid.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
		searchListener = new LazyLoadingSearchListener(resultGrid.getGridTreeViewer(), resultGrid.generator(), 20);
		setInput(QuotaDefSingleton.getAllQuotaSpecs());
	}

	/** Registers an extension: its data viewers, then its combo items (it may call setInput). */
	public void addComboExtend(IComboExtend extend, List<ComboItemExtendModel> models) {
		extensions.add(extend);
		extend.registDataViewer(resultGrid.generator());
		extend.registDataViewer(searchListener);
		extend.addComboItems(this, models);
	}

	/** The libraries the combo offers; the chosen one stays chosen when still offered. */
	public void setInput(List<AvailableQuotaSpecialty> input) {
		String chosen = cboSpec.getText();
		specs = input;
		cboSpec.removeAll();
		for (AvailableQuotaSpecialty spec : input)
			cboSpec.add(spec.getSpec());
		int index = cboSpec.indexOf(chosen);
		cboSpec.select(Math.max(index, 0));
		if (index < 0 && cboSpec.getItemCount() > 0)
			selectSpec();
	}

	/** Chooses the library by name (as the user would in the combo). */
	public void selectSpec(String spec) {
		cboSpec.select(cboSpec.indexOf(spec));
		selectSpec();
	}

	private void selectSpec() {
		String spec = cboSpec.getText();
		activeExtension = null;
		for (IComboExtend extend : extensions) {
			extend.setStatus(spec);
			if (activeExtension == null && extend.getStatus())
				activeExtension = extend;
		}
		String shortName = null;
		chapters = new ArrayList<Chapter>();
		if (activeExtension != null) {
			shortName = activeExtension.getShortName(spec);
			List<Chapter> found = activeExtension.queryChapters(spec, null);
			if (found != null)
				chapters = found;
		} else {
			for (AvailableQuotaSpecialty s : specs)
				if (spec.equals(s.getSpec()))
					shortName = s.getShortName();
		}
		lblShortName.setText(shortName == null ? "" : shortName);
		lstChapters.removeAll();
		for (Chapter chapter : chapters)
			lstChapters.add(chapter.getChapterName());
		// a library chosen lists its quotas at once
		search();
	}

	/** Lists the chosen library's quotas whose number and name contain the texts given. */
	public void search() {
		String spec = cboSpec.getText();
		JSONObject params = new JSONObject();
		params.put("spec", spec);
		params.put("code", txtCode.getText().trim());
		params.put("name", txtName.getText().trim());
		int chapter = lstChapters.getSelectionIndex();
		if (chapter >= 0)
			params.put("chapterCode", chapters.get(chapter).getChapterCode());
		ISearchHandler handler = activeExtension != null ? activeExtension.getSearchHandle(params) : page -> {
			List<QuotaDataModel> found = new ArrayList<QuotaDataModel>();
			for (QuotaDataModel q : HostData.getSysQuotas(spec))
				if (contains(q.getNumber(), params.getString("code")) && contains(q.getName(), params.getString("name")))
					found.add(q);
			int from = Math.min((page.getCurrentPage() - 1) * page.getPageSize(), found.size());
			return ResponseDataNPageBuilder.buildResponseDataNPage(page,
					found.subList(from, Math.min(from + page.getPageSize(), found.size())), found.size());
		};
		searchListener.search(handler);
	}

	private static boolean contains(String value, String part) {
		return part.isEmpty() || value != null && value.contains(part);
	}

	/** The rows the search has shown so far. */
	public List<Object> getSearchResult() {
		return searchListener.getRows();
	}

	private static class ResultGrid extends BaseGridComposite {
		ResultGrid(Composite parent) {
			super(parent, "quotaDBScheme.xml", SWT.NONE);
		}

		TableGenerator generator() {
			return columnGenerator;
		}

		@Override
		public void setContentProvider() {
			gridTreeViewer.setContentProvider(new ViewContentProvider());
		}
	}
}
