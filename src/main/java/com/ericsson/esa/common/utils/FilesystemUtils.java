package com.ericsson.esa.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Almost, but not entirely unlike a combination of Spring's FileSystemUtils and a subset of org.apache.commons.io.FileUtils.
 */
public final class FilesystemUtils {

	/** Logger instance. */
	private static Logger log = LoggerFactory.getLogger(FilesystemUtils.class);

	private FilesystemUtils(){}

	/**
	 * Copy one source file to a target file, or a directory source to a target source.<br>
	 * Example of valid source and target combinations :<br>
	 * <li>source = "/tmp/someDirectory" (a directory), target = "/tmp/someOtherDirectory"
	 * <li>source = "/tmp/someDirectory/someFile.extension" (file), target = "/tmp/someOtherDirectory"
	 * <li>source = "/tmp/someDirectory/someFile.extension" (file), target = "/tmp/someOtherDirectory/someOtherFile.extension" (file)
	 * <li>source = "/tmp/someDirectory/someFile.extension" (file), target = "/tmp/someOtherDirectory/someOtherDirectory" (directory)
	 * 
	 * Wildcards can be used only as the last part of the filename for source, not the directory.<br>
	 * Example of valid wildcard copy<br>
	 * <li>source = "/tmp/someDirectory/someFile*.extension" (file), target = "/tmp/someOtherDirectory" (directory) - this operation will copy
	 * all files in someDirectory matching someFile*.extension to someOtherDirectory<br>
	 * 
	 * @param fileNamePattern
	 *            The source file or directory to copy from.
	 * @param target
	 *            The destination file to copy to or destination directory to copy to.
	 * @throws IOException
	 *             If an I/O error occurs.
	 */
	public static void copy(final String fileNamePattern, final String target) throws IOException {
		// Anything that is neither an existing file nor an existing directory is treated as a name
		// pattern in its parent directory, so a missing plain path simply matches nothing.
		File source = new File(fileNamePattern);
		File sourceDir = getParent(fileNamePattern);

		File targetDir = new File(target);
		if (source.isFile()) {
			File targetFile;
			// An existing target file is overwritten. Any other target is taken as a directory,
			// e.g. copying "/a/x.txt" to "/b" writes "/b/x.txt".
			if (targetDir.isFile()) {
				// use the filename specified in target
				targetFile = targetDir;
			} else {
				// use the same filename as for the source
				targetFile = new File(targetDir, source.getName());
			}

			// Skipped when the target is an existing file, since exists() is then true.
			if (!targetDir.exists()) {
				if (!targetDir.mkdirs()) {
					log.error("The target directory does not exist, and could not be created.");
					throw new IOException("Could not create directory " + targetDir);
				}
			}
			copyFile(source, targetFile);
		} else if (source.isDirectory()) {
			// The source directory itself is recreated under the target, so copying "/a/d" to "/b"
			// fills "/b/d" rather than "/b".
			File targetFile = new File(targetDir, source.getName());
			if (!targetFile.exists()) {
				if (!targetFile.mkdirs()) {
					log.error("The target directory : '" + targetDir + "' does not exist, and could not be created.");
					throw new IOException("Could not create directory " + targetFile);
				}
			}

			// recurse over subfolders and files
			File[] sourceList = source.listFiles();
			if (sourceList != null) {
				// listFiles returns entries in no fixed order; sorting makes the copy order the
				// same on every run.
				Arrays.sort(sourceList);
				for (File sourceFile : sourceList) {
					copy(sourceFile.getCanonicalPath(), targetFile.getCanonicalPath());
				}
			}
		} else {
			// Paths.get can reject names that File accepts. A rejected name is then handled as a
			// plain pattern below.
			Path p = null;
			try {
				// check if the file is a sym link
				p = Paths.get(source.getPath());
			} catch (InvalidPathException e) {
				// the path must've contained special caracters or is not a valid path.
				log.debug(e.getMessage());
			}

			// Only links whose resolved target exists and is readable and executable are followed.
			// Each match is passed on by its canonical path, so the recursive call copies the
			// link's target.
			if (p != null && Files.isSymbolicLink(p)) {
				// resolve the symlink
				File f = source.getCanonicalFile();

				// if the source is a valid link copy it, else skip it
				if (f.exists() && f.canRead() && f.canExecute()) {
					// apply the file pattern regarding the symbolic link's base name
					File[] sourceList = sourceDir.listFiles(new WildcardFilter(source.getName()));
					if (sourceList != null) {
						Arrays.sort(sourceList);
						for (File sourceFile : sourceList) {
							// resolve each symlink through recursive calls
							copy(sourceFile.getCanonicalPath(), targetDir.getCanonicalPath());
						}
					}
				} else {
					log.info("Symlink : " + f.getAbsolutePath() + " pointing to non existant path.");
				}
			} else {
				// apply the file pattern
				File[] sourceList = sourceDir.listFiles(new WildcardFilter(source.getName()));
				// A null list means the parent is not a directory or cannot be listed. The call
				// then returns without copying and without error.
				if (sourceList != null) {
					Arrays.sort(sourceList);
					for (File sourceFile : sourceList) {
						// copy each match through recursive calls
						copy(sourceFile.getCanonicalPath(), targetDir.getCanonicalPath());
					}
				}
			}
		}
	}

