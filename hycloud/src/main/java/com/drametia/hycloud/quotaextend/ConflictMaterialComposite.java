/*
 * Edits and validates what happens to each conflicting MaterialToSave, using a grid with an
 * operate combo column and a newCode text column. Two caller-supplied lists carry state across
 * every quota shown: newCodes holds codes that may not be chosen as a new code, and
 * allResetCodeMate holds materials whose operate demands a new code. beforeSetInput seeds both
 * lists, and operate edits keep them current. A typed new code is accepted only after local,
 * system-library and cloud uniqueness checks and a format check. beforeSave then refuses to
 * continue while any such material lacks a code.
 */
package com.drametia.hycloud.quotaextend;

import com.drametia.atom.cost.business.util.MaterialTypeUtil;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.shell.project.material.SaveUserMaterialUtil;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.celleditor.ComboBoxTextCellEditor;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.util.GenMateToSaveUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ConflictMaterialComposite extends BaseGridComposite{
	private Label descriptLabel ;
	/**
	 * Description texts shown for OPERATE[0], [1] and [2] respectively; the trailing spaces pad
	 * the label.
	 */
	private final static String HL = "忽略:该材料将不会保存到补充材料库                                            ";
	private final static String FG = "覆盖:该材料将会覆盖到补充材料库                                                 ";
	private final static String LC = "另存:输入新的编码作为新补充材料保存                                       ";
	/**
	 * Holds codes already in use: save-list codes plus every accepted new code, which is released
	 * again when replaced or cleared.
	 */
	private List<String> newCodes;
	/**
	 * Entries are added but never removed when the operate changes away; beforeSave rechecks each
	 * entry's operate and skips those.
	 */
	private List<MaterialToSave> allResetCodeMate ;
	public ConflictMaterialComposite(Composite parent, int style,List<String> newCodes, List<MaterialToSave> allResetCodeMate) {
		super(parent, "materialContentDataScheme3.xml", style);
		this.newCodes = newCodes ;
		this.allResetCodeMate = allResetCodeMate ;
	}
	/**
	 * Called once per quota before display. The unique codes are merged without duplicates; if no
	 * list was supplied, a fresh one is made, which is then no longer shared with the caller.
	 */
	public void beforeSetInput(List<MaterialToSave> inputMaterials,List<String> uniqueCodes){
		if(this.newCodes!= null){
			for(String unique : uniqueCodes){
				if(!this.newCodes.contains(unique)){
					this.newCodes.add(unique);
				}
			}
		}else{
			this.newCodes = new ArrayList<String>();
			this.newCodes.addAll(uniqueCodes);
		}
		for(MaterialToSave mate: inputMaterials){
			// The operate is trimmed before comparison, so padded combo values still match
			// OPERATE[2] or SYSCODE_OPERATE[1].
			if(mate.getOperate() != null && (mate.getOperate().trim().equals(MaterialTypeUtil.OPERATE[2]) || mate.getOperate().trim().equals(MaterialTypeUtil.SYSCODE_OPERATE[1]))){
				if(!CollectionUtil.containItem(allResetCodeMate, mate)){
					this.allResetCodeMate.add(mate);
				}
			}else{
				// The old new code is released before being cleared, so another material can take
				// it.
				removeOldCode(mate);
				mate.setNewCode("");
			}
		}
	}
	@Override
	public void setDataViewer() {
		columnGenerator.registDataViewer(MaterialToSave.class, new EasyDataViewer(){
			@Override
			public RefreshType setFieldValue(Object obj, String fieldName,Object element) {
				// Only newCode edits pass through validation; every other field is written by the
				// base viewer.
				if ("newCode".equalsIgnoreCase(fieldName)) {
					return setNewCodeValue(obj, element);
				}
				return super.setFieldValue(obj, fieldName, element);
			}
		});
	}

	@Override
	public void setContentProvider() {
		gridTreeViewer.setContentProvider(new CommonContentProvider());
	}
	@Override
	public void createGridPart(Composite parent) {
		super.createGridPart(parent);
		// Editing support is attached after super builds the grid, because the column viewers only
		// exist then.
		initEditingSupport();
		addGridListener();
	}
	private void addGridListener() {
		grid.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setLabelDisplay();
			}
		});
	}
	private void initEditingSupport(){
		Map<String, GridViewerColumn> columnViewers = columnGenerator.getColumnViewers();
		if(columnViewers==null || columnViewers.isEmpty()) return;
		GridViewerColumn newCodeColumn = columnViewers.get("newCode");
		GridViewerColumn operateColumn = columnViewers.get("operate");
		setNewCodeEditingSupport(newCodeColumn);
		setOperateEditingSupport(operateColumn);
	}
	private void setOperateEditingSupport(GridViewerColumn column){
		if(column==null) return;
		column.setEditingSupport(new DefaultEditingSupport(
				gridTreeViewer, "operate", columnGenerator.getDataViewers()) {
			private ComboBoxTextCellEditor comboxEditor;

			@Override
			public Object getValue(Object element) {
				MaterialToSave materialToSave = (MaterialToSave) element;
				return StringUtil.getStringWhetherNull(materialToSave.getOperate());
			}
			@Override
			public void setValue(Object element, Object value) {
				// A non-String value leaves the material unchanged, but the grid is still
				// deselected and refreshed.
				if(value instanceof String){
					MaterialToSave materialToSave = (MaterialToSave)element;
					String toSetValue = (String)value;
					materialToSave.setOperate(toSetValue);
					// Choosing a re-code operate registers the material; choosing anything else
					// releases and clears its new code, which also stops beforeSave from demanding
					// one.
					if(materialToSave.getOperate().trim().equals(MaterialTypeUtil.OPERATE[2]) || materialToSave.getOperate().trim().equals(MaterialTypeUtil.SYSCODE_OPERATE[1])){
						if(!CollectionUtil.containItem(allResetCodeMate, materialToSave))
							allResetCodeMate.add(materialToSave);
					}else{
						removeOldCode(materialToSave);
						materialToSave.setNewCode("");
					}
				}
				gridTreeViewer.getGrid().deselectAll();
				getViewer().refresh();
			}
			@Override
			public boolean canEdit(Object element) {
				return true;
			}
			@Override
			public CellEditor getCellEditor(Object element) {
				if("operate".equals(getFieldName())){
					if(comboxEditor == null){
						// The combo is built once and reused, with only its items swapped per row,
						// and it is read-only so values come from the lists alone.
						comboxEditor = new ComboBoxTextCellEditor(grid, MaterialTypeUtil.OPERATE, SWT.READ_ONLY){
							@Override
							public void activate(
									ColumnViewerEditorActivationEvent activationEvent) {
								// intentionally does nothing
							}
						};

						gridTreeViewer.addNewCellEditor(comboxEditor);
						comboxEditor.getControl().addKeyListener(new KeyAdapter() {
							public void keyPressed(KeyEvent e){
								// Pressing Enter in the combo refreshes the description label for
								// the current row.
								if(e.character == '\r'){
									setLabelDisplay(); 
								}
							}
						});
					}
					if (element instanceof MaterialToSave) {
						MaterialToSave toSave = (MaterialToSave) element;
						// Rows tagged as system-code materials get the SYSCODE_OPERATE choices;
						// all others get OPERATE.
						if (StringUtil.sameStr(toSave.getDbInfo(), GenMateToSaveUtil.SYS_CODE_TAG)) {
						    comboxEditor.setItems(MaterialTypeUtil.SYSCODE_OPERATE);
						} else {
							comboxEditor.setItems(MaterialTypeUtil.OPERATE);
						}
					}
					return comboxEditor;
				}
				return super.getCellEditor(element);
			}
		});
	}
	private void setLabelDisplay(){
		if(descriptLabel == null) return ;
		GridItem[] selection = grid.getSelection();
		// Only the first selected row drives the label.
		GridItem selectedItem = selection.length == 0 ? null : selection[0];
		MaterialToSave materialToSave = selectedItem==null?null:(MaterialToSave)selectedItem.getData();
		if(materialToSave!= null){
			// Only the three OPERATE values change the label. Any other value, or none, leaves the
			// previous text.
			if(MaterialTypeUtil.OPERATE[0].equals(materialToSave.getOperate())){
				descriptLabel.setText(HL);
			}else if(MaterialTypeUtil.OPERATE[1].equals(materialToSave.getOperate())){
				descriptLabel.setText(FG);
			}else if(MaterialTypeUtil.OPERATE[2].equals(materialToSave.getOperate())){
				descriptLabel.setText(LC);
			}
		}
	}
	private void setNewCodeEditingSupport(GridViewerColumn column){
		if(column==null) return;
		column.setEditingSupport(new DefaultEditingSupport(gridTreeViewer,"newCode", columnGenerator.getDataViewers()) {
			@Override
			public boolean canEdit(Object element) {
				MaterialToSave materialToSave = (MaterialToSave)element;
				if(StringUtil.isStringEmptyOrNull(materialToSave.getOperate())){
					return false;
				}
				if(materialToSave.getOperate().trim().equals(MaterialTypeUtil.OPERATE[2])){
					return true;
				}
				return false;
			}
		});
	}

	public void setDescriptLabel(Label label){
		this.descriptLabel = label;
	}
	/**
	 * With nothing registered, the check passes at once. Otherwise each material still in a
	 * re-code operate with an empty new code is listed by its code in brackets, for example
	 * 【M01】【M07】, one message is shown, and false is returned.
	 */
	public boolean beforeSave(){
		if(CollectionUtil.isEmpty(allResetCodeMate)){
			return true;
		}
		StringBuilder emptyNewCodeStb = new StringBuilder();
		for(MaterialToSave materialToSave : allResetCodeMate){
			String operate = materialToSave.getOperate();
			if(!MaterialTypeUtil.OPERATE[2].equals(operate) && !MaterialTypeUtil.SYSCODE_OPERATE[1].equals(operate)){
				continue;
			}
			String newCode = materialToSave.getNewCode();
			if(StringUtil.isStringEmptyOrNull(newCode)){
				emptyNewCodeStb.append("【" + materialToSave.getMateMaterialCode() + "】");
			}
		}
		String emptyNewCodes = emptyNewCodeStb.toString();
		if(!StringUtil.isStringEmptyOrNull(emptyNewCodes)){
			DialogAssistant.openInfomation("以下材料“操作”设置为另存，但“新材料编码”列为空，请输入新材料编码\n" + emptyNewCodes);
			return false;
		}
		return true;
	}	
	/**
	 * Checks run in order, and the first failure returns NONE so nothing is written. An empty
	 * entry, or a code already taken (exactly or ignoring case), is rejected silently. Codes in
	 * the system library or the cloud library, and codes that are not purely letters and digits,
	 * are rejected with a message. Example: with AB12 taken, typing ab12 does nothing, and typing
	 * C-1 passes both lookups but fails the pattern.
	 */
	private AbstractDataViewer.RefreshType setNewCodeValue(Object obj, Object element){
		MaterialToSave mate = (MaterialToSave)obj;
		String newCode = (String)element;
		if(StringUtil.isStringEmptyOrNull(newCode)){
			return AbstractDataViewer.RefreshType.NONE;
		}
		if(newCodes.contains(newCode)){
			return AbstractDataViewer.RefreshType.NONE;
		}
		for(String oldCode : newCodes){
			if(oldCode.equalsIgnoreCase(newCode)){
				return AbstractDataViewer.RefreshType.NONE;
			}
		}
		String mateSource = SaveUserMaterialUtil.checkMaterialExistByMateCode(newCode);
		if("S".equals(mateSource)){
			DialogAssistant.openInfomation("系统材料库中已存在相同材料编码材料，请输入新的材料编号");
			return AbstractDataViewer.RefreshType.NONE;
		}
		if(CloudSeviceAssistant.getInstance().isMateExist(newCode)){
			String cloudExistMessage="云材料库中已存在相同材料编码材料，请输入新的材料编号";
			DialogAssistant.openInfomation(cloudExistMessage);
			return AbstractDataViewer.RefreshType.NONE;
		}
		if(!newCode.matches("[\\da-zA-Z]+")){
			DialogAssistant.openInfomation(String.format("材料编码%s无效", " 【" + newCode + "】"));
			return AbstractDataViewer.RefreshType.NONE;
		}
		// The material's previous new code is released before the new one is recorded, so
		// re-editing a row frees the old code.
		removeOldCode(mate);
		mate.setNewCode(newCode);
		newCodes.add(newCode);
		// ROW asks the viewer to redraw just the edited row.
		return AbstractDataViewer.RefreshType.ROW;
	}
	private void removeOldCode(MaterialToSave mate){
		String oldCode = mate.getNewCode();
		// If the current code is not in the list, nothing changes.
		if(CollectionUtil.containItem(newCodes,oldCode)){
			newCodes.remove(oldCode);
		}
	}
}
