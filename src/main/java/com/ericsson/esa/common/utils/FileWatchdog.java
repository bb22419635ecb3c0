package com.ericsson.esa.common.utils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A daemon thread that polls a file's modification time and calls the listener when the time
 * increases; it does not keep the JVM alive.
 */
public class FileWatchdog extends Thread {

    private static Logger log = LoggerFactory.getLogger(FileWatchdog.class);
    
    /**
    * The default delay between every file modification check, set to 10 seconds.
    */
    static public final long DEFAULT_DELAY = 10000; 
    /**
    * The name of the file to observe  for changes.
    */
    private String filename;
    /**
    * The delay to observe between every check. By default set {@link
    #DEFAULT_DELAY}.
    */
    private long delay = DEFAULT_DELAY;
    
    private File file;
    private long lastModif = 0;
    private boolean warnedAlready = false;
    private boolean interrupted = false;

    private FileWatchdogListener listener;
	
    /**
     * The first check runs here on the caller's thread, so an existing file fires doOnChange
     * before start is called.
     */
    FileWatchdog(String filename, FileWatchdogListener listener) {
	this.filename = filename;
	file = new File(filename);
    int extensionIndex = file.getName().lastIndexOf('.');
    String name = extensionIndex >= 0 ? file.getName().substring(0, extensionIndex) : file.getName();
    // Example: /etc/app.properties gives the thread name appFileWatchdog.
    setName(name +  "FileWatchdog");
	setDaemon(true);
	this.listener = listener;
	checkAndConfigure();
    }

    @Override
    public void run() {
      // Only a SecurityException in checkAndConfigure ends this loop; an interrupt is swallowed.
      while(!interrupted) {
	try {
	  Thread.sleep(delay);
	} catch(InterruptedException e) {
	  // no interruption expected
	}
	checkAndConfigure();
      }
    }

    /**
    * Set the delay to observe between each check of the file changes.
     */
    public void setDelay(long delay) {
      this.delay = delay;
    }

    
    private void doOnChange() {
        listener.doOnChange(filename);
    }

    private void checkAndConfigure() {
      boolean fileExists;
      try {
        fileExists = file.exists();
      } catch(SecurityException e) {
    	log.error("Was not allowed to read check file existance, file:[" + filename + "].");
    	interrupted = true; // there is no point in continuing
    	return;
      }

      if(fileExists) {
        long l = file.lastModified(); // this can also throw a SecurityException
        // lastModif starts at 0, so the first check that finds the file fires.
        if (l > lastModif) { // however, if we reached this point this
    	  lastModif = l; // is very unlikely.
    	  doOnChange();
    	  warnedAlready = false;
        }
      } else {
    	// A missing file is logged once, and again only after it has since been seen to change.
    	if(!warnedAlready) {
    	  log.error("[" + filename + "] does not exist.");
    	  warnedAlready = true;
    	}
      }
    }
    
    public static void configureAndWatch(String configFilename, long delay, FileWatchdogListener listener) {

        log.debug("Monitoring " + configFilename + " for runtime changes.");
        FileWatchdog fileWatchdog = new FileWatchdog(configFilename, listener);
        fileWatchdog.setDelay(delay);
        fileWatchdog.start();
    }
  
}
