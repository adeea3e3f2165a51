/*
 * Finds mvc_config.properties by walking the directory tree above the classpath root, then copies
 * three settings from it into the shared config store. saxMessage derives the search root, and
 * searchConfigName does a depth-first search that records the first match in searchFile and closes
 * isSearch. saxProperties then reads that file; without a match the store keeps its defaults.
 */
package com.mvc.config.sax.data;

import com.mvc.config.data.save.once.SaveConfigDataOnce;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Description : saxConfig 解析到MVC配置的属性文件中获取限制
 */
public class SaxConfig {

	// 存放保存数据
	SaveConfigDataOnce saveOnce = SaveConfigDataOnce.getOnce();

	// 搜索开关 true 表示搜索file
	boolean isSearch = true;
	/**
	 * Stays null until a file with the requested name is found; isSearch is never reset in this
	 * class, so one instance searches only once.
	 */
	File searchFile;

	//开始解析
	public void saxMessage() {
	
		// 获取整个工程的路径
		URL classLoaderUrl = SaxConfig.class.getClassLoader().getResource("");

		// 获取工程所在的路径 删除file: /classes/ (保留绝对路径的 /)
		String classLoaderPath = classLoaderUrl.toString().replace("file:", "");
		// For a root URL "file:/srv/app/WEB-INF/classes/", the two replacements give
		// "/srv/app/WEB-INF", so the search starts in the folder that holds classes.
		classLoaderPath = classLoaderPath.replace("/classes/", "");
		classLoaderPath = classLoaderPath.replace("%20", " ");

		// 创建File对象 把对象传入搜索
		File projectFile = new File(classLoaderPath);

		searchConfigName(projectFile, "mvc_config.properties");
		if (searchFile != null) {
			saxProperties(searchFile);
		} else {
			System.out
					.println("====在当前的工程目录下没有搜索查询到 mvc_config.properties文件，按照默认值加载工程====");
		}
	}
	
	/**
	 * @param propertiesFile
	 *            要解析的属性文件
	 */
	@SuppressWarnings("rawtypes")
	public void saxProperties(File propertiesFile) {
		Properties ps = new Properties();
		try (FileInputStream in = new FileInputStream(propertiesFile)) {
			ps.load(in);
			Enumeration keys = ps.propertyNames();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement().toString();
				if (key != null && key.equalsIgnoreCase("mvc.suffix")) {
					String suffix = ps.getProperty(key);
					// A comma list such as "action, do" is split and each piece trimmed, giving
					// "action" and "do"; a value without a comma becomes a single entry.
					if (suffix.contains(",")) {
						String[] suff = suffix.split(",");
						for (int i = 0; i < suff.length; i++) {
							if (!suff[i].equals("")) {
								saveOnce.getSuffixList().add(suff[i].trim());
							}
						}
					} else {
						if (!suffix.equals("")) {
							saveOnce.getSuffixList().add(suffix.trim());
						}
					}
				}else if(key != null && key.equalsIgnoreCase("mvc.isloginCheck")){
					String checkLogin = ps.getProperty(key);
					// Only the text "false", in any case, turns login checking off; any other
					// value leaves the default true.
					if(!checkLogin.equals("")&&checkLogin.equalsIgnoreCase("false")){
						saveOnce.setCheckLogin(false);
					}
				}else if(key != null && key.equalsIgnoreCase("mvc.chartEncoding")){
					String encoding = ps.getProperty(key);
					// Only "utf-8", in any case, switches to UTF-8; any other value keeps the
					// default GBK.
					if(!encoding.equals("")&&encoding.equalsIgnoreCase("utf-8")){
						saveOnce.setChartEncoding("UTF-8");
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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
						// The return ends only this directory's loop; the callers' loops still run
						// but skip every entry because isSearch is now false.
						return;
					}
				}
			}
		}
	}
}
