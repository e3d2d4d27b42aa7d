/*
 * Renders an ExportVo as one PDF table written to a servlet output stream. export sizes the
 * columns from the header texts, writes a header row that repeats on each page, then turns each
 * dataset element into a row. For each field name it reads the value either as a HashMap key or
 * through a public getter, rounds Double and BigDecimal values, and formats dates through
 * handleValue. It returns true once the document is closed, and false after printing the stack
 * trace of any exception.
 */
package cc.mirifen.framework.common.utils.file;

import cc.mirifen.framework.common.utils.ReflectUtil;
import cc.mirifen.framework.common.utils.date.DateFormatUtil;
import cc.mirifen.framework.common.vo.ExportVo;

import com.itextpdf.kernel.color.Color;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.border.SolidBorder;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;

import jakarta.servlet.ServletOutputStream;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ExportPdfUtil {

	/**
	 * @Title: export 
	 * @Description: 导出PDF 
	 * @param exportVO  导出实体
	 * @param out  输出流(从response对象获取)
	 * @return boolean
	 */
	public static <T> boolean export(ExportVo<T> exportVO, ServletOutputStream out) {
		String[] headers = exportVO.getHeaders();//表头
		String[] fieldNames = exportVO.getFieldNames(); // 属性集合
		
		// Column widths come from header lengths, so headers "Name" and "Amount" give widths 4 and
		// 6, and the longer title gets the wider column.
		float[] columnWidth = new float[headers.length];
		for (int i = 0; i < headers.length; i++) {
			columnWidth[i] = headers[i].length();
		}
		try {
			PdfDocument pdf = new PdfDocument(new PdfWriter(out));
			// 设置页面大小
			PageSize ps = new PageSize(842, 680);
			// 设置文档
			Document document = new Document(pdf, ps);
			// 设置字体
			PdfFont headerFont = PdfFontFactory.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
			PdfFont bodyFont = PdfFontFactory.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
			
			// The table wraps cells into rows by this column count. Each record's cells line up
			// with the headers only when fieldNames has as many entries as headers.
			Table table = new Table(columnWidth);
			// 设置表格宽度
			table.setWidthPercent(100).setTextAlignment(TextAlignment.CENTER).setHorizontalAlignment(HorizontalAlignment.CENTER);
			
			// 表头
			for (int i = 0; i < headers.length; i++) {
				Cell cell = new Cell().add(new Paragraph(headers[i]));
				cell.setFont(headerFont).setBorder(new SolidBorder(Color.BLACK, 0.5f)).setFontSize(14);
				table.addHeaderCell(cell);
			}
			
			// 遍历集合数据，产生数据行
			Class<T> cls = null;
			T t = null;
			for (Iterator<T> iterator = exportVO.getDataset().iterator(); iterator.hasNext();) {
				t = iterator.next();
				// Only HashMap instances are read by key; any other element, including other Map
				// types, goes through the getter branch.
				if (t instanceof HashMap) {
					for (int i = 0; i < fieldNames.length; i++) {
						Object value = ((HashMap) t).get(fieldNames[i]);
						if (value != null && value instanceof Double) {
							BigDecimal b = new BigDecimal(((Double) value).doubleValue());
							// Scale 3 with rounding mode 6 (half-even) keeps three decimals, so
							// 2.34567 becomes 2.346, and the result is a Double again.
							value = b.setScale(3, 6).doubleValue();
						} else if (value != null && value instanceof BigDecimal) {
							BigDecimal b = new BigDecimal(value.toString());
							value = b.setScale(3, 6).doubleValue();
						}
						Cell cell = new Cell().add(new Paragraph(handleValue(value, exportVO.getDatePattern())));
						cell.setFont(bodyFont).setBorder(new SolidBorder(Color.BLACK, 0.5f)).setFontSize(8);
						table.addCell(cell);
					}
				} else {
					cls = (Class<T>) t.getClass();
					for (int i = 0; i < fieldNames.length; i++) {
						String fieldName = fieldNames[i];
						String getMethodName = ReflectUtil.getMethodName(fieldName, "get");
						
						// getMethod finds only public no-argument methods; a missing getter
						// throws, which ends the export with false.
						Method method = cls.getMethod(getMethodName);
						Object value = method.invoke(t);
						if (value != null && value instanceof Double) {
							BigDecimal b = new BigDecimal(((Double) value).doubleValue());
							value = b.setScale(3, 6).doubleValue();
						} else if (value != null && value instanceof BigDecimal) {
							BigDecimal b = new BigDecimal(value.toString());
							value = b.setScale(3, 6).doubleValue();
						}

						Cell cell = new Cell().add(new Paragraph(handleValue(value, exportVO.getDatePattern())));
						cell.setFont(bodyFont).setBorder(new SolidBorder(Color.BLACK, 0.5f)).setFontSize(8);
						table.addCell(cell);
					}
				}
			}
			document.add(table);
			// Closing the document finishes the PDF and flushes it to out.
			document.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/** 
	 * @Title: handleValue 
	 * @Description: 处理value值
	 * @param value 要处理的值
	 * @param datePattern 日期格式
	 * @return String
	 */
	private static String handleValue(Object value, String datePattern) {
		// Dates are formatted with the export's date pattern, null becomes an empty cell, and
		// anything else uses toString.
		String textValue = "";
		if (value instanceof Date) {
			textValue = DateFormatUtil.date2Str((Date) value, datePattern);
		} else {
			textValue = value == null ? "" : value.toString();
		}
		return textValue;
	}
	
}
