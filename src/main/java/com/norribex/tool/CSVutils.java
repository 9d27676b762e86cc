/*
 * Writes a list of beans to a UTF-8 CSV file, one column per rowMapper entry. createCSVFile builds
 * the file path, creates any missing directories, writes a byte-order mark, the header and then
 * the data rows. It reads each cell through BeanUtils by property name. The csvFile and writer
 * fields hold the state of the last call, and the method returns the file, or null when any step
 * throws.
 */
package com.norribex.tool;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class CSVutils {

	/**
	 * Static, so each new CSVutils replaces the context held for all instances.
	 */
	private static Context con;
	private static CSVutils instance;

	public CSVutils(Context context) {
		con = context;
		csvFile = null;
		csvFileOutputStream = null;
	}

	File csvFile;
	BufferedWriter csvFileOutputStream;

	/**
	 * Writes a header row from the rowMapper values, then one row per bean, reading the property
	 * named by each rowMapper key. Every cell is wrapped in double quotes. Returns null when
	 * writing fails.
	 */
	public File createCSVFile(List exportData, LinkedHashMap rowMapper,
			String outPutPath, String filename) {
		try {
			// The path is joined by plain concatenation, so outPutPath must end with a separator:
			// "/out/" plus "data" gives "/out/data.csv".
			csvFile = new File(outPutPath + filename + ".csv");
			File parent = csvFile.getParentFile();
			csvFile.getParentFile().mkdir();
			Log.v("csv", "ok");
			// mkdirs also creates missing ancestor directories, which the single-level mkdir call
			// above cannot do.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// If the file already exists this returns false, and the FileOutputStream below then
			// truncates it.
			csvFile.createNewFile();

			csvFileOutputStream = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(csvFile),
							"UTF-8"), 1024);
			// 写入UTF-8 BOM头
			csvFileOutputStream.write(0xfeff);

			// Entries come back in the map's insertion order, so the header and every data row
			// share one column order.
			Iterator propertyIterator = rowMapper.entrySet().iterator();
			while (propertyIterator.hasNext()) {
				java.util.Map.Entry propertyEntry = (java.util.Map.Entry) propertyIterator
						.next();
				csvFileOutputStream.write("\""
						+ propertyEntry.getValue().toString() + "\"");
				if (propertyIterator.hasNext()) {
					csvFileOutputStream.write(",");
				}
			}

			csvFileOutputStream.newLine();
			Iterator iterator = exportData.iterator();
			while (iterator.hasNext()) {
				Object row = (Object) iterator.next();
				// A fresh iterator for each bean, so each row walks the same columns in the same
				// order as the header.
				propertyIterator = rowMapper.entrySet().iterator();

				while (propertyIterator.hasNext()) {
					java.util.Map.Entry propertyEntry = (java.util.Map.Entry) propertyIterator
							.next();

					// Returns the property as a string; an unknown property name throws and is
					// handled by the catch below.
					String value = BeanUtils.getProperty(row,
							propertyEntry.getKey().toString());
					// Embedded quotes are doubled, so a"b is written as "a""b".
					csvFileOutputStream.write("\""
							+ (value == null ? "" : value.replace("\"", "\"\""))
							+ "\"");

					if (propertyIterator.hasNext()) {
						csvFileOutputStream.write(",");

					}
				}

				// No line break is written after the last row, so the file does not end with an
				// empty line.
				if (iterator.hasNext()) {
					csvFileOutputStream.newLine();
				}

			}

			csvFileOutputStream.flush();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure makes the method return null, although a partly written file may remain
			// on disk.
			csvFile = null;
		} finally {
			try {
				if (csvFileOutputStream != null) {
					csvFileOutputStream.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return csvFile;
	}

}
