/*
 * Reads one counter value from a configured column of the last line of a CSV file. The constructor
 * copies the location, separator, column index and mapping key from a DataSourceCSV, so later
 * changes to that data source are not seen here; setters can still change three of them. getValue
 * reads the whole file and splits out the wanted field. It parses the field as a long or, failing
 * that, looks it up through the CounterValueMappingHandler, and on any failure it logs an error
 * and returns null. Equality and hashing use only location, separator and column index.
 */
package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.pmagent.counter.CounterValue;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSourceCSV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectionMethodCSV implements CollectionMethod {
	private static Logger log = LoggerFactory
			.getLogger(CollectionMethodCSV.class);
	private File csvLocation;
	private String csvFieldSeparator;
	/**
	 * 1-based position of the wanted field in the last line; a value of 1 or less selects the
	 * first field, since the skip loop in getValue then never runs.
	 */
	private int csvColumnIndex;
	/**
	 * Key into the value mapping, used when the field is not a number; null turns mapping off.
	 */
	private String counterValueMappingKey;
	private CollectionUtil util;
	private CounterValueMappingHandler counterValueMappingHandler;

	public CollectionMethodCSV(DataSourceCSV dataSource,
			CounterValueMappingHandler counterValueMappingHandler) {
		super();
		this.csvLocation = dataSource.getLocation();
		this.csvFieldSeparator = dataSource.getFieldSeparator();
		this.csvColumnIndex = dataSource.getColumnIndex();
		this.counterValueMappingKey = dataSource.getCounterValueMappingKey();
		this.counterValueMappingHandler = counterValueMappingHandler;
		util = new CollectionUtil();
	}

	@Override
	public final Collection<CounterValue> getValue() {
		Number value = null;
		FileInputStream fileInputStream = null;
		BufferedReader bufferedReader = null;

		// The file must exist, be a regular file and be readable before it is opened, so a missing
		// file is logged and null returned instead of an exception.
		if (csvLocation.exists() && csvLocation.isFile()
				&& csvLocation.canRead()) {
			try {
				// Open the CSV file
				fileInputStream = new FileInputStream(csvLocation);
				bufferedReader = new BufferedReader(new InputStreamReader(
						fileInputStream));

				// Each line read overwrites strLine, so after the loop it holds the last line, or
				// null if the file has no lines at all.
				String strLine = null, tmp;

				// Read File Line By Line
				while ((tmp = bufferedReader.readLine()) != null)   {
					  strLine = tmp;
				}
				
				// Now we have the last line of the file!
				String lastLine = strLine;
				
				// Closed once reading is done; the finally block closes them again, which covers
				// the paths that leave the try early by exception.
				bufferedReader.close();
				fileInputStream.close();

				if (lastLine == null) {
					log.error("The CVS file "
							+ csvLocation.getAbsolutePath() + " is empty.");
					return null;
				}

				// A blank last line has no fields to read.
				if (lastLine.length() == 0) {
					log.error("The last line of the file " + csvLocation
							+ " is empty.");
					return null;
				}

				// index is the start of the current field; each pass of the loop finds the next
				// separator from index and moves index just past it.
				int posCsvFieldSeparator = 0, index = 0, colInd = this.csvColumnIndex;
				String wantedString = "";
				boolean noMoreCSVFileSeparators = false;

				// Runs colInd - 1 times to skip fields: with separator "," and line "a,b,42,c" for
				// column 3, the first pass finds ',' at 1 (index 2) and the second finds ',' at 3
				// (index 4), leaving index at the start of "42".
				for (int i = 1; (i < colInd) && !noMoreCSVFileSeparators; i++) {
					posCsvFieldSeparator = lastLine.indexOf(
							this.csvFieldSeparator, index);
					// A missing separator before the wanted column means the line has too few
					// fields; index then becomes 0 but is unused, because the flag ends the loop.
					if (posCsvFieldSeparator == -1) {
						noMoreCSVFileSeparators = true;
					}
					index = posCsvFieldSeparator + 1; // first character
				}
				if (noMoreCSVFileSeparators) {
					// We reached the end of the line without finding the wanted
					// column value
					log.error("Column " + this.csvColumnIndex
							+ " does not exist in the last line of the CSV file " + csvLocation + ".");
					return null;
				} else {
					// index past the end means the line ended with a separator, and a separator
					// right at index means an empty field, e.g. "a,,c" for column 2; both are
					// reported as a missing column.
					if (index >= lastLine.length()
							|| (lastLine.substring(index, index + 1)).compareTo(this.csvFieldSeparator) == 0) {
						// The line ends with a separator, or two consecutive
						// CSV separators, which means that there is no value
						// for this column
						log.error("Column " + this.csvColumnIndex
								+ " does not exist in the last line of the CSV file " + csvLocation + ".");
						return null;
					} else {
						// The field runs to the end of the line if no separator follows, otherwise
						// up to the next separator; for "a,b,42,c" column 3 this gives
						// substring(4, 6) = "42".
						if (lastLine.indexOf(this.csvFieldSeparator, index) == -1) {
							// We are on the last column of the line
							wantedString = lastLine.substring(index);
						} else {
							posCsvFieldSeparator = lastLine.indexOf(
									this.csvFieldSeparator, index);
							wantedString = lastLine.substring(index,
									posCsvFieldSeparator);
						}
					}
				}
				try {
					
					value = null;
					// Only whole numbers that fit a long are accepted directly; text such as "3.5"
					// or " 42" with a leading space fails and falls through to the mapping lookup.
					value = Long.parseLong(wantedString);
				} catch (NumberFormatException e1) {
					log.debug(String.format(
							"Not a valid number %s  in file %s ESA will try to map it using mapping xml if exist",e1.getMessage(), csvLocation));
					if (counterValueMappingKey != null) {
						value = counterValueMappingHandler.getMapping(
								counterValueMappingKey, wantedString);
					} else {
						log.debug("Counter value mapping file is not configured");
					}
					// With no mapping for the text, the original parse error is rethrown, and the
					// outer catch logs it and returns null.
					if (value == null) {
						throw e1;
					}
				}
				log.debug("Read value=" + value + " from CSV file "
						+ csvLocation);
			} catch (IOException e) {
				log.error("Cannot read file "
						+ csvLocation, e);
				return null;
			}
			catch (NumberFormatException e1) {
				log.error("Invalid format. " + e1.getMessage() + " in file "
						+ csvLocation);
				return null;
			}
			finally {

				// Each close is guarded separately, so a failure closing one stream is logged and
				// still lets the other be closed.
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						log.error(
								"Failed to close file (InputStream) "
										+ csvLocation, e);
					}
				}

				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						log.error(
								"Failed to close file (bufferedReader) "
										+ csvLocation, e);
					}
				}
			}
		// Reached only after a value was parsed or mapped, so value is non-null here;
		// CollectionUtil turns it into the returned collection.
		return util.createValue(value);
		} else {
			log.error("The CSV file " + csvLocation.getAbsolutePath()
					+ " is not found.");
			return null;
		}

	}

	/**
	 * Tells whether a DataSourceCSV describes the same file, separator and column as this
	 * collector, using the same three fields as equals; the mapping key is not compared.
	 */
	public boolean equalsDataSource(DataSourceCSV other) {
		if (other == null) {
			return false;
		}

		if (this.csvColumnIndex != other.getColumnIndex())
			return false;

		if (this.csvFieldSeparator == null) {
			if (other.getFieldSeparator() != null)
				return false;
		} else if (!this.csvFieldSeparator.equals(other.getFieldSeparator()))
			return false;

		if (this.csvLocation == null) {
			if (other.getLocation() != null)
				return false;
		} else if (!this.csvLocation.equals(other.getLocation()))
			return false;

		return true;
	}

	public File getCsvLocation() {
		return csvLocation;
	}

	public void setCsvLocation(File csvLocation) {
		this.csvLocation = csvLocation;
	}

	public String getCsvFieldSeparator() {
		return csvFieldSeparator;
	}

	public void setCsvFieldSeparator(String csvFieldSeparator) {
		this.csvFieldSeparator = csvFieldSeparator;
	}

	public int getCsvColumnIndex() {
		return csvColumnIndex;
	}

	public void setCsvColumnIndex(int csvColumnIndex) {
		this.csvColumnIndex = csvColumnIndex;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CollectionMethodCSV [csvLocation=");
		builder.append(csvLocation);
		builder.append(", csvFieldSeparator=");
		builder.append(csvFieldSeparator);
		builder.append(", csvColumnIndex=");
		builder.append(csvColumnIndex);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Hashes the same three fields that equals compares, which keeps the two consistent when
	 * collectors are map keys or set members.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + csvColumnIndex;
		result = prime
				* result
				+ ((csvFieldSeparator == null) ? 0 : csvFieldSeparator
						.hashCode());
		result = prime * result
				+ ((csvLocation == null) ? 0 : csvLocation.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than a class comparison, so a subclass instance with the same
		// three fields compares equal.
		if (!(obj instanceof CollectionMethodCSV))
			return false;
		CollectionMethodCSV other = (CollectionMethodCSV) obj;
		if (csvColumnIndex != other.csvColumnIndex)
			return false;
		if (csvFieldSeparator == null) {
			if (other.csvFieldSeparator != null)
				return false;
		} else if (!csvFieldSeparator.equals(other.csvFieldSeparator))
			return false;
		if (csvLocation == null) {
			if (other.csvLocation != null)
				return false;
		} else if (!csvLocation.equals(other.csvLocation))
			return false;
		return true;
	}

}
