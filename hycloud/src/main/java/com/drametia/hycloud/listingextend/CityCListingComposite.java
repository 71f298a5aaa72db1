/*
 * Displays a paged grid of listings fetched over HTTP POST from a remote service, filtered by the
 * chosen listing's code, its listing library definition and optional feature text, with a lower
 * grid that shows the quotas of the selected row. A refresh runs refreshData, then fillModels and
 * getListingJson, then fillListingModels, which builds one ListingModel per returned row and
 * updates the page bar. Selecting a row runs changeSelection and then fillQuotaCmpData, which
 * requests that listing's quotas once and caches them in cacheSet and quotasMap. Each quota is
 * either rebuilt from local quota detail, with its price filled by QuotaForger, or kept as a cloud
 * quota built from the response itself. The search box, the source radio button and every page bar
 * action set requestPage first and then call refreshData. Three radio buttons hold the feature
 * reference type: it is read from CostItemUtil's stored setting and written back by
 * remFeaturRefType.
 */
package com.drametia.hycloud.listingextend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.business.util.CostItemUtil;
import com.drametia.atom.cost.extend.builder.ListingDBCodeUtil;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.shell.quota.QuotaForger;
import com.drametia.atom.transfer.listing.model.CloudQuotaModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.DefaultColumnLabelProvider;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.pagebar.IPageSelectionListener;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.HButton;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.basic.ui.widget.HTipText;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.hycloud.command.CloudListingZJDealer;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.listingextend.setgriddata.CListingContentProvider;
import com.drametia.hycloud.listingextend.setgriddata.CListingDataViewer;
import com.drametia.hycloud.models.BaseItemModel;
import com.drametia.hycloud.models.ListingModel;
import com.drametia.hycloud.models.QuotaModel;
import com.drametia.hycloud.quotaextend.QueryCloudQuotaService;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONObjectUtil;

/****
 * 这是查询云组价清单的类
 */
public class CityCListingComposite extends BaseGridComposite {

    /**
     * Sent as the "userId" parameter on both the listing request and the quota request.
     */
    private String userID;//用户ID 从界面中传入的
    /**
     * Supplies the code and library definition sent with the listing request. Its root, cast to
     * Project, decides in setFeatureBtnEnable whether the feature reference buttons can be used.
     */
    private Listing listing;//被选择的listing,本对象为编码与特征
    /**
     * Base address chosen by fillModels on each refresh. getQuotaJson also builds on it, so quotas
     * are fetched from whichever source was active at the last refresh.
     */
    private String url;
    /**
     * Both base addresses are read once, when the composite is built; fillModels then picks one of
     * them.
     */
    private String bcUrl = CloudSeviceAssistant.getInstance().getBcURL();//拼装出url
    private String historyUrl = CloudSeviceAssistant.getInstance().getURL();

    /**
     * Top-level rows of the upper grid. They are cleared and rebuilt on every refreshData call and
     * then passed to the grid as its input.
     */
    private List<BaseItemModel> models = new ArrayList<>();
    private Text txtSearch;
    /**
     * Lower grid built in createBottomPart; it receives the children of the selected listing row.
     */
    private CityCQuotaComposite quotaComposite;
    // 在已经取过数的
    private Set<Long> cacheSet = new HashSet<>();
    // 存放清单ID为key quotas为值的map 充当缓存作用
    private Map<Long, List<BaseItemModel>> quotasMap = new HashMap<>();
    //用于查询服务
    private static IQuotaService quotaService = ServiceFactory.createService(IQuotaService.class);
    /**
     * Also used as the placeholder of the search box. getListingJson treats box text equal to this
     * value as "no filter".
     */
    private static final String SEARCH_TIP = "请输入部分或完整的项目特征";
    /**
     * switchQtyTitle finds a column by one of these two titles and renames it to the other, so
     * they must match the column titles in the grid scheme.
     */
    private static final String CUR_LISTING_QTY = "当前清单工程量";
    private static final String ORG_QUOTA_QTY = "原定额工程量";
    private static final String TIMEOUT_MESSAGE = "连接服务器超时";
    //获取全部清单库
    private static final String GETLISTING_BC_METHOD = "getBcListingsWithPage"; // 获取云组价的标准
    //获取历史工程清单
    private static final String GETLISTING_METHOD = "getListingsWithPage";
    //获取对应的定额列表
    private static final String GETQUOTAS_METHOD = "getQuotasByListingId";
    /**
     * Passed to every RequestInvoker that this class creates, for listing and quota requests
     * alike.
     */
    private int timeOut = 20000;
    // 分页对象
    private RequestPage requestPage = new RequestPage();
    // 新分页栏
    private PageBarComposite pageBarComposite;
    /**
     * 项目特征引用方式
     */
    private final static String TXT_ADD = "增加";
    /**
     * Labels of the three feature reference radio buttons created in createFeatureFilterPart.
     */
    private final static String TXT_REPLACE = "替换";
    private final static String TXT_CANCEL = "不引用";
    /**
     * Stays null until createFeatureFilterPart loads it from the stored setting. The radio
     * listeners then update it, getType exposes it and remFeaturRefType persists it.
     */
    private CloudListingZJDealer.FeaturRefType type ;

