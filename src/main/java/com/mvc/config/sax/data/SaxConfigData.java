/*
 * Loads action and result definitions into the shared config store. saxData reads the main XML and
 * passes each import element to getProjectPath, which searches the tree above the classpath root
 * for that file name and parses the module file it finds. It then resets searchFile and isSearch
 * so the next import can be searched. Each module's default_action_class supplies a namespace and
 * a class for all its action children, and every action's result children are stored under the
 * action name plus the result state.
 */
package com.mvc.config.sax.data;

import com.mvc.config.bean.ActionBean;
import com.mvc.config.bean.ResultBean;
import com.mvc.config.data.save.once.SaveConfigDataOnce;

import java.io.File;
import java.net.URL;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Description : 目标解析action的数据
 */

public class SaxConfigData {

	// 搜索开关 true 表示搜索file
	boolean isSearch = true;
	File searchFile;

	/**
	 * Only the import children of the root are read here; other elements in the main file are not
	 * processed.
	 */
	public void saxData(URL url) throws DocumentException {
		// 创建读取xml的工具类
		SAXReader reader = new SAXReader();

		// 读取xml获取数据
		Document doc = reader.read(url);

		// 获取根元素
		Element mvcRoot = doc.getRootElement();

		// 获取import 的子元素
		Iterator<Element> importIt = mvcRoot.elementIterator("import");
		// 遍历子元素

		iteratorImport(importIt);

	}

	/**
	 * @param importIt
	 *            保存的是import元素中的信息
	 * @throws DocumentException
	 */
	public void iteratorImport(Iterator<Element> importIt)
			throws DocumentException {
		while (importIt.hasNext()) {
			// 一直往下走
			Element importEle = importIt.next();
			String configName = importEle.attributeValue("file").trim();
			// A name without the ".xml" ending gets it appended, so "user" becomes "user.xml"; an
			// empty value becomes ".xml".
			configName = (!configName.equals("") && configName.endsWith(".xml")) ? configName
					: configName + ".xml";
			getProjectPath(configName);

		}
	}

	/**
	 * @param configName
	 *            导入的配置文件
	 * @throws DocumentException
	 */
	public void getProjectPath(String configName) throws DocumentException {
		// 获取整个工程的路径
		URL classLoaderUrl = SaxConfigData.class.getClassLoader().getResource(
				"");

		// 获取工程所在的路径 删除file: /classes/ (保留绝对路径的 /)
		String classLoaderPath = classLoaderUrl.toString().replace("file:", "");
		// Same path derivation as the properties search: "file:/srv/app/WEB-INF/classes/" becomes
		// "/srv/app/WEB-INF".
		classLoaderPath = classLoaderPath.replace("/classes/", "");
		classLoaderPath = classLoaderPath.replace("%20", " ");

		// 创建File对象 把对象传入搜索
		File projectFile = new File(classLoaderPath);

		searchConfigName(projectFile, configName);

		if (searchFile != null) {
			saxModeData(searchFile);
			// Resetting both fields lets the next import start a fresh search; on a miss they are
			// already null and true, and only a message is printed.
			searchFile = null;
			isSearch = true;
		} else {
			System.out
					.println("=========在当前工程中未找到" + configName + "配置文件，请查看是否创建==========");
		}

	}

	/**
	 * @param modeFile
	 *            要解析的xml文件
	 * @throws DocumentException
	 */
	public void saxModeData(File modeFile) throws DocumentException {

		// 创建读取xml的工具类
		SAXReader reader = new SAXReader();

		// 读取xml获取数据
		Document doc = reader.read(modeFile);

		// 获取根元素
		Element mvcRoot = doc.getRootElement();

		// element() returns the first matching child, so only one default_action_class per module
		// file is read.
		Element defaultEle = mvcRoot.element("default_action_class");
		// 获取命名空间
		String nameSpace = defaultEle.attributeValue("namespace").trim();
		// 获取类名
		String className = defaultEle.attributeValue("class").trim();

		// 获取所有的actionIt子 元素
		Iterator<Element> actionIt = defaultEle.elementIterator("action");
		// 遍历所有子元素
		iteratorAction(actionIt, nameSpace, className);

	}

	/**
	 * @param actionIt
	 *            配置action子元素
	 * @param nameSpace
	 *            action 命名空间
	 * @param className
	 *            action对应的类名
	 */
	public void iteratorAction(Iterator<Element> actionIt, String nameSpace,
			String className) {

		// Each action is keyed by namespace + "/" + name, so namespace "/admin" and name "login"
		// give "/admin/login", the same form findAction builds from a request URI. A repeated key
		// replaces the earlier bean.
		while (actionIt.hasNext()) {

			// 一直往下走
			Element actionEle = actionIt.next();

			// 对象保存ActionBean
			ActionBean action = new ActionBean();

			// 保存对象类
			action.setActionClass(className);

			// 保存方法名
			action.setActionMethod(actionEle.attributeValue("method").trim());

			// 获取请求name(名称空间 + 请求名称) 例如 admin/login
			action.setActionName(nameSpace + "/"
					+ actionEle.attributeValue("name").trim());

			// 把保存的action添加到集合中
			SaveConfigDataOnce.getOnce().getActionMap()
					.put(action.getActionName(), action);

			// 获取到多个result子标签
			Iterator<Element> resultIt = actionEle.elementIterator("result");

			// 遍历子标签 获取到信息
			iteratorResult(resultIt, action.getActionName());

		}

	}

	/**
	 * Result keys join the action name and the state with no separator, so "/admin/login" +
	 * "success" is stored as "/admin/loginsuccess".
	 */
	public void iteratorResult(Iterator<Element> resultIt, String actionName) {
		while (resultIt.hasNext()) {
			// 一直往下走
			Element resultEle = resultIt.next();
			// 创建bean保存数据
			ResultBean result = new ResultBean();
			// 获取状态
			String resultName = resultEle.attributeValue("name");
			if (resultName != null && !resultName.equals("")) {
				result.setResultState(resultName.trim());
			} else {
				result.setResultState("success");
			}
			// 获取类型
			String resultType = resultEle.attributeValue("type");
			if (resultType != null && !resultType.equals("")) {
				result.setResultType(resultType.trim());
			} else {
				// Any type the filter does not treat as a redirect leads to a forward, so
				// "dispacther" works here only as the forward default.
				result.setResultType("dispacther");
			}

			// 获取跳转的连接
			result.setResultPage(resultEle.getText().trim());

			// 保存到集合中
			SaveConfigDataOnce.getOnce()
					.getResultMap()
					.put(actionName + result.getResultState(),
							result);

		}

	}

	/**
	 * @param projectFile
	 *            进行查找的整个工程
	 * @param configName
	 *            要查询的文件名
	 */
	public void searchConfigName(File projectFile, String configName) {
		// 搜索整个工程下的所有目录 继续添加的进行搜索
		File[] files = projectFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (isSearch) {
				if (files[i].isDirectory()) {
					searchConfigName(files[i], configName);
				} else {
					// 验证本文件是不是我们要查询的文件
					if (files[i].getName().equalsIgnoreCase(configName)) {
						// 搜索到的路径
						searchFile = files[i];
						// 开关设置为 关闭
						isSearch = false;
						return;
					}
				}
			}
		}
	}

}
