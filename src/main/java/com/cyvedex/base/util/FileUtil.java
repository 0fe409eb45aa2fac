/*
 * Reads an uploaded Excel file into a list of clazz objects with easypoi, turning every failure
 * into a ValidationException.
 */
package com.cyvedex.base.util;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import java.io.InputStream;
import java.util.List;

import javax.validation.ValidationException;

import org.springframework.web.multipart.MultipartFile;

public class FileUtil {

	/**
	 * easypoi 导入 Excel，文件为空或读取失败时抛出 ValidationException
	 */
	public static <T> List<T> importExcel(MultipartFile file, ImportParams params, Class<T> clazz) {
		if (file == null || file.isEmpty()) {
			throw new ValidationException("数据为空或异常");
		}
		// Try-with-resources closes the stream on both paths; the catch keeps the original
		// exception as the cause under the same message.
		try (InputStream in = file.getInputStream()) {
			return ExcelImportUtil.importExcel(in, clazz, params);
		} catch (Exception e) {
			throw new ValidationException("数据为空或异常", e);
		}
	}
}