    //云组价库按钮
    private Button btnCListingLib;
    // 项目特征引用方式
    private HButton radioBtnReplace;
    /**
     * Created in createFeatureFilterPart; setFeatureBtnEnable may disable them and force the
     * "none" choice.
     */
    private HButton radioBtnAdd;
    private HButton radioBtnNone;
    /**
     * refreshData and setFeatureBtnEnable read widgets built in createTopPart and createGridPart
     * (the source button, search box, page bar and radio buttons), so those widgets must already
     * exist when these calls run.
     */
    public CityCListingComposite(Composite parent, String userID, Listing listing) {
        super(parent, "CListingGridScheme.xml", SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        // Page 1 with 20 rows is only the starting state. The page bar's row count action later
        // replaces the size.
        this.requestPage.setCurrentPage(1);
        this.requestPage.setPageSize(20);
        this.userID = userID;
        this.listing = listing;
        this.refreshData();
        setFeatureBtnEnable();
    }

    /**
     * Clears models and cacheSet but not quotasMap, so quotas already loaded for a listing id
     * survive a page change or a new search. An empty result still sets an empty input and leaves
     * the quota grid as it was.
     */
    private void refreshData() {
        models.clear();
        cacheSet.clear();
        // 通过接口查询所有清单的数据，并进行相应组装
        this.fillModels();
        // 设置数据
        setInput(models);
        if (!CollectionUtil.isEmpty(models)) {
            // A programmatic setSelection sends no SWT selection event, so Selection is fired by
            // hand. This makes changeSelection load the quotas of the first row.
            gridTreeViewer.setSelection(new StructuredSelection(models.get(0)));
            grid.notifyListeners(SWT.Selection, new Event());
        }
    }

    /**
     * @description:通过url连接接口查询获得清单相关数据
     */
    private void fillModels() {
        // 根据用户选择的库种类，设置查询的url
        if (btnCListingLib.getSelection()) {
            // The source is decided again on each refresh from the radio state, so switching the
            // source button takes effect on the next request.
            url = bcUrl;
        } else {
            url = historyUrl;
        }
        // With an empty base address no request is made, the grid stays empty and the page bar
        // keeps its previous numbers.
        if (!StringUtil.isStringEmptyOrNull(url)) {
            //通过请求获得清单的目录的字符串
            String listingJson = this.getListingJson();
            this.fillListingModels(listingJson);
        }
    }

    /**
     * @description: 通过后台网络请求获得清单
     * @return: String
     */
    private String getListingJson() {
        // The method name is appended directly to the base address, so the configured address must
        // already end with the path separator.
        String newURL = "";
        if (btnCListingLib.getSelection()) {
            newURL = url + CityCListingComposite.GETLISTING_BC_METHOD;// 组装访问云组价库链接地址
        } else {
            newURL = url + CityCListingComposite.GETLISTING_METHOD;// 组装访问历史工程链接地址
        }
        RequestInvoker invoker = new RequestInvoker();
        invoker.timeOut(timeOut);
        // 设置请求必须要有的参数
        invoker.setParameter("userId", userID);
        invoker.setParameter("code", listing.getCode());
        // When the box still shows the placeholder text, the features parameter is sent empty and
        // the server is not given the tip text as a filter.
        String feature = StringUtil.sameStr(CityCListingComposite.SEARCH_TIP,
                txtSearch.getText().trim()) ? "" : txtSearch.getText()
                .trim();// 特征字符串赋值
        String listingDef = listing.getListingDef();
        // Fallback for a listing without its own definition: derive it from ListingDBCodeUtil, and
        // if that also yields nothing, send an empty value.
        if (StringUtil.isStringEmptyOrNull(listingDef)) {
            IListingService.ListingDBDef listingDBDef = ListingDBCodeUtil
                    .getListingDBDef(listing);
            listingDef = listingDBDef == null ? "" : listingDBDef
                    .getListingDBDef();
        }
        invoker.setParameter("listingDef", listingDef);
        invoker.setParameter("features", feature);
        // Paging comes from requestPage, so every caller must set the page (and size, if changed)
        // before calling refreshData.
        invoker.setParameter("pageSize", requestPage.getPageSize());
        invoker.setParameter("currentPage", requestPage.getCurrentPage());
        String result = null;
        // Any exception, not only a timeout, prints the trace, shows the timeout message and
        // returns null. fillListingModels then returns early and the grid stays empty.
        try {
            result = invoker.post(newURL);
        } catch (Exception e) {
            e.printStackTrace();
            DialogAssistant.openInfomation(TIMEOUT_MESSAGE);
            return null;
        }
        return result;
    }
    /**
     * @description:表格数据填充
     */
    private void fillListingModels(String listingJson) {
        // An empty body or the literal text "null" means no data. The page bar is then not updated
        // and keeps its previous values.
        if (StringUtil.isStringEmptyOrNull(listingJson)) {
            return;
        }
        if (StringUtil.sameStr("null", listingJson)) {
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(listingJson);
        // "listings" may be an array of rows or one single object. Any other type adds no rows,
        // but the page numbers below are still read.
        Object object = JSONObjectUtil.get(jsonObject, "listings");
        if (object instanceof JSONArray) {// 判断数据返回格式，按照json数据填充表格
            JSONArray array = (JSONArray) object;
            for (int i = 0; i < array.size(); i++) {
                JSONObject listingObject = array.getJSONObject(i);
                this.genListingModel(listingObject);
            }
        } else if (object instanceof JSONObject) {
            this.genListingModel((JSONObject) object);
        }
        int currentPage = JSONObjectUtil.getInt(jsonObject, "currentPage");
        int totalPage = JSONObjectUtil.getInt(jsonObject, "totalPages");
        // With no pages the current page is forced to 0. Example: a response of currentPage 1 and
        // totalPages 0 makes the bar show page 0 of 0 instead of page 1 of 0.
        if (totalPage == 0) {
            currentPage = 0;
        }
        pageBarComposite.setTotalPage(totalPage);
        pageBarComposite.setCurrentPage(currentPage);
    }
    /**
     * @description:通过json的字符串组装成ListingModel
      */
    private void genListingModel(JSONObject listingObject) {
        // Copies each field by its JSON key and translates the library code into its display name.
        // Rows are appended to models in the order the server returns them.
        ListingModel listingModel = new ListingModel();
        listingModel.setId(JSONObjectUtil.getLong(listingObject, "id"));
        listingModel.setCode(JSONObjectUtil.getString(listingObject, "code"));
        listingModel.setName(JSONObjectUtil.getString(listingObject, "name"));
        listingModel.setCalcUnit(JSONObjectUtil.getString(listingObject,"calcUnit"));
        listingModel.setQty(JSONObjectUtil.getDouble(listingObject, "qty"));
        listingModel.setPrice(JSONObjectUtil.getDouble(listingObject, "price"));
        listingModel.setFeatures(JSONObjectUtil.getString(listingObject,"features"));
        listingModel.setListingDef(getListingDefName(JSONObjectUtil.getString(listingObject, "listingDef")));
        listingModel.setProjectName(JSONObjectUtil.getString(listingObject, "projectName"));
        listingModel.setProjectId(JSONObjectUtil.getLong(listingObject, "projectId"));
        models.add(listingModel);
    }
    /**
     * @description: 译为清单库中文名称
     */
    private String getListingDefName(String listingDef) {
        // Compared case-insensitively against three known library codes. An unknown code,
        // including null (equalsIgnoreCase(null) is false), is returned unchanged.
        if (IListingService.ListingDBDef.LISTING08.getListingDBDef().equalsIgnoreCase(
                listingDef)) {
            return IListingService.ListingDBDef.LISTING08.getName();
        }
        if (IListingService.ListingDBDef.LISTING13.getListingDBDef().equalsIgnoreCase(listingDef)) {
            return IListingService.ListingDBDef.LISTING13.getName();
        }
        if (IListingService.ListingDBDef.GBLISTING13.getListingDBDef().equalsIgnoreCase(listingDef)) {
            return IListingService.ListingDBDef.GBLISTING13.getName();
        }
        return listingDef;
    }
    /**
     * @description:查询具体的的quota对应值 添加到ListingModel上作为子节点
     */
    private void addQuotasModel(ListingModel listingModel) {
        // 得到该清单的定额json
        String quotaJson = getQuotaJson(listingModel);
        // 通过json提取出quota的模型并设置
        this.fillQuotaModels(quotaJson, listingModel);
    }
    /**
     * @description:解析定额的Json字符串并填充定额模型
      */
    private void fillQuotaModels(String quotaJson, ListingModel listingModel) {
        // The id is marked as loaded before the response is checked. An empty or failed response
        // therefore still counts as loaded, and the listing is not requested again until
        // refreshData clears cacheSet.
        cacheSet.add(listingModel.getId());
        if (StringUtil.isStringEmptyOrNull(quotaJson)) {
            return;
        }
        if (StringUtil.sameStr("null", quotaJson)) {
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(quotaJson);
        // The response key is "Quota", either as an array or as one single object. Only these two
        // cases store the listing's children in quotasMap.
        Object object = JSONObjectUtil.get(jsonObject, "Quota");
        if (object instanceof JSONArray) {// 判断数据返回格式，按照json数据填充表格
            JSONArray array = (JSONArray) object;
            for (int i = 0; i < array.size(); i++) {
                JSONObject quotaObject = array.getJSONObject(i);
                this.genQuotaModel(quotaObject, listingModel);
            }
            // 把Quotas的值存入对应的map中
            quotasMap.put(listingModel.getId(), listingModel.getChildren());
        } else if (object instanceof JSONObject) {
            this.genQuotaModel((JSONObject) object, listingModel);
            // 把Quotas的值存入对应的map中
            quotasMap.put(listingModel.getId(), listingModel.getChildren());
        }
    }
    /**
     * @description:通过json串获得定额模型
     */
    private void genQuotaModel(JSONObject quotaObject, ListingModel listingModel) {
        // Builds one quota row by one of two paths: from local quota detail when the local quota
        // service knows the code, or otherwise from the cloud response fields.
        QuotaModel quotaModel = new QuotaModel();
        String quotaDef = JSONObjectUtil.getString(quotaObject, "quotaDef");
        String code = JSONObjectUtil.getString(quotaObject, "code");
        QuotaDataModel quotaDataModel = null;
        // A local lookup is made only for a non-empty quotaDef that is not "User" (compared
        // case-insensitively). Otherwise quotaDataModel stays null and the cloud path below is
        // taken.
        if (!StringUtil.isEmpty(quotaDef)
                && !StringUtil.sameStrIgnoreCase(quotaDef, "User")) {
            quotaDataModel = quotaService.queryQuotaDetail(quotaDef, code);
        }
        String cloudSpec = JSONObjectUtil.getString(quotaObject, "spec");
        // The local path needs a detail record that has a number or a name different from the
        // literal checked here, and a spec that is not the cloud-library label. Example: a detail
        // with an empty number and exactly that name falls through to the cloud path.
        if (quotaDataModel != null
                && (!StringUtil.isStringEmptyOrNull(quotaDataModel.getNumber()) || !"未定义定额"
                        .equals(quotaDataModel.getName()))
                && !"云定额库".equalsIgnoreCase(cloudSpec)) {
            quotaModel.setCode(code);
            quotaModel.setName(quotaDataModel.getName());
            quotaModel.setCalcUnit(quotaDataModel.getUnit());
            // The quantity always comes from the server, even on the local path.
            quotaModel.setQty(JSONObjectUtil.getDouble(quotaObject, "qty"));
            // QuotaForger fills the price on a one-element list, and the price is read back from
            // the same object. This relies on fillPrice updating the models it is given.
            List<QuotaDataModel> quotaDataModels = CollectionUtil.asList(quotaDataModel);
            this.queryQuotaPrice(quotaDataModels);
            quotaModel.setPrice(quotaDataModel.getPrice());
            quotaModel.setQuotaDef(quotaDef);
        } else {
            // Cloud path: every field comes from the response and the definition is set to the
            // cloud-library label. A CloudQuotaModel is also built from the same JSON through a
            // QueryCloudQuotaService given an empty JSONObject.
            quotaModel.setCode(code);
            quotaModel.setName(JSONObjectUtil.getString(quotaObject, "name"));
            quotaModel.setCalcUnit(JSONObjectUtil.getString(quotaObject,"calcUnit"));
            quotaModel.setQty(JSONObjectUtil.getDouble(quotaObject, "qty"));
            quotaModel.setPrice(JSONObjectUtil.getDouble(quotaObject, "price"));
            quotaModel.setQuotaDef("云定额库");
            JSONObject object = new JSONObject();
            QueryCloudQuotaService cloudQuotaService = new QueryCloudQuotaService(
                    object);
            CloudQuotaModel cloudQuotaModel = cloudQuotaService
                    .genQuotaModel(quotaObject);
            quotaModel.setCloudQuotaModel(cloudQuotaModel);
        }
        // Quotas are added as children in response order; these children are what
        // setQuotaGridInput shows.
        listingModel.addChild(quotaModel);
    }
    /**
     * @description:查询价格覆盖默认值
     */
    private void queryQuotaPrice(List<QuotaDataModel> quotaDataModels) {
        // A new QuotaForger is created for each quota that takes the local path.
        QuotaForger forger = new QuotaForger();
        forger.fillPrice(quotaDataModels);
    }
    /**
     * @description:请求定额的Json
     */
    private String getQuotaJson(ListingModel listingModel) {
        // Uses the base address chosen at the last refresh, so quotas come from the same source as
        // the listing rows.
        String newURL = url + CityCListingComposite.GETQUOTAS_METHOD;
        // 调用RequestInvoker发送参数到云后台
        RequestInvoker invoker = new RequestInvoker();
        invoker.timeOut(timeOut);
        // The row's own id and projectId, together with the user, identify the quotas to return.
        invoker.setParameter("id", listingModel.getId());
        invoker.setParameter("userId", userID);
        invoker.setParameter("projectId", listingModel.getProjectId());
        String result = null;
        // Unlike getListingJson, the exception is not printed. The null result makes
        // fillQuotaModels return right after marking the id in cacheSet.
        try {
            result = invoker.post(newURL);
        } catch (Exception e) {
            DialogAssistant.openInfomation(TIMEOUT_MESSAGE);
            return null;
        }
        return result;
    }
    /**
     * @description: 设置列的显示器
     */
    public void setDataViewer() {
        // Only ListingModel rows are given this data viewer.
        columnGenerator
                .registDataViewer(ListingModel.class, new CListingDataViewer());
    }
    /**
     * @description: 表格中的具体内容填充器
     */
    public void setContentProvider() {
        gridTreeViewer.setContentProvider(new CListingContentProvider());
    }
    /**
     * The source buttons go first and the feature filter row below them; the parent itself is
     * returned as the top part.
     */
    @Override
    public Control createTopPart(Composite parent) {
        // 添加库选择
        createCListingSrcBtn(parent);
        createFeatureFilterPart(parent);
        return parent;
    }
    /**
     * 过滤器，设置关键字，设置过滤按钮和清除按钮
     */
    private void createFeatureFilterPart(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = LayOutUtil.createFillGridLayout();
        // Eight columns hold, in order: label, search box, filter and clear buttons, second label,
        // and the three radio buttons.
        layout.numColumns = 8;
        layout.marginWidth = 5;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createLabel(composite, "项目特征 ");
        txtSearch = new HTipText(composite, SWT.BORDER, SEARCH_TIP);
        // Pressing Enter in the box runs the same search as the filter button.
        txtSearch.addKeyListener(addSearchListener());
        txtSearch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        WidgetFactory.createButton(composite, "过滤", doSearchListener());
        WidgetFactory.createButton(composite, "清除", clearSearchListener());
        // 项目特征引用方式
        createLabel(composite, " 项目特征引用方式 ");
        // The stored setting is read only when no type is set yet, so rebuilding this part keeps
        // the current choice.
        if (type==null) {
            type = getFeaturRefType();
        }
        // Each radio starts checked only when it matches type; ASSING is shown with the "replace"
        // label.
        radioBtnReplace=WidgetFactory.createRadioButton(composite, TXT_REPLACE, radioListener(CloudListingZJDealer.FeaturRefType.ASSING), type.equals(CloudListingZJDealer.FeaturRefType.ASSING));
        radioBtnAdd=WidgetFactory.createRadioButton(composite, TXT_ADD, radioListener(CloudListingZJDealer.FeaturRefType.ADD), type.equals(CloudListingZJDealer.FeaturRefType.ADD));
        radioBtnNone=WidgetFactory.createRadioButton(composite, TXT_CANCEL, radioListener(CloudListingZJDealer.FeaturRefType.NONE), type.equals(CloudListingZJDealer.FeaturRefType.NONE));
    }
    /**
     * 库选择按钮
     */
    private void createCListingSrcBtn(Composite parent) {
        // Four columns: source label, the two source radio buttons and a separator that fills the
        // rest.
        Composite composite = new HComposite(parent, SWT.NONE);
        GridLayout layout = LayOutUtil.createFillGridLayout();
        layout.numColumns = 4;
        layout.marginTop = 3;
        layout.marginBottom = 3;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // 来源标签
        new HLabel(composite, SWT.NONE).setText(" 来源  ");
        // 云组价库
        btnCListingLib = WidgetFactory.createRadioButton(composite, "云组价库  ",
                new SelectionAdapter() {
                    // SWT radio buttons in one parent also notify the button that loses selection,
                    // so this handler runs when either source is picked. refreshData then reads
                    // btnCListingLib.getSelection() to choose the address.
                    public void widgetSelected(SelectionEvent e) {
                        // The quota grid is emptied first because the listing rows it belongs to
                        // are about to be replaced; the other library is read from page 1.
                        quotaComposite.setInput(null);
                        requestPage.setCurrentPage(1);
                        // 将清单节点全部移除
                        refreshData();
                    }
                });
        // 历史工程库
        WidgetFactory.createRadioButton(composite, "星汇云中存在的工程",
                new SelectionAdapter() {
                    // Switching to this source is handled by btnCListingLib's listener, which is
                    // notified when that button loses selection.
                    public void widgetSelected(SelectionEvent e) {
                    }
                });
        // 默认选择云组价库
        btnCListingLib.setSelection(true);
        //分隔线
        Label separatorLbl = new Label(composite, SWT.SEPARATOR
                | SWT.HORIZONTAL);
        separatorLbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false, 1, 1));
    }
    /**
     * Empties the box, restores the placeholder and reruns the search from page 1, which drops the
     * feature filter.
     */
    private SelectionAdapter clearSearchListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                txtSearch.setText("");
                txtSearch.setMessage(SEARCH_TIP);
                doBtnSearchAction();
            }
        };
    }
    private SelectionAdapter doSearchListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                doBtnSearchAction();
            }
        };
    }
    private KeyAdapter addSearchListener() {
        return new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Only the Enter character triggers a search; other keys just edit the text.
                if (e.character == SWT.CR) {// 回车
                    doBtnSearchAction();
                }
            }
        };
    }
    /**
     * refreshData already sets the input and selects the first row. refreshGridData then
     * deselects, sets the input again and fires Selection once more; that second load finds the id
     * in cacheSet, so no second quota request is made.
     */
    private void doBtnSearchAction() {
        // A new filter is read from page 1.
        requestPage.setCurrentPage(1);
        refreshData();
        //设置数据
        refreshGridData(models);
    }
    /**
     * With an empty result the input becomes null and no selection event is fired, so the quota
     * grid keeps its previous content.
     */
    private void refreshGridData(List<BaseItemModel> result) {
        grid.deselectAll();
        if (CollectionUtil.isEmpty(result)) {
            gridTreeViewer.setInput(null);
            return;
        }
        gridTreeViewer.setInput(result);
        gridTreeViewer.setSelection(new StructuredSelection(result.get(0)));
        grid.notifyListeners(SWT.Selection, new Event());
    }
    @Override
    public void createGridPart(Composite parent) {
        // super builds the grid and its columns first, because the label providers and the
        // word-wrap setup look up those columns. The page bar is then added below the grid.
        super.createGridPart(parent);
        setLabelProvider();
        setFeatureColumn();
        createPageBarComposite(parent);
    }
    private void createPageBarComposite(Composite parent) {
        Composite cmpContainer = new HComposite(parent, SWT.NONE);
        cmpContainer.setLayout(new GridLayout());
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        cmpContainer.setLayoutData(layoutData);
        pageBarComposite = new PageBarComposite(cmpContainer, SWT.NONE);
        // Right-aligns the page bar inside its full-width container.
        layoutData = new GridData(SWT.END, SWT.DEFAULT, true,
                false);
        pageBarComposite.setLayoutData(layoutData);
        pageBarComposite.addPageSelectionListener(new IPageSelectionListener() {
            @Override
            public void firstPageSelection(PageBarComposite pageBarComposite) {
                requestPage.setCurrentPage(1);
                refreshData();
            }
            @Override
            public void previousPageSelection(PageBarComposite pageBarComposite) {
                // The target page is derived from the bar's own current page, not from
                // requestPage. Example: with the bar on page 3, page 2 is requested.
                int page = pageBarComposite.getCurrentPage() - 1;
                if (page != pageBarComposite.getCurrentPage()) {
                    requestPage.setCurrentPage(page);
                    refreshData();
                }
            }
            @Override
            public void nextPageSelection(PageBarComposite pageBarComposite) {
                int page = pageBarComposite.getCurrentPage() + 1;
                if (page != pageBarComposite.getCurrentPage()) {
                    requestPage.setCurrentPage(page);
                    refreshData();
                }
            }
            @Override
            public void lastPageSelection(PageBarComposite pageBarComposite) {
                // Jumps to the bar's total page count; nothing is requested when the bar is
                // already there, e.g. on page 5 of 5.
                int page = pageBarComposite.getTotalPage();
                if (page != pageBarComposite.getCurrentPage()) {
                    requestPage.setCurrentPage(page);
                    refreshData();
                }
            }
            @Override
            public void gotoPageSelection(PageBarComposite pageBarComposite) {
                // The page typed into the bar's go-to field; nothing is requested when it equals
                // the current page.
                int page = pageBarComposite.getGotoPage();
                if (page != pageBarComposite.getCurrentPage()) {
                    requestPage.setCurrentPage(page);
                    refreshData();
                }
            }
            @Override
            public void rowCountSelection(PageBarComposite pageBarComposite) {
                // Page 1 is requested with the new size, since the old page number may exceed the
                // new page count. Example: page 4 of 20-row pages is past the end once 100 rows
                // fill one page.
                requestPage.setCurrentPage(1);
                requestPage.setPageSize(pageBarComposite.getRowCount());
                refreshData();
            }
        });
    }
    /**
     * 设置项目特征列自动换行
     */
    private void setFeatureColumn() {
        // Auto height lets rows grow with the wrapped feature text. The column is found by its
        // title; if that title is absent, wrapping is simply not set.
        grid.setAutoHeight(true);
        GridColumn col = grid.getColumn("项目特征");
        if (col != null) {
            col.setWordWrap(true);
        }
    }
    /**
     * Replaces every column's label provider with one that tints listing rows; entries with an
     * empty field key are skipped.
     */
    private void setLabelProvider() {
        Map<String, GridViewerColumn> columnViewers = columnGenerator
                .getColumnViewers();
        if (columnViewers.isEmpty())
            return;
        Set<Map.Entry<String, GridViewerColumn>> entrySet = columnViewers.entrySet();
        for (Map.Entry<String, GridViewerColumn> entry : entrySet) {
            String field = entry.getKey();
            if (StringUtil.isStringEmptyOrNull(field))
                continue;
            GridViewerColumn viewColumn = entry.getValue();
            // 给每一列添加一个渲染器
            viewColumn.setLabelProvider(getLabelProvider(field));
        }
    }
    private DefaultColumnLabelProvider getLabelProvider(String field) {
        return new DefaultColumnLabelProvider(field,
                columnGenerator.getDataViewers()) {
            @Override
            public Color getBackground(Object element) {
                if (element instanceof ListingModel) {
                    // Listing rows get a fixed light background so they stand apart; other rows
                    // keep the default colour.
                    return ResourceManager.getColor(242, 230, 242);
                }
                return super.getBackground(element);
            }
        };
    }
    /**
     * 创建表格树
     */
    protected void buildGridTreeViewer(Composite parent) {
        // The selection listener is attached only after super has created the grid.
        super.buildGridTreeViewer(parent);
        addListener();
    }
    /**
     * 给表格添加选择监听
     */
    private void addListener() {
        grid.addSelectionListener(buildGridSelectionListener());
    }
    private SelectionListener buildGridSelectionListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                changeSelection();
            }
        };
    }
    /**
     * Falls back to the focus item when nothing is selected. Only ListingModel rows load quotas,
     * so clicking any other row leaves the quota grid unchanged.
     */
    protected void changeSelection() {
        GridItem item = null;
        GridItem[] selections = grid.getSelection();
        if (CollectionUtil.isEmpty(selections)) {
            item = grid.getFocusItem();
        } else {
            item = selections[0];
        }
        if (item == null)
            return;
        Object data = item.getData();
        if (data instanceof ListingModel) {
            this.fillQuotaCmpData((ListingModel) data);
        }
    }
    /**
     * 组装组成分析首次可以向后台获取清单对应的定额，以后则直接从表格内获得
     */
    private void fillQuotaCmpData(ListingModel listingModel) {
        // A three-step lookup. First, an id in cacheSet already has its children on this model.
        // Second, an id in quotasMap gets the cached list attached to a model that refreshData
        // rebuilt. Third, the quotas are requested. Example: listing 7 is loaded on page 1, the
        // user goes to page 2 and back, and the new model 7 takes its children from quotasMap with
        // no request.
        if (this.cacheSet.contains(listingModel.getId())) {
            this.setQuotaGridInput(listingModel);
            return;
        }
        //缓存map中已有该清单的定额
        if (quotasMap.containsKey(listingModel.getId())) {
            // 用缓存中的定额作为子节点
            listingModel.setChildren(quotasMap.get(listingModel.getId()));
            //更新定额表格
            this.setQuotaGridInput(listingModel);
            return;
        }
        //添加定额的表格
        this.addQuotasModel(listingModel);
        //更新定额表格
        this.setQuotaGridInput(listingModel);
    }

    private void setQuotaGridInput(ListingModel listingModel) {
        // The quota grid shows the listing's child list directly; for a listing whose request
        // returned nothing this may be empty.
        List<BaseItemModel> children = listingModel.getChildren();
        quotaComposite.setInput(children);
    }
    /**
     * 根据标识切换原定额工程量或者当前清单
     *
     */
    public void switchQtyTitle(boolean isListingQty) {
        if (isListingQty) {
            GridColumn col = grid.getColumn(ORG_QUOTA_QTY);
            if (col != null) {
                col.setText(CUR_LISTING_QTY);
            }
        } else {
            GridColumn col = grid.getColumn(CUR_LISTING_QTY);
            if (col != null) {
                col.setText(ORG_QUOTA_QTY);
            }
        }
    }
    /**
     * @description: 获取选择的元素
     */
    public ListingModel getSelectItem() {
        // Falls back to the focus item when nothing is selected. A selected quota row maps to its
        // owning listing, so callers always get a listing or null.
        GridItem[] selections = grid.getSelection();
        GridItem gridItem = null;
        if (CollectionUtil.isEmpty(selections)) {
            gridItem = grid.getFocusItem();
        } else {
            gridItem = selections[0];
        }
        if (gridItem == null) {
            return null;
        }
        Object data = gridItem.getData();
        if (data instanceof ListingModel) {
            return (ListingModel) data;
        } else if (data instanceof QuotaModel) {
            QuotaModel model = (QuotaModel) data;
            // The owner is cast to ListingModel; quota rows are only ever added as children of
            // listing rows in genQuotaModel.
            return (ListingModel) model.getOwner();
        }
        return null;
    }

    @Override
    public Composite createBottomPart(Composite parent) {
        // The bottom part has a fixed height hint of 170 and holds the "quota composition" title
        // above the quota grid.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.heightHint = 170;
        composite.setLayoutData(layoutData);
        // 定额组成标签
        createLineLabel("定额组成", composite);
        // Every quotaComposite.setInput call relies on this part having been built.
        quotaComposite = new CityCQuotaComposite(composite);
        quotaComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return composite;
    }
    /**
     * 带有横线的标签
     */
    private void createLineLabel(String title, Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        // Two columns: the blue title and a separator that fills the remaining width.
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginBottom = 5;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        HLabel lbl = new HLabel(composite, SWT.NONE);
        lbl.setText(StringUtil.getStringWhetherNull(title));
        lbl.setForeground(ColorUtils.COLOR_BLUE);
        Label separatorLbl = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separatorLbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    }
    /**
     * 引用方式选择监听
     */
    private SelectionListener radioListener(final CloudListingZJDealer
                                                    .FeaturRefType operationType) {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Widget widget = e.widget;
                // A radio that loses its selection also gets this event and sets NONE; the radio
                // that gains it sets its own operationType.
                if (widget instanceof Button) {
                    Button button = (Button) widget;
                    if (!button.getSelection()) {
                        type = CloudListingZJDealer.FeaturRefType.NONE;
                        return;
                    }
                    type = operationType;
                }
            }
        };
    }
    /**
     * 项目特征引用方式初始化
     * 如果之前没有选择过操作方式默认引用方式为  assing
     */
    private CloudListingZJDealer.FeaturRefType getFeaturRefType() {
        // The stored text must match one of the three names exactly. Null or any other value falls
        // back to ASSING.
        String type=CostItemUtil.getQuoteFeatureType();
        if (StringUtil.sameStr(type,"ASSING")) {
            return CloudListingZJDealer.FeaturRefType.ASSING;
        }else if (StringUtil.sameStr(type,"ADD")) {
            return CloudListingZJDealer.FeaturRefType.ADD;
        }else if (StringUtil.sameStr(type,"NONE")) {
            return CloudListingZJDealer.FeaturRefType.NONE;
        }
        return CloudListingZJDealer.FeaturRefType.ASSING;
    }
    /**
     * 记录引用方式
     */
    public void remFeaturRefType() {
        // type must be non-null, i.e. createFeatureFilterPart must have run, because a switch on a
        // null enum throws NullPointerException. Each case stores the same name that
        // getFeaturRefType reads back.
        switch (type) {
            case ASSING:
                CostItemUtil.setQuoteFeatureType("ASSING");
                break;
            case ADD:
                CostItemUtil.setQuoteFeatureType("ADD");
                break;
            case NONE:
                CostItemUtil.setQuoteFeatureType("NONE");
                break;
            default:
                CostItemUtil.setQuoteFeatureType("ASSING");
                break;
        }
    }
    /**
     * 获取当前引用方式
     */
    public CloudListingZJDealer.FeaturRefType getType() {
        return type;
    }

    /**
     * 控制云中存在清单是否可以引用特征
     */
    private void setFeatureBtnEnable() {
        // The listing's root is cast to Project. When either the listing lock or the feature lock
        // is set, add and replace are disabled and unchecked and "none" is checked.
        Project project = (Project) listing.getRoot();
        if (project.isListingLock() || project.isListingFeatureLock()) {
            radioBtnAdd.setEnabled(false);
            radioBtnAdd.setSelection(false);
            radioBtnReplace.setEnabled(false);
            radioBtnReplace.setSelection(false);
            radioBtnNone.setSelection(true);
        } else {
            // Without a lock, add and replace are made visible and enabled again.
            radioBtnAdd.setVisible(true);
            radioBtnAdd.setEnabled(true);
            radioBtnReplace.setVisible(true);
            radioBtnReplace.setEnabled(true);
        }
    }
}