	/**
	 * Overwrites targetFile. Failures while closing either stream are logged but not rethrown, so
	 * they do not fail the copy.
	 */
	private static void copyFile(final File sourceFile, final File targetFile) throws IOException {
		log.info("Copying " + sourceFile.getCanonicalPath() + " to " + targetFile);
		InputStream in = null;
		OutputStream out = null;

		try {
			if (sourceFile.getCanonicalFile().equals(targetFile.getCanonicalFile())) {
				return;
			}
			in = new FileInputStream(sourceFile.getCanonicalPath());
			out = new FileOutputStream(targetFile);

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				log.error("Exception closing file.", e);
			}

			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				log.error("Exception closing file.", e);
			}

		}
	}

	/**
	 * Delete the provided source file(s).<br>
	 * Valid source file specifications are identical to the ones valid for the copy function.<br>
	 * An IOException is thrown if the file/folder cannot be found or deleted.
	 * 
	 * @param filenamePattern
	 *            the source file or directory to be deleted.
	 * @throws IOException
	 *             If the path is incorrect or a file could not be deleted.
	 */
	public static void delete(final String filenamePattern) throws IOException {
		File src = new File(filenamePattern);
		File srcDir = getParent(filenamePattern);

		// apply the file(s) wildcard
		File[] srcList = srcDir.listFiles(new WildcardFilter(src.getName()));
		// Null means the parent directory is missing or unreadable. A pattern that matches nothing
		// in an existing directory deletes nothing and returns normally.
		if (srcList == null) {
			throw new IOException("Incorrect path: " + filenamePattern);
		}
		Arrays.sort(srcList);

		for (File f : srcList) {
			if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
				deleteDirectory(f);
			} else {
				// let garbage collector reclaim the file if any
				try {
					// This runs for every single file, so deleting n files waits at least n times
					// 10 ms. An interrupt aborts the whole delete and keeps the remaining files.
					System.gc();
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new IOException("Failed to delete: " + f.getAbsolutePath(), e);
				}

				if (!f.delete()) {
					throw new IOException("Failed to delete: " + f.getAbsolutePath());
				}
			}
		}
	}

	// delete all content of a directory recursively
	private static void deleteDirectory(final File path) throws IOException {
		// Children are removed first so the directory is empty when it is deleted itself. A path
		// that does not exist is ignored.
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File f : files) {
					if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
						deleteDirectory(f);
					} else {
						// let garbage collector reclaim the file if any
						try {
							System.gc();
							Thread.sleep(10);
						} catch (InterruptedException e) {
							throw new IOException("Failed to delete: " + f.getAbsolutePath(), e);
						}

						if (!f.delete()) {
							throw new IOException("Failed to delete: " + f.getAbsolutePath());
						}
					}
				}
			}
			// A directory that cannot be removed raises an error as well.
			if (!path.delete()) {
				throw new IOException("Failed to delete: " + path.getAbsolutePath());
			}
		}
	}

	/**
	 * Create a local directory. Also creates all intermediate directories necessary, like 'mkdir -p' functionality in Unix.<br>
	 * If the directory already exists, no action is done.<br>
	 * An IOException is thrown in case the operation was unsuccessful.
	 * 
	 * @param dirName
	 *            The full path and name of the directory to create.
	 * 
	 * @throws IOException
	 *             If the path is a file, or the directory does not exist and it could not be created
	 * 
	 */
	public static void createDirectory(final String dirName) throws IOException {
		File dir = new File(dirName);
		// An existing directory is accepted as it is.
		if (dir.exists()) {
			if (dir.isFile()) {
				throw new IOException(dirName + " is a file.");
			}
		} else {
			if (!dir.mkdirs()) {
				throw new IOException("Failed to create " + dirName);
			}
		}
	}

	/**
	 * Get the parent for the provided file.
	 * 
	 * @param file
	 *            the file path
	 * @return The parent directory of the file regardless of whether the file exists or not, or the current directory if
	 *         the path has no parent
	 * @throws IOException
	 *             If the canonical path of the current directory cannot be determined
	 */
	public static File getParent(final String file) throws IOException {
		// A parent present in the path is returned as given, not made canonical. Only a bare name
		// such as "x.txt" falls back to the canonical working directory.
		File parent = new File(file).getParentFile();
		if (parent != null) {
			return parent;
		}
		// no parent, use current directory
		return new File(".").getCanonicalFile();
	}
}
