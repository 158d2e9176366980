package com.garlavo.android.download.download_base;

/**
 * Each status carries a string code; codes are not contiguous and "6" is unused.
 */
public enum DownloadStatus {
	
	NONE("-1"),
	WAITING("0"), // waiting...
    LOADING("1"), // downloading ...
    
    PAUSE("2"),  // pause
    ERROR("3"), // error
    FINISH("4"), // finish
    
    REMOVED("5"), // delete the task and not in records
    
    NOT_ADDED("7"), // add to the queue before download
    NOT_INIT("8");  // this is for no ready, which means this may be in active/init process

    private String value;

    /**
     * The code is what getStatus() returns, so changing a value changes what callers compare
     * against.
     */
    DownloadStatus(String value){
		this.value = value;
	}

	public String getValue(){
		return value;
	}
}
